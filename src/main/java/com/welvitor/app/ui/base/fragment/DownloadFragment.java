/*
 * Lists mobile apps from the local database in two tabs, "更新" (status "1") and "下载" (status "0"),
 * and merges a server app list into that database when the user taps refresh. onCreateView builds
 * the shared request callback, then the tab host, then the list. Refresh calls loadRemoteData, and
 * downloadCallback passes the reply to parseResult, which writes each app to AppContext.ebizDB and
 * reloads the list for the current tab. Row buttons call startDownload and pauseDownload, which
 * share Downloader objects in BaseConstants.downloaders keyed by the full file URL, so a paused
 * download can resume. The field tabId is the shared state that decides which status is listed.
 */
package com.welvitor.app.ui.base.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.MobileApp;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.download.DownLoadActivity;
import com.welvitor.app.download.adapter.DownLoadAdapter;
import com.welvitor.app.download.entity.LoadInfo;
import com.welvitor.app.download.handler.MyDownLoadHandler;
import com.welvitor.app.download.service.Downloader;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用下载主张页
 */
public class DownloadFragment extends BaseFragment {

	private static final String TAG = "DownloadFragment";

	/**
	 * Holds "UPDATE" or "ADD". The tab listener sets it, and initControls, parseResult and
	 * onActivityResult read it to choose status UPDATE ("1") or ADD ("0").
	 */
	private String tabId = "UPDATE"; // 更新/下载

	private ListView listView;
	private Dialog mPgDialog;
	private Activity mActivity;

	/**
	 * Folder for downloaded APKs; startDownload adds the file name shown in the row to it.
	 */
	public static final String SD_PATH = "/mnt/sdcard/tmp/";
	/**
	 * Kept as a string because it travels through the AsyncTask Object params; doInBackground
	 * parses it back to an int.
	 */
	public static String threadcount = "4";

	private Resources res;
	private AjaxCallback<JSONObject> downloadCallback;
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	// 存放与下载界面关联的ProgressBar
	private Map<String, ProgressBar> ProgressBars = new HashMap<String, ProgressBar>();

	/**
	 * Never assigned, so it keeps the int default 0. installApk uses it as the request code and
	 * onActivityResult matches it.
	 */
	private int INSTALL_APK;
	/**
	 * ADD and UPDATE match the status values that parseResult writes and initDataList queries.
	 */
	private String ADD = "0";
	private String UPDATE = "1";
	private String FINISH = "2";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "Call onCreate method.");
		super.onCreate(savedInstanceState);

		// mActivity and res are cached here, before onCreateView, because dialogs, adapters and
		// menus use them later.
		mActivity = this.getActivity();
		res = mActivity.getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "调用DownloadFragment onCreateView method.");
		View view = inflater.inflate(R.layout.app_download_fragment, container, false);
		// downloadCallback must exist before initControls, because the progress dialog's cancel
		// listener aborts it.
		initAjaxCallback();
		createTabHost(view);
		initControls(view);

		return view;
	}

	/**
	 * 初始化整个Fragment要用到的AjaxCallback
	 */
	private void initAjaxCallback() {
		// Both remote loaders share this callback. initControls has already set mPgDialog before
		// any refresh can run. parseResult may replace mPgDialog through initDataList, so the
		// dismiss acts on the latest dialog.
		downloadCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}
		};
	}

	private Dialog createPgDialog() {
		// Cancelling this dialog aborts the request in flight on downloadCallback.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(mActivity, res.getString(R.string.loading_and_wait));
		// 设置对话框监听事件
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				downloadCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private void initDataList(String appStatus) {
		// Each list reload replaces mPgDialog with a new dialog before it reads the database.
		mPgDialog = createPgDialog();
		loadLocalData(appStatus);
	}

	/**
	 * 加载本地数据
	 * @param appStatus
	 */
	private void loadLocalData(String appStatus) {
		// Reads only the apps whose stored status equals appStatus. Each app becomes a map under
		// the keys the adapter reads; getMenuId() must not be null because of the toString call.
		List<MobileApp> dlList = AppContext.ebizDB.getMobileAppList(appStatus);
		int len = dlList.size();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
		for (int i = 0; i < len; i++) {
			// 生成一个列表(加载成列表)
			MobileApp itemObj = dlList.get(i);
			Map<String, String> map_ = new HashMap<String, String>();
			map_.put("appName", itemObj.getAppName());
			map_.put("appFileName", itemObj.getAppFileName());
			map_.put("versionName", itemObj.getVersionName());
			map_.put("appFilePath", itemObj.getAppFilePath());
			map_.put("iconUrl", itemObj.getIconUrl());
			map_.put("menuId", itemObj.getMenuId().toString());
			list.add(map_);
		}

		// The adapter gets this fragment and the current tabId together with the rows.
		DownLoadAdapter adapter = new DownLoadAdapter(mActivity, this, list, tabId, AppContext.mCache);
		listView.setAdapter(adapter);
	}

	/**
	 * 获取服务器数据
	 */
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			// ParamHelper builds the request from the API path and the body "{}". If that throws,
			// params stays null and the request is still sent.
			params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/common/app/init/android", "{}");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "请求参数json:" + json.toString());
		String url = "http://203.0.113.10:7003/MOBILE/api/client/common/app/init/android";
		// The call is asynchronous. The reply reaches parseResult through downloadCallback.
		aQuery.ajax(url, params, JSONObject.class, downloadCallback);
	}

	/**
	 * 获取服务器数据
	 */
	private void loadRemoteDataByUsername() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			// Works like loadRemoteData, but the body carries the session username.
			json.put("username", SessionManager.getInstance().getUsername());
			params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/frame/app/list", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "请求参数json:" + json.toString());
		String url = "http://203.0.113.10:7003/MOBILE/api/client/frame/app/list";
		aQuery.ajax(url, params, JSONObject.class, downloadCallback);
	}

	/**
	 * 解析请求的结果
	 * @param url
	 * @param json
	 * @param status
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(mAppContext) {
			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// If the reply has no AppList, the database and the list stay as they were.
				JSONArray jsonArr = json.optJSONArray("AppList");
				if (jsonArr != null) {
					try {
						int count = jsonArr.length();
						for (int i=0; i<count; i++) {
							// Each element is read from its string form into a MobileApp with the
							// shared objectMapper, then looked up by menuId.
							MobileApp item = BaseFragment.objectMapper.readValue(jsonArr.optString(i), MobileApp.class);
							MobileApp mobileApp = AppContext.ebizDB.getMobileApp(item.getMenuId());
							// An app with an unknown menuId is inserted with status "0", so it
							// appears under the download tab.
							if (mobileApp == null) {
								// 新增应用
								item.setAppStatus("0");
								AppContext.ebizDB.addMobileApp(item);
							} else {
								// 已存在的应用
								// 获取版本号, 与本地数据对比
								String versionName = item.getVersionName();
								String currVersionName = mobileApp.getVersionName();
								if (versionName != null && currVersionName != null) {
									// Example: server "2.1" against local "2.0" gives a result
									// above 0, so the status becomes "1" (update). An equal or
									// lower server version keeps the local status. If either
									// version is null, the stored record is not updated.
									if (DownLoadActivity.compareVersion(versionName, currVersionName) > 0) {	// 服务器上的版本号更高
										item.setVersionName(versionName);
										item.setAppStatus("1");
									} else {
										item.setAppStatus(mobileApp.getAppStatus());
									}
									// 更新数据库应用数据 
									AppContext.ebizDB.updateMobileApp(item);
								}
							}
							// The list reloads after every element, so the last reload shows all
							// merged entries.
							if (tabId.equals("UPDATE")) {
								initDataList(UPDATE);
							} else {
								initDataList(ADD);
							}
						}
					} catch (Exception e) {
						// Any parse or database error ends the loop. Entries merged before it stay
						// saved, and an alert is shown.
						Log.d(TAG, "parseParamList(final JSONObject json) 解析出错");
						e.printStackTrace();
						new DialogFactory().createAlertDialog(mActivity
								, "提示"
								, mActivity.getResources().getString(R.string.json_parser_failed)
								, "确定").show();
					}
				}
			}
		};
		// The handler receives the raw response, the status and the parser, and it decides which
		// parser callback runs.
		new JsonCallbackHandler(mActivity) {
			@Override
			protected void onFailure(String url, JSONObject json, AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		}.handle(url, json, status, parser);
	}

	/**
	 * Builds rows straight from the server reply and leaves the database alone. Missing fields
	 * become "", and no menuId is added. An empty or missing AppList leaves the current adapter in
	 * place.
	 */
	private void parseResultToListView(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(mAppContext) {
			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("返回数据", json.toString());
				JSONArray downloadArr = json.optJSONArray("AppList");
				int len = downloadArr == null ? 0 : downloadArr.length();
				if (downloadArr == null || len == 0) {
					return;
				}
				List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
				for (int i = 0; i < len; i++) {
					// 生成一个列表(加载成列表)
					JSONObject itemObj = downloadArr.getJSONObject(i);
					Map<String, String> map_ = new HashMap<String, String>();
					map_.put("appName", itemObj.optString("appName", ""));
					map_.put("appFileName", itemObj.optString("appFileName", ""));
					map_.put("versionName", itemObj.optString("versionName", ""));
					map_.put("appFilePath", itemObj.optString("appFilePath", ""));
					map_.put("iconUrl", itemObj.optString("iconUrl", ""));
					list.add(map_);
				}

				DownLoadAdapter adapter = new DownLoadAdapter(mActivity, DownloadFragment.this, list, tabId, AppContext.mCache);
				listView.setAdapter(adapter);
			}
		};
		new JsonCallbackHandler(mActivity) {
			@Override
			protected void onFailure(String url, JSONObject json, AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		}.handle(url, json, status, parser);
	}

	private void createTabHost(View view) {
		TabHost tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		tabHost.setup();

		View view1 = mActivity.getLayoutInflater().inflate(R.layout.tab_button, null);
		((TextView) view1.findViewById(R.id.tv)).setText("更新");

		View view2 = mActivity.getLayoutInflater().inflate(R.layout.tab_button, null);
		((TextView) view2.findViewById(R.id.tv)).setText("下载");

		// Both tabs use the same ListView as content, so changing tabs only changes which status
		// is loaded into it.
		TabHost.TabSpec spec1 = tabHost.newTabSpec("tab1").setIndicator(view1).setContent(R.id.download_list);

		TabHost.TabSpec spec2 = tabHost.newTabSpec("tab2").setIndicator(view2).setContent(R.id.download_list);

		tabHost.addTab(spec1);
		tabHost.addTab(spec2);

		// The default tabId "UPDATE" selects tab 0.
		if (tabId.equals("UPDATE")) {
			tabHost.setCurrentTab(0);
		} else {
			// 当前选中-下载
			tabHost.setCurrentTab(1);
		}

		// The listener is added after setCurrentTab, so the first selection does not trigger it.
		// The first load happens in initControls instead.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// This parameter hides the field, which is why the field is written through
				// DownloadFragment.this.
				if ("tab1".equals(tabId)) {
					// 加载更新
					DownloadFragment.this.tabId = "UPDATE";
					initDataList(UPDATE);
				} else if ("tab2".equals(tabId)) {
					// 加载下载
					DownloadFragment.this.tabId = "ADD";
					initDataList(ADD);
				}
			}
		});
	}

	private void initControls(View view) {
		listView = (ListView) view.findViewById(R.id.download_list);
		createFolder();
		if (tabId.equals("UPDATE")) {
			initDataList(UPDATE);
		} else {
			initDataList(ADD);
		}
	}

	/**
	 * SD卡根目录下创建tmp文件夹
	 */
	private void createFolder() {
		File file = new File("/mnt/sdcard/tmp/");
		// mkdir creates only the last folder, and its return value is ignored.
		if (!file.exists() && !file.isDirectory()) {
			file.mkdir();
		}
	}

	public void installApk(String apkFilePath) {
		File apkfile = new File(apkFilePath);
		if (!apkfile.exists()) {
			System.out.println("不存在文件！！！！");
		} else {
			System.out.println("存在文件！！！！");
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setAction(android.content.Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			startActivityForResult(i, INSTALL_APK);
		}
	}

    /**
     * 开始下载
     * @param v
     */
	public void startDownload(View v) {
		// The button's parent row holds text views with the file name and server path. The full
		// URL is also the key into BaseConstants.downloaders, and pauseDownload builds the same
		// key.
		LinearLayout layout = (LinearLayout) v.getParent();
		String apkName = ((TextView) layout.findViewById(R.id.tv_app_file_name)).getText().toString();
		String appFilePath = ((TextView) layout.findViewById(R.id.tv_app_file_path)).getText().toString();
		String urlstr = "http://203.0.113.10:7003" + appFilePath;
		// The check looks only at the path. An empty path shows a toast and starts no task.
		if (appFilePath != null && !"".equals(appFilePath)) {
			String localfile = SD_PATH + apkName;
			MyDownLoadHandler myHandler = new MyDownLoadHandler(mActivity, v);
			DownloadTask downloadTask = new DownloadTask(v); // 每一个异步下载任务就是一次下载
			// The argument order must match the casts in doInBackground: URL, local file, thread
			// count, file name, handler.
			downloadTask.execute(urlstr, localfile, threadcount, apkName, myHandler); // 启动异步任务进行下载
		} else {
			Toast.makeText(mActivity, "下载应用为空，请与管理员联系!", Toast.LENGTH_LONG).show();
		}
	}

	class DownloadTask extends AsyncTask<Object, Integer, LoadInfo> {
		Downloader downloader = null;
		View v = null;
		String urlstr = null;

		public DownloadTask(View v) {
			this.v = v;
		}

		// 该方法执行完成之后才会执行doInBackground()
		@Override
		protected void onPreExecute() {
			// Hides the start button and shows pause before any background work runs.
			Button btn_start = (Button) ((View) v.getParent()).findViewById(R.id.btn_start);
			Button btn_pause = (Button) ((View) v.getParent()).findViewById(R.id.btn_pause);
			btn_start.setVisibility(View.GONE);
			btn_pause.setVisibility(View.VISIBLE);
		}

		// 执行完该方法之后，执行onPostExecute()
		@Override
		protected LoadInfo doInBackground(Object... params) {
			urlstr = (String) params[0];
			String localfile = (String) params[1];
			int threadcount = Integer.parseInt((String) params[2]);
			Log.e("threadcount--->", "" + threadcount);
			String apkName = (String) params[3];
			MyDownLoadHandler my_handler = (MyDownLoadHandler) params[4];
			// An existing Downloader for the URL is reused, so a resume continues that object.
			// Local file, thread count and handler matter only when the Downloader is first
			// created.
			downloader = BaseConstants.downloaders.get(urlstr);
			if (downloader == null) {
				downloader = new Downloader(urlstr, localfile, threadcount, apkName, mActivity, my_handler);
				BaseConstants.downloaders.put(urlstr, downloader);
				BaseConstants.handlers.put(urlstr, my_handler);
			}
			// If this URL is already downloading, null is returned and onPostExecute does nothing,
			// so one task cannot start the file twice.
			if (downloader.isdownloading()) {
				return null;
			}
			LoadInfo info = downloader.getDownloaderInfos();
			return info;
		}

		// 执行完doInBackground()之后，执行该方法
		@Override
		protected void onPostExecute(LoadInfo loadInfo) {
			if (loadInfo != null) {

				// Sets the progress bar from the file size and completed amount in loadInfo, then
				// starts or resumes the download.
				showProgress(loadInfo, urlstr, v);

				downloader.download();

			}
		}

	}

	/**
	 * Examples: 512000 gives "500.00K" and 2097152 gives "2.00M". A size of 0 or less takes the M
	 * branch, so 0 gives "0.00M". The format follows the default locale.
	 */
	public String getFileSize(int fileSize) {
		String fileSizeStr = null;
		if (fileSize > 0 && fileSize < 1024 * 1024) {
			fileSizeStr = String.format("%.2f", fileSize / 1024.00) + "K";
		} else {
			fileSizeStr = String.format("%.2f", fileSize / 1024.00 / 1024.00) + "M";
		}
		return fileSizeStr;
	}

	public void showProgress(LoadInfo loadInfo, String url, View v) {
		// The progress bar is searched two levels above the button, in the container around the
		// button's row.
		LinearLayout linearLayout = (LinearLayout) v.getParent().getParent();
		ProgressBar bar = (ProgressBar) linearLayout.findViewById(R.id.progress_horizontal);

		bar.setMax(loadInfo.getFileSize());
		bar.setProgress(loadInfo.getComplete());
	}

	public void pauseDownload(View v) {
		// Builds the same URL key as startDownload. If no Downloader is registered, the buttons
		// stay unchanged.
		String appFilePath = ((TextView) ((LinearLayout) v.getParent()).findViewById(R.id.tv_app_file_path)).getText().toString();
		String urlstr = "http://203.0.113.10:7003" + appFilePath;
		Downloader downloader = BaseConstants.downloaders.get(urlstr);
		if (downloader == null) {
			return;
		}
		downloader.pause();
		Button btn_start = (Button) ((View) v.getParent()).findViewById(R.id.btn_start);
		Button btn_pause = (Button) ((View) v.getParent()).findViewById(R.id.btn_pause);
		btn_pause.setVisibility(View.GONE);
		// The start button now reads "继续". Pressing it runs startDownload again, which finds the
		// paused Downloader by URL.
		btn_start.setText("继续");
		btn_start.setVisibility(View.VISIBLE);

	}
	
	
	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		//从某页面的返回的标识 
		if(requestCode == INSTALL_APK){
			if (tabId.equals("UPDATE")) {
				initDataList(UPDATE);
			} else {
				initDataList(ADD);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call onCreateOptionsMenu is never called and the refresh item never
		// appears.
		setHasOptionsMenu(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(TAG, "Call onSaveInstanceState method.");
	}

	/**
	 * 初始化菜单项
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// 刷新
		MenuItem refreshItem = menu.add(Menu.NONE, 1, Menu.NONE, res.getString(R.string.refresh));
		refreshItem.setIcon(R.drawable.nv_refresh);
		refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
		refreshItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The item is added with id 1, and only that id triggers a refresh. Any other id
				// returns false.
				boolean flag = true;
				if (item.getItemId() == 1) {
					Log.d(TAG, "点击了刷新按钮");
					loadRemoteData();
				} else {
					flag = false;
				}
				return flag;
			}
		});
	}

}
