package com.welvitor.app.ui.base.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码控件：3x3 圆点，手指划过的圆点按顺序记录并连线。
 * 图案编码：每个点为一位数字 row*3+column，如 "0125"。
 */
public class LockPatternView extends View {

	/** 九宫格中的一个点，按值相等 */
	public static class Cell {
		public final int row;
		public final int column;

		public Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Cell)) return false;
			Cell c = (Cell) o;
			return c.row == row && c.column == column;
		}

		@Override
		public int hashCode() {
			return row * 3 + column;
		}
	}

	/** 显示模式：Correct 为正常（蓝色），Wrong 为错误（红色） */
	public enum DisplayMode {
		Correct, Wrong
	}

	/** 手势回调 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_DOT = Color.rgb(0xBB, 0xBB, 0xBB);
	private static final int COLOR_PATH = Color.rgb(0x21, 0x96, 0xF3);
	private static final int COLOR_WRONG = Color.rgb(0xE5, 0x39, 0x35);

	private final List<Cell> mPattern = new ArrayList<Cell>();
	private final boolean[][] mSelected = new boolean[3][3];
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener mListener;
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private boolean mInProgress = false;
	private float mTouchX = -1, mTouchY = -1;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDotPaint.setStyle(Paint.Style.FILL);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeCap(Paint.Cap.ROUND);
		mLinePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		mDisplayMode = mode;
		invalidate();
	}

	/** "0125" -> [(0,0),(0,1),(0,2),(1,2)] */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		if (string == null) return result;
		for (int i = 0; i < string.length(); i++) {
			int v = string.charAt(i) - '0';
			if (v >= 0 && v < 9) {
				result.add(new Cell(v / 3, v % 3));
			}
		}
		return result;
	}

	/** [(0,0),(0,1)] -> "01" */
	public static String patternToString(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		if (pattern == null) return "";
		for (Cell c : pattern) {
			sb.append(c.row * 3 + c.column);
		}
		return sb.toString();
	}

	private float cellSize() {
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		float size = cellSize();
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size * 3) / 2;
		return left + size * column + size / 2;
	}

	private float centerY(int row) {
		float size = cellSize();
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size * 3) / 2;
		return top + size * row + size / 2;
	}

	private float dotRadius() {
		return cellSize() / 6;
	}

	/** 触摸点附近（判定半径内）的点，没有则返回null */
	private Cell hitCell(float x, float y) {
		float hitRadius = cellSize() / 3;
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				float dx = x - centerX(c), dy = y - centerY(r);
				if (dx * dx + dy * dy <= hitRadius * hitRadius) {
					return new Cell(r, c);
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		if (mSelected[cell.row][cell.column]) return;
		if (!mPattern.isEmpty()) {
			// 跨越中间点时（如 0 -> 2）先补上中间的点
			Cell last = mPattern.get(mPattern.size() - 1);
			int dr = cell.row - last.row, dc = cell.column - last.column;
			if (dr % 2 == 0 && dc % 2 == 0) {
				Cell mid = new Cell(last.row + dr / 2, last.column + dc / 2);
				if (!mSelected[mid.row][mid.column]) {
					addCell(mid);
				}
			}
		}
		mSelected[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mListener != null) {
			mListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	private void resetPattern() {
		boolean hadCells = !mPattern.isEmpty();
		mPattern.clear();
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				mSelected[r][c] = false;
			}
		}
		mDisplayMode = DisplayMode.Correct;
		if (hadCells && mListener != null) {
			mListener.onPatternCleared();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) return false;
		float x = event.getX(), y = event.getY();
		Cell cell;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			resetPattern();
			mInProgress = true;
			if (mListener != null) {
				mListener.onPatternStart();
			}
			cell = hitCell(x, y);
			if (cell != null) addCell(cell);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mInProgress) return true;
			cell = hitCell(x, y);
			if (cell != null) addCell(cell);
			break;
		case MotionEvent.ACTION_UP:
			if (!mInProgress) return true;
			cell = hitCell(x, y);
			if (cell != null) addCell(cell);
			mInProgress = false;
			if (!mPattern.isEmpty() && mListener != null) {
				mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mInProgress = false;
			resetPattern();
			break;
		default:
			return true;
		}
		mTouchX = x;
		mTouchY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int pathColor = mDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_PATH;
		float radius = dotRadius();

		// 连线
		mLinePaint.setColor(pathColor);
		mLinePaint.setStrokeWidth(radius / 2);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1), b = mPattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mLinePaint);
		}
		if (mInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mTouchX, mTouchY, mLinePaint);
		}

		// 圆点：未选中为灰色，选中为路径颜色
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				mDotPaint.setColor(mSelected[r][c] ? pathColor : COLOR_DOT);
				canvas.drawCircle(centerX(c), centerY(r), radius, mDotPaint);
			}
		}
	}
}
