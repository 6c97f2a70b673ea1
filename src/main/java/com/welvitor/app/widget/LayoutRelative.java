package com.welvitor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可横向滑动的RelativeLayout：横向拖动时拦截触摸事件，通过OnScrollListener回调滑动距离，
 * 手指抬起时回调doOnRelease()。纵向滑动和点击照常交给子控件。
 */
public class LayoutRelative extends RelativeLayout {

	public interface OnScrollListener {
		void doOnScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		void doOnRelease();
	}

	private OnScrollListener mListener;
	private GestureDetector mGestureDetector;
	/** 当前手势是否为横向滑动 */
	private boolean bIsScrolling = false;

	public LayoutRelative(Context context) {
		super(context);
		init(context);
	}

	public LayoutRelative(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LayoutRelative(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 只有横向为主的滑动才算数
				if (!bIsScrolling && Math.abs(distanceX) <= Math.abs(distanceY)) {
					return false;
				}
				bIsScrolling = true;
				if (mListener != null) {
					mListener.doOnScroll(e1, e2, distanceX, distanceY);
				}
				return true;
			}
		});
		mGestureDetector.setIsLongpressEnabled(false);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			bIsScrolling = false;
		}
		mGestureDetector.onTouchEvent(ev);
		return bIsScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			bIsScrolling = false;
		}
		mGestureDetector.onTouchEvent(ev);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && bIsScrolling) {
			bIsScrolling = false;
			if (mListener != null) {
				mListener.doOnRelease();
			}
		}
		return true;
	}
}
