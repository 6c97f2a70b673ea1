package com.welvitor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可横向滑动删除的ListView：把一行向左或向右拖出超过列表宽度的三分之一（或快速甩动），
 * 松手后通过RemoveListener通知删除该行；否则该行回到原位。
 */
public class SlideCutListView extends ListView {

	/** 删除方向 */
	public enum RemoveDirection {
		RIGHT, LEFT
	}

	public interface RemoveListener {
		void removeItem(RemoveDirection direction, int position);
	}

	private static final int SNAP_VELOCITY = 600;

	private RemoveListener mRemoveListener;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mSlidePosition = AdapterView.INVALID_POSITION;
	private View mItemView;
	private int mDownX;
	private int mDownY;
	private boolean isSlide = false;

	public SlideCutListView(Context context) {
		super(context);
		init(context);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlideCutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRemoveListener(RemoveListener removeListener) {
		mRemoveListener = removeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isSlide = false;
			mDownX = x;
			mDownY = y;
			mSlidePosition = pointToPosition(x, y);
			mItemView = mSlidePosition == AdapterView.INVALID_POSITION ? null
					: getChildAt(mSlidePosition - getFirstVisiblePosition());
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.clear();
			mVelocityTracker.addMovement(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mVelocityTracker != null) {
				mVelocityTracker.addMovement(ev);
			}
			if (mItemView == null) {
				break;
			}
			int dx = x - mDownX;
			if (!isSlide && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(y - mDownY)) {
				isSlide = true;
				// 取消ListView自身的点击/滚动处理
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (isSlide) {
				mItemView.scrollTo(-dx, 0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isSlide) {
				isSlide = false;
				float velocityX = 0;
				if (mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
					mVelocityTracker.computeCurrentVelocity(1000);
					velocityX = mVelocityTracker.getXVelocity();
				}
				int distance = x - mDownX;
				int limit = getWidth() / 3;
				mItemView.scrollTo(0, 0);
				RemoveDirection direction = null;
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					if (distance > limit || velocityX > SNAP_VELOCITY) {
						direction = RemoveDirection.RIGHT;
					} else if (distance < -limit || velocityX < -SNAP_VELOCITY) {
						direction = RemoveDirection.LEFT;
					}
				}
				int position = mSlidePosition;
				mItemView = null;
				mSlidePosition = AdapterView.INVALID_POSITION;
				if (direction != null && mRemoveListener != null) {
					mRemoveListener.removeItem(direction, position);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
