/*
 * Shows the "More" screen as a list of four entries (feedback, settings, version check with the
 * current version name, about), each carrying its own ItemHandler, plus an exit button. initData
 * builds the list in onCreate; initControls, called from onCreateView, binds it to
 * MoreItemAdapter, sizes the ListView to fit its rows and sends each row click to that row's
 * handler. The lifecycle overrides only log and call super.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.welvitor.app.AppContext;
import com.welvitor.app.adapter.base.MoreItemAdapter;
import com.welvitor.app.bean.base.MyAdapterExItem;
import com.welvitor.app.bean.base.MyAdapterItem;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * APP的"更多"界面
 * */
public class MoreFragment extends BaseFragment {
	private static final String TAG = MoreFragment.class.getSimpleName();
	private ListView mMoreListView;
	private MoreItemAdapter mAdapter;
	private Activity mActivity;
	private Button mExitBtn;
	/**
	 * Built once in onCreate and kept across view recreation; a new adapter is wrapped around the
	 * same list on each onCreateView.
	 */
	private List<MyAdapterExItem> mMoreList = new ArrayList<MyAdapterExItem>();
	private boolean isInitData = false;
	private Resources res;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "call onCreate() method");
		
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		res = mActivity.getResources();
		
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "call onCreateView() method");
		
		// 把resource中自定义的fragment的layout xml文件，并转换成对应的View
		View view = inflater.inflate(R.layout.more_fragment, container, false);

		// 初始化控件
		initControls(view);

		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d(TAG, "call onCreateView() method");
		
		super.onViewCreated(view, savedInstanceState);

	}
	
	@Override
	public void onAttach(Activity activity) {
		Log.d(TAG, "call onAttach() method");
		
		super.onAttach(activity);

	}
	
	@Override
	public void onDetach() {
		Log.d(TAG, "call onDetach() method");
		
		super.onDetach();
		
	}
	
	@Override
	public void onStart() {
		Log.d(TAG, "call onStart() method");
		
		super.onStart();

	}

	
	@Override
	public void onResume() {
		Log.d(TAG, "call onResume() method");
		
		super.onResume();
		
	}
	
	@Override
	public void onPause() {
		Log.d(TAG, "call onPause() method");
		
		super.onPause();
	}
	
	@Override
	public void onStop() {
		Log.d(TAG, "call onStop() method");
		
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		Log.d(TAG, "call onDestroyView() method");
		
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "call onDestroy() method");
		
		super.onDestroy();
	}
	
	private void initData(){
		// The size check makes repeat calls leave the list alone instead of adding the entries a
		// second time.
		if (mMoreList.size() <= 0){
			// 意见反馈
			MyAdapterExItem fbackItem = new MyAdapterExItem(
					res.getString(R.string.feedback),
					res.getString(R.string.feedback_memo),
					R.drawable.feed_back_ico, new MyAdapterItem.ItemHandler() {
						@Override
						public void handle(View view, int position) {
							// 显示意见反馈界面
							UIHelper.showFeedback(view.getContext());
						}
					});
			// 系统设置
			MyAdapterExItem settingsItem = new MyAdapterExItem(
					res.getString(R.string.settings), res
							.getString(R.string.settings_memo),
					R.drawable.setting_ico, new MyAdapterItem.ItemHandler() {
						@Override
						public void handle(View view, int position) {
							// 显示设置界面
							UIHelper.showSettings(view.getContext());
						}
					});
			
			//同步
			MyAdapterExItem appSyncItem = new MyAdapterExItem(res.getString(
					R.string.app_data_sync), res.getString(R.string.app_sync_memo),
					R.drawable.data_syn_ico,
					new MyAdapterItem.ItemHandler() {
						@Override
						public void handle(View view, int position) {
							// 显示APP同步界面
							Long staffId = SessionManager.getInstance().getStaffId();
							Long jobId = SessionManager.getInstance().getJobId();
							Long defaultJobId = SessionManager.getInstance().getDefaultJobId();
							Bundle bundle = new Bundle();
							bundle.putLong("staffId", staffId);
							bundle.putLong("jobId",jobId);
							bundle.putLong("defaultJobId", defaultJobId);
							UIHelper.showAppSync(view.getContext(),bundle);
						}
					});
			
			//检查新版本
			// The version name fills the string's format argument, then $1$ and $2$ are swapped
			// for HTML tags. For example, "$1$X$2$" becomes "<font
			// color='#ff0000'><bold>X</bold></font>", so the text between the markers shows in red
			// after Html.fromHtml.
			String strMemo = res.getString(R.string.check_version_memo, AppContext.versionName);
			strMemo = strMemo.replace("$1$", "<font color='#ff0000'><bold>");// 加粗显示
			strMemo = strMemo.replace("$2$", "</bold></font>");
			Spanned chekVersionMemo = Html.fromHtml(strMemo);
			// The memo is passed as a Spanned, so the red span from the HTML survives into the
			// row.
			MyAdapterExItem versionItem = new MyAdapterExItem(
					res.getString(R.string.check_version),
					chekVersionMemo,
					R.drawable.update_ico, new MyAdapterItem.ItemHandler() {
						@Override
						public void handle(View view, int position) {
							// 检测新版本
							Long staffId = SessionManager.getInstance().getStaffId();
							UIHelper.showCheckVersion(view.getContext(),
									staffId);
						}
					});
			// 关于我们
			MyAdapterExItem aboutusItem = new MyAdapterExItem(
					res.getString(R.string.aboutus), res
							.getString(R.string.aboutus_memo),
					R.drawable.about_us_ico, new MyAdapterItem.ItemHandler() {
						@Override
						public void handle(View view, int position) {
							// 显示关于我们界面
							UIHelper.showAbout(view.getContext());
						}
					});
			
			// The order of the adds fixes the row positions used by clicks: 0 feedback, 1
			// settings, 2 version check, 3 about.
			mMoreList.add(fbackItem);
			mMoreList.add(settingsItem);
			mMoreList.add(versionItem);
			mMoreList.add(aboutusItem);
			
			isInitData = true;
		}
	}

	private void initControls(View view) {
		// 用户退出按钮
		mExitBtn = (Button) view.findViewById(R.id.more_exit_btn);
		mExitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用户退出
				UIHelper.exit(mActivity);
			}
		});
		

		// 初始化列表
		mAdapter = new MoreItemAdapter(mActivity, mMoreList);
		mMoreListView = (ListView) view.findViewById(R.id.more_list_lv);
		mMoreListView.setAdapter(mAdapter);
		mMoreListView.setDividerHeight(1);

		// 重新设置listView的高度
		ViewUtils.setListViewHeightBasedOnChildren(mMoreListView);

		// 设置点击事件
		mMoreListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						// The click position is used directly as an index into mMoreList, so row
						// order must stay the same as list order.
						MyAdapterExItem item = mMoreList.get(position);
						MyAdapterItem.ItemHandler handler = item.getHandler();
						// A row without a handler does nothing when clicked.
						if (handler != null){
							handler.handle(view, position);
						}
					}
				});

	}

}
