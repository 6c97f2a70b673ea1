package com.welvitor.app.ui.commonActivity.e_signature;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welvitor.app.hbgc.R;

/**
 * 手写签名板：确定时把签名位图交给 DialogListener.refreshActivity
 */
public class WritePadDialog extends Dialog {

	private DialogListener mDialogListener;

	private PaintView mView;

	public WritePadDialog(Context context, DialogListener dialogListener) {
		super(context);
		this.mDialogListener = dialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.write_pad);

		mView = new PaintView(getContext());
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.tablet_view);
		frameLayout.addView(mView);
		mView.requestFocus();

		Button btnClear = (Button) findViewById(R.id.tablet_clear);
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.clear();
			}
		});

		Button btnOk = (Button) findViewById(R.id.tablet_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mView.isEmpty()) {
					Toast.makeText(getContext(), "请先签名", Toast.LENGTH_SHORT).show();
					return;
				}
				mDialogListener.refreshActivity(mView.getCachebBitmap());
				dismiss();
			}
		});

		Button btnCancel = (Button) findViewById(R.id.tablet_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	/**
	 * 签名画布：手指轨迹画在一张白底位图上
	 */
	class PaintView extends View {
		private Paint paint;
		private Canvas cacheCanvas;
		private Bitmap cachebBitmap;
		private Path path;
		private float cur_x, cur_y;
		private boolean empty = true;

		public PaintView(Context context) {
			super(context);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(5);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);
			path = new Path();
		}

		public Bitmap getCachebBitmap() {
			return cachebBitmap;
		}

		public boolean isEmpty() {
			return empty;
		}

		public void clear() {
			if (cacheCanvas != null) {
				path.reset();
				cacheCanvas.drawColor(Color.WHITE);
				empty = true;
				invalidate();
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			if (w <= 0 || h <= 0) {
				return;
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			if (cachebBitmap != null) {
				canvas.drawBitmap(cachebBitmap, 0, 0, null);
			}
			cachebBitmap = bitmap;
			cacheCanvas = canvas;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (cachebBitmap != null) {
				canvas.drawBitmap(cachebBitmap, 0, 0, null);
			}
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cur_x = x;
				cur_y = y;
				path.moveTo(cur_x, cur_y);
				break;
			case MotionEvent.ACTION_MOVE:
				path.quadTo(cur_x, cur_y, x, y);
				cur_x = x;
				cur_y = y;
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				if (cacheCanvas != null) {
					cacheCanvas.drawPath(path, paint);
					empty = false;
				}
				path.reset();
				break;
			}
			invalidate();
			return true;
		}
	}
}
