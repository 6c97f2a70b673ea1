/*
 * Shows the current staff member's sign-in history in a pull-to-refresh list. onCreate creates one
 * shared Ajax callback before the controls and then requests the server once; a pull-down refresh
 * sends the same request. Each response goes through that callback. It dismisses the progress
 * dialog, parses the JSON through JsonResultParser and JsonCallbackHandler, ends the refresh and
 * hides the footer. Scrolling down to the footer puts it into its loading state and calls
 * loadLocalData with the current offset and LIMIT.
 */
package com.welvitor.app.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.adapter.base.SigninHisListAdapter;
import com.welvitor.app.bean.base.AppStaffSignin;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.widget.PullToRefreshListView;
import com.welvitor.app.widget.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 签到历史列表
 * 
 */
public class SigninHisActivity extends BaseActivity {

	private static final String TAG = "SigninHisActivity";

	/**
	 * Page size passed to loadLocalData when the footer is reached.
	 */
	private static final int LIMIT = 10;

	/**
	 * While true, loadRemoteData returns at once; parseResult resets it to false after each
	 * response.
	 */
	private boolean loading = false;

	private int currentOffset = 0;

	private PullToRefreshListView mSigninHisListView;

	private SigninHisListAdapter mAdapter;

	/**
	 * A single callback instance is used for every request, so onDestroy and the dialog's cancel
	 * handler can abort whichever request is pending.
	 */
	private AjaxCallback<JSONObject> signinQueryCallback;

	/** 列表底部的进度条 */
	private ProgressBar mFooterPgBar;

	/** 列表底部更多 */
	private TextView mFooterMore;

	private View mLvFooter;

	private Dialog mPgDialog;

	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.signin_his);

		res = getResources();
		// The callback must exist before loadRemoteData runs, because aQuery.ajax receives it.
		initAjaxCallback();
		initControls();

		loadRemoteData(2);
	}

	/** 初始化布局控件 */
	private void initControls() {
		mLvFooter = getLayoutInflater().inflate(R.layout.listview_footer, null);
		mFooterPgBar = (ProgressBar) mLvFooter
				.findViewById(R.id.listview_foot_progress);
		mFooterMore = (TextView) mLvFooter
				.findViewById(R.id.listview_foot_more);

		List<AppStaffSignin> list = new ArrayList<AppStaffSignin>();
		mAdapter = new SigninHisListAdapter(SigninHisActivity.this, list);

		mSigninHisListView = (PullToRefreshListView) findViewById(R.id.notice_list);
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions.
		mSigninHisListView.addFooterView(mLvFooter);
		mSigninHisListView.setAdapter(mAdapter);
		mSigninHisListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Taps on position 0 and on the footer row return early; other rows reach the end
				// of the method without any action.
				if (position == 0) {
					return;
				} else if (view == mLvFooter) {
					return;
				}
			}

		});
		mSigninHisListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadRemoteData(BaseUIHelper.LISTVIEW_ACTION_REFRESH);
			}
		});

		/* 监听滚动事件，滚动到底部时加载数据 */
		mSigninHisListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This listener takes the list's place, so scroll events are passed on to the
				// list's own handlers first to keep pull-to-refresh working.
				mSigninHisListView.onScrollStateChanged(view, scrollState);

				// With no rows loaded there is nothing to page, so the bottom check is skipped.
				if (mAdapter.getCount() == 0)
					return;

				boolean loadMore = false;

				try {
					// The bottom is reached when the footer's adapter position equals the last
					// visible position; any exception leaves loadMore false.
					loadMore = view.getPositionForView(mLvFooter) == view
							.getLastVisiblePosition();
				} catch (Exception e) {
				}

				Log.d(TAG, "是否达到底部: " + (loadMore ? "是" : "否"));

				if (loadMore) {
					// The list's tag records the loading state, and the footer text changes to the
					// loading message.
					mSigninHisListView.setTag(Integer
							.valueOf(BaseUIHelper.LISTVIEW_DATA_LOADING));
					mFooterMore.setText(R.string.load_ing);
					mFooterPgBar.setVisibility(View.VISIBLE);
					loadLocalData(currentOffset, LIMIT, BaseUIHelper.LISTVIEW_ACTION_SCROLL);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mSigninHisListView.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
	}

	private void initAjaxCallback() {
		signinQueryCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dialog is dismissed first so it closes even if parsing throws afterwards.
				if (mPgDialog != null)
					mPgDialog.dismiss();
				parseResult(url, json, status);
				mSigninHisListView.onRefreshComplete();// 下拉刷新完成
				hideLoadingBar();
			}
		};
	}

	private void loadLocalData(int offset, int limit, final int action) {
		Log.d(TAG, "调用loadLocalData, 获取SQLITE的数据");
	}

	private void loadRemoteData(int action) {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		if (loading)
			return;

		String url = "http://203.0.113.10:7003/MOBILE/api/client/staff/signin/list";
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;

		// If building the parameters fails, the alert is shown and no request is sent.
		try {
			// staffId comes from the current session; any failure here or in buildJSONParam goes
			// to the catch, which returns before a request is sent, so a null params never reaches
			// aQuery.ajax.
			json.put("staffId", SessionManager.getInstance().getStaffInfo()
					.getStaffId());
			params = ParamHelper.buildJSONParam(json);

			// 显示进度条
			mPgDialog = createPgDialog();
			mPgDialog.show();
		} catch (Exception ex) {
			AlertUtils.showAlert(SigninHisActivity.this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
			return;
		}
		aQuery.ajax(url, params, JSONObject.class, signinQueryCallback);
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(SigninHisActivity.this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// A missing or empty sigininList array returns early and leaves the rows already
				// shown in place.
				JSONArray signinArr = json.optJSONArray("sigininList");
				int len = signinArr == null ? 0 : signinArr.length();
				if (signinArr == null || len == 0) {
					return;
				}

				List<AppStaffSignin> list = new ArrayList<AppStaffSignin>(len);
				for (int i = 0; i < len; i++) {
					// Each element is read as a JSON string and mapped to AppStaffSignin by the
					// shared objectMapper; a malformed element throws out of onSuccess.
					String current = signinArr.getString(i);
					AppStaffSignin item = SigninHisActivity.objectMapper.readValue(current,
							AppStaffSignin.class);
					list.add(item);
				}

				// The new rows replace the rows already shown.
				mAdapter = new SigninHisListAdapter(SigninHisActivity.this, list);
				mSigninHisListView.setAdapter(mAdapter);
			}
		};

		new JsonCallbackHandler(SigninHisActivity.this).handle(url, json,
				status, parser);
		// Runs after every handled response, success or not, which lets loadRemoteData send
		// requests again.
		setLodingStatus(false);
	}

	@Override
	protected void onDestroy() {
		// Aborting the pending request keeps its callback from touching views after the activity
		// is destroyed.
		if (signinQueryCallback != null)
			signinQueryCallback.abort();
		if (mPgDialog != null)
			mPgDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private synchronized void updateCurrentOffset() {
	}

	private synchronized void setLodingStatus(boolean loading) {
		this.loading = loading;
	}

	/** 显示加载进度条 */
	private void showLoadingBar() {
		mFooterPgBar.setVisibility(View.VISIBLE);
		mFooterMore.setVisibility(View.VISIBLE);
	}

	/** 隐藏加载进度条 */
	private void hideLoadingBar() {
		mFooterPgBar.setVisibility(View.GONE);
		mFooterMore.setVisibility(View.GONE);
	}

	/** 创建进度对话框，取消时中止请求 */
	private Dialog createPgDialog() {
		// This local variable hides the field of the same name; loadRemoteData stores the returned
		// dialog in the field.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(
				SigninHisActivity.this, "正在请求服务器");
		// Cancelling the dialog also aborts the shared request, so a backed-out load delivers no
		// result.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (signinQueryCallback != null) {
					signinQueryCallback.abort();
				}
				dialog.dismiss();
			}
		});

		return mPgDialog;
	}

}
