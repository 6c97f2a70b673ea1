package com.welvitor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvitor.app.hbgc.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新ListView：列表在顶部时向下拉出头部，拉过头部高度后松手即进入刷新状态并回调
 * OnRefreshListener.onRefresh()，数据加载完后调用onRefreshComplete()收起头部。
 * 头部占据位置0。调用者替换滚动监听时需把onScroll/onScrollStateChanged转发回来。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/** 手指移动距离与头部下拉距离之比 */
	private static final int RATIO = 2;

	private OnRefreshListener mRefreshListener;

	private View mHeadView;
	private TextView mTipsText;
	private TextView mUpdatedText;
	private ProgressBar mProgressBar;
	private int mHeadHeight;

	private int mState = DONE;
	private int mFirstItemIndex = 0;
	private boolean isRecording = false;
	private int mStartY;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeadView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mTipsText = (TextView) mHeadView.findViewById(R.id.pull_to_refresh_text);
		mUpdatedText = (TextView) mHeadView.findViewById(R.id.pull_to_refresh_updated_at);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.pull_to_refresh_progress);

		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		setHeadPadding(-mHeadHeight);
		addHeaderView(mHeadView, null, false);

		setOnScrollListener(this);
		updateHeadView();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** 刷新完成，收起头部并记录更新时间 */
	public void onRefreshComplete() {
		mState = DONE;
		mUpdatedText.setText(getContext().getString(R.string.ptr_updated_at,
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
		mUpdatedText.setVisibility(View.VISIBLE);
		updateHeadView();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mFirstItemIndex == 0) {
				isRecording = true;
				mStartY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRecording && mFirstItemIndex == 0) {
				isRecording = true;
				mStartY = y;
			}
			if (isRecording && mState != REFRESHING) {
				int pulled = (y - mStartY) / RATIO;
				if (mState == DONE && pulled > 0) {
					mState = PULL_TO_REFRESH;
					updateHeadView();
				}
				if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
					setSelection(0);
					int newState = pulled >= mHeadHeight ? RELEASE_TO_REFRESH
							: (pulled > 0 ? PULL_TO_REFRESH : DONE);
					if (newState != mState) {
						mState = newState;
						updateHeadView();
					}
					if (mState != DONE) {
						setHeadPadding(pulled - mHeadHeight);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == PULL_TO_REFRESH) {
				mState = DONE;
				updateHeadView();
			} else if (mState == RELEASE_TO_REFRESH) {
				mState = REFRESHING;
				updateHeadView();
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			}
			isRecording = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeadPadding(int top) {
		mHeadView.setPadding(mHeadView.getPaddingLeft(), top, mHeadView.getPaddingRight(),
				mHeadView.getPaddingBottom());
	}

	private void updateHeadView() {
		switch (mState) {
		case PULL_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mTipsText.setText(R.string.ptr_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mTipsText.setText(R.string.ptr_release_to_refresh);
			break;
		case REFRESHING:
			setHeadPadding(0);
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsText.setText(R.string.ptr_refreshing);
			break;
		default:
			setHeadPadding(-mHeadHeight);
			mProgressBar.setVisibility(View.GONE);
			mTipsText.setText(R.string.ptr_pull_to_refresh);
			break;
		}
	}
}
