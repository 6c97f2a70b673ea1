/*
 * Shows a list of mobile apps from the local app table, filtered by status "1" on the update tab
 * and "0" on the download tab, and lets each row download, pause and install its package. The
 * refresh button posts a request whose reply parseResult merges into the local table before the
 * list is rebuilt from it. Downloads run through DownloadTask, which reuses or creates a
 * Downloader held in the static BaseConstants.downloaders map keyed by URL, so pauseDownload can
 * later find the same instance. onCreate must build the callback before any request, and
 * initControls must assign listView before any list load.
 */
package com.welvitor.app.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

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
import com.welvitor.app.download.adapter.DownLoadAdapter;
import com.welvitor.app.download.entity.LoadInfo;
import com.welvitor.app.download.handler.MyDownLoadHandler;
import com.welvitor.app.download.service.Downloader;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class DownLoadActivity extends BaseActivity {
	/**
	 * Never assigned, so it stays 0; installApk uses it as the request code and onActivityResult
	 * matches on it.
	 */
	private int INSTALL_APK;// 安装apk
	private static final String mTitleName = "应用列表";
	private Resources res;
	private String type;
	/**
	 * Any value other than "UPDATE" selects the second tab and loads status ADD.
	 */
	private String tabId = "UPDATE";// 没有选项卡，默认为更新列表
	/**
	 * Status codes stored per app: parseResult gives "0" to an app first seen in a reply and "1"
	 * to one whose server version is newer than the stored one.
	 */
	private String ADD = "0";
	private String UPDATE = "1";
	private String FINISH = "2";
	private Dialog mPgDialog;
	/**
	 * Kept as a string because it travels through the DownloadTask parameters; doInBackground
	 * parses it to the Downloader's thread count.
	 */
	public static String threadcount = "4";
	private AjaxCallback<JSONObject> downloadCallback;
	private ListView listView;


	private static final String TAG = DownLoadActivity.class.getSimpleName();

	/**
	 * createTabHost runs before initControls, whose first load needs the listView assigned there.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSupportActionBar(mTitleName, true, true);
		res = getResources();
		setContentView(R.layout.download_main);

		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, hence the fallback.
			tabId = intent.getStringExtra("tabId");
			if (tabId == null) {
				tabId = "UPDATE";
			}
		}
		initAjaxCallback();
		createTabHost();// 创建选项卡
		initControls();
	}

	@SuppressWarnings("unchecked")
	private void initAjaxCallback() {
		// mPgDialog is non-null here because initControls calls initDataList before the refresh
		// button can send any request.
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
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res
				.getString(R.string.loading_and_wait));
		// Cancelling the dialog also aborts the request still pending on downloadCallback.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				downloadCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * Each call replaces mPgDialog with a new dialog, then rebuilds the list from the local table.
	 */
	private void initDataList(String appStatus) {

		mPgDialog = createPgDialog();

		loadLocalData(appStatus);

	}

	// 加载本地数据
	private void loadLocalData(String appStatus) {
		// Each app becomes a string map with the keys the adapter reads; getMenuId must be
		// non-null because toString is called on it.
		List<MobileApp> dlList = AppContext.ebizDB.getMobileAppList(appStatus);

		int len = dlList.size();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
		Map<String, String> map_ = null;
		MobileApp itemObj = null;
		for (int i = 0; i < len; i++) {
			itemObj = dlList.get(i);
			map_ = new HashMap<String, String>();
			map_.put("appName", itemObj.getAppName());
			map_.put("appFileName", itemObj.getAppFileName());
			map_.put("versionName", itemObj.getVersionName());
			map_.put("appFilePath", itemObj.getAppFilePath());
			map_.put("iconUrl", itemObj.getIconUrl());
			map_.put("menuId", itemObj.getMenuId().toString());
			list.add(map_);

		}

		// A new adapter is installed on every load, so the list shows the table as it is at that
		// moment.
		DownLoadAdapter adapter = new DownLoadAdapter(this, null, list, tabId,
				AppContext.mCache);
		listView.setAdapter(adapter);
	}

	// 系统属性welvitor.sdcard设置时以它代替/mnt/sdcard
	public static final String SD_PATH = System.getProperty("welvitor.sdcard", "/mnt/sdcard") + "/tmp/";

	// 加载远程数据
	private void loadRemoteData() {
		// Sends an empty JSON body; the reply reaches parseResult through downloadCallback. If
		// buildJSONParam throws, params stays null and the request is still sent.
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			params = ParamHelper
					.buildJSONParam(
							"http://203.0.113.10:7003/MOBILE/api/client/common/app/init/android",
							"{}");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "请求参数json:" + json.toString());
		String url = "http://203.0.113.10:7003/MOBILE/api/client/common/app/init/android";// 服务器地址和后面的接口
		aQuery.ajax(url, params, JSONObject.class, downloadCallback);

	}

	// 远程请求参数，包含用户名
	private void loadRemoteDataByUsername() {
		// Same flow as loadRemoteData, but the body carries the session username and targets a
		// different endpoint.
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			json.put("username", SessionManager.getInstance().getUsername());
			params = ParamHelper
					.buildJSONParam(
							"http://203.0.113.10:7003/MOBILE/api/client/frame/app/list",
							json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, "请求参数json:" + json.toString());
		String url = "http://203.0.113.10:7003/MOBILE/api/client/frame/app/list";// 服务器地址和后面的接口
		aQuery.ajax(url, params, JSONObject.class, downloadCallback);
	}

	// 请求服务器返回的数据
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(mAppContext) {

			@Override
			protected void onException(Exception e) {
				super.onException(e);
			}

			@Override
			protected void onFailure(int errorCode, String errorMessage) {
				super.onFailure(errorCode, errorMessage);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				// A reply without "AppList" leaves the table unchanged and the list is not
				// reloaded.
				JSONArray jsonArr = json.optJSONArray("AppList");
				if (jsonArr != null) {
					try {
						int count = jsonArr.length();
						MobileApp item;
						for (int i = 0; i < count; i++) {
							// Each element is read as a string and mapped to MobileApp by the
							// parser's objectMapper, then matched to a stored row by menuId.
							item = objectMapper.readValue(
									jsonArr.optString(i), MobileApp.class);
							MobileApp mobileApp = AppContext.ebizDB
									.getMobileApp(item.getMenuId());
							// An unknown menuId is stored with status "0", so it appears on the
							// download tab.
							if (mobileApp == null) {
								item.setAppStatus("0");
								AppContext.ebizDB.addMobileApp(item);
							} else {
								String versionName = item.getVersionName();
								String currVersionName = mobileApp
										.getVersionName();
								// If either version is null the stored row is left untouched.
								// Otherwise a newer server version, e.g. "1.10" against "1.9",
								// marks the row "1"; an equal or older one keeps the stored
								// status, so an existing update flag survives.
								if (versionName != null
										&& currVersionName != null) {
									if (compareVersion(versionName,
											currVersionName) > 0) {
										item.setVersionName(versionName);
										item.setAppStatus("1");
									} else {
										item.setAppStatus(mobileApp.getAppStatus());
									}
									AppContext.ebizDB.updateMobileApp(item);

								}
							}

							// The list is rebuilt inside the loop, once per element, with the
							// current tab's status.
							if (tabId.equals("UPDATE")) {// 更新列表
								initDataList(UPDATE);
							} else {
								initDataList(ADD);
							}

						}

					} catch (Exception e) {
						Log.d(TAG,
								"parseParamList(final JSONObject json) 解析出错");
						e.printStackTrace();
						new DialogFactory().createAlertDialog(
								DownLoadActivity.this, "提示",
								getResources()
										.getString(R.string.json_parser_failed),
								"确定").show();
					}

				}

			}

		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this) {

			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}

		};
		handler.handle(url, json, status, parser);

	}

	// 请求服务器返回的数据
	private void parseResultToListView(String url, JSONObject json, AjaxStatus status) {

		// Builds rows straight from the reply without touching the table; missing fields become
		// empty strings and no menuId is set. An empty or missing "AppList" keeps the current
		// adapter.
		JsonResultParser parser = new JsonResultParser(mAppContext) {

			@Override
			protected void onException(Exception e) {
				super.onException(e);
			}

			@Override
			protected void onFailure(int errorCode, String errorMessage) {
				super.onFailure(errorCode, errorMessage);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("返回数据", json.toString());
				JSONArray downloadArr = json.optJSONArray("AppList");
				if (downloadArr == null || downloadArr.length() == 0) {
					return;
				}
				int len = downloadArr.length();

				List<Map<String, String>> list = new ArrayList<Map<String, String>>(
						len);
				Map<String, String> map_ = null;
				JSONObject itemObj = null;
				for (int i = 0; i < len; i++) {
					itemObj = downloadArr.getJSONObject(i);
					map_ = new HashMap<String, String>();
					map_.put("appName", itemObj.optString("appName", ""));
					map_.put("appFileName",
							itemObj.optString("appFileName", ""));
					map_.put("versionName",
							itemObj.optString("versionName", ""));
					map_.put("appFilePath",
							itemObj.optString("appFilePath", ""));
					map_.put("iconUrl", itemObj.optString("iconUrl", ""));
					list.add(map_);

				}

				DownLoadAdapter adapter = new DownLoadAdapter(
						DownLoadActivity.this, null, list, tabId,
						AppContext.mCache);
				listView.setAdapter(adapter);

			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this) {

			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}

		};
		handler.handle(url, json, status, parser);

	}

	/**
	 * Compares dotted versions segment by segment and returns only a meaningful sign. Non-digits
	 * and leading zeros are stripped and a missing segment counts as empty, so "1.0" equals "1"
	 * and "v2" equals "2".
	 */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			String p = (k < x.length ? x[k] : "").replaceAll("\\D", "").replaceFirst("^0+", "");
			String q = (k < y.length ? y[k] : "").replaceAll("\\D", "").replaceFirst("^0+", "");
			// A longer digit string is the larger number, so "10" beats "9" without parsing and
			// without integer overflow on long segments.
			if (p.length() != q.length()) {
				return p.length() - q.length();
			}
			// With equal lengths, character order matches numeric order.
			int c = p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private void createTabHost(){
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		View tabButtonA = getLayoutInflater().inflate(R.layout.tab_button,
				null);
		TextView tv = (TextView) tabButtonA.findViewById(R.id.tv);
		tv.setText("更新");
		View tabButtonB = getLayoutInflater().inflate(R.layout.tab_button,
				null);
		TextView tv2 = (TextView) tabButtonB.findViewById(R.id.tv);
		tv2.setText("下载");

		// Both tabs show the same ListView; switching only changes which status is loaded into it.
		TabHost.TabSpec tab1 = tabHost.newTabSpec("tab1")
				.setIndicator(tabButtonA).setContent(R.id.download_list);
		TabHost.TabSpec tab2 = tabHost.newTabSpec("tab2")
				.setIndicator(tabButtonB).setContent(R.id.download_list);
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);

		// The change listener is registered after this, so the initial selection does not trigger
		// a load before initControls assigns listView.
		if (tabId.equals("UPDATE")) {
			tabHost.setCurrentTab(0);
		} else {
			tabHost.setCurrentTab(1);
		}

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tbId) {
				if ("tab1".equals(tbId)) {
					tabId = "UPDATE";
					initDataList(UPDATE);// 调用listview数据加载
				} else if ("tab2".equals(tbId)) {
					tabId = "ADD";
					initDataList(ADD);
				}

			}
		});
	}

	private void initControls() {// 初始化实例化各个控件
		listView = (ListView) findViewById(R.id.download_list);
		// The refresh button sits in the action bar's custom view.
		ImageButton ibtnRefresh = (ImageButton) (getActionBar()
				.getCustomView().findViewById(R.id.right_btn));
		ibtnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//刷新列表，调用加载接口的程序
				loadRemoteData();

			}
		});
		// The download folder is created before the first load so later downloads have a target.
		createFolder();
		if (tabId.equals("UPDATE")) {
			initDataList(UPDATE);// 调用listview数据加载
		} else {
			initDataList(ADD);
		}
	}



	private void createFolder() {
		File file = new File(SD_PATH);
		if (!file.exists()) {// 判断文件目录是否存在
			if (!file.isDirectory()) {
				// mkdir creates only the last level, so the parent directory must already exist;
				// its result is not checked.
				file.mkdir();
			}
		}
	}

	public void installApk(String apkFilePath) {
		File apkfile = new File(apkFilePath);
		if (!apkfile.exists()) {
			System.out.println("不存在文件！！！！");
			return;
		} else {
			System.out.println("存在文件！！！！");
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setAction(android.content.Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			startActivityForResult(i, INSTALL_APK);
		}

	}

	// 通过点击事件开始下载
	public void startDownload(View v) {
		// The clicked button's parent row holds the TextViews carrying the file name and server
		// path.
		LinearLayout layout = (LinearLayout) v.getParent();
		String apkName = ((TextView) layout.findViewById(R.id.tv_app_file_name))
				.getText().toString();
		String appFilePath = ((TextView) layout
				.findViewById(R.id.tv_app_file_path)).getText().toString();
		String urlstr = "http://203.0.113.10:7003" + appFilePath;// 下载的地址

		// An empty path stops here; the file name must also resolve inside SD_PATH before any
		// download starts.
		if (appFilePath == null || "".equals(appFilePath)) {
			Toast.makeText(this, "下载应用为空，请与管理员联系!", Toast.LENGTH_LONG).show();
		} else if (!isInsideFolder(SD_PATH, apkName)) {
			Toast.makeText(this, "下载文件名无效，请与管理员联系!", Toast.LENGTH_LONG).show();
		} else {

			String localfile = SD_PATH + apkName;
			MyDownLoadHandler myHandler = new MyDownLoadHandler(this, v);
			DownloadTask downloadTask = new DownloadTask(v);
			// Argument order must match the indices read in doInBackground.
			downloadTask.execute(urlstr, localfile, threadcount, apkName,
					myHandler);

		}
	}

	/**
	 * Both paths are made canonical so "..": a name like "../a.apk" resolves outside the folder
	 * and is rejected.
	 */
	private static boolean isInsideFolder(String folder, String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, name).getCanonicalPath();
			// Appending the separator rejects a sibling like "/mnt/sdcard/tmpx" and a name that
			// resolves to the folder itself.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// 下载进程 异步类
	class DownloadTask extends AsyncTask<Object, Integer, LoadInfo> {
		/**
		 * Set in doInBackground and used in onPostExecute; it is the shared instance for this URL.
		 */
		Downloader downloader = null;
		View v = null;
		String urlstr = null;

		public DownloadTask(View v) {
			this.v = v;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work, swapping start for pause in the
			// row.
			Button btn_start = (Button) ((View) v.getParent())
					.findViewById(R.id.btn_start);
			Button btn_pause = (Button) ((View) v.getParent())
					.findViewById(R.id.btn_pause);
			btn_start.setVisibility(View.GONE);
			btn_pause.setVisibility(View.VISIBLE);
		}

		@Override
		protected LoadInfo doInBackground(Object... params) {
			this.urlstr = (String) params[0];
			String localfile = (String) params[1];
			int threadcount = Integer.parseInt((String) params[2]);
			Log.e("threadcount--->", threadcount + "");
			String apkName = (String) params[3];
			MyDownLoadHandler my_handler = (MyDownLoadHandler) params[4];
			// Get-or-create keyed by URL; the handler is stored only at creation, so later taps on
			// the same URL keep the first handler.
			downloader = BaseConstants.downloaders.get(urlstr);// 获取指定的下载器，如果不存在，就创建
			if (downloader == null) {
				downloader = new Downloader(urlstr, localfile, threadcount,
						apkName, DownLoadActivity.this, my_handler);
				BaseConstants.downloaders.put(urlstr, downloader);
				// 我的hashmap
				BaseConstants.handlers.put(urlstr, my_handler);
			}

			// A running download yields null, so onPostExecute does nothing and no second start
			// occurs.
			if (downloader.isdownloading()) {
				return null;
			}
			return downloader.getDownloaderInfos();
		}

		@Override
		protected void onPostExecute(LoadInfo loadInfo) {
			if (loadInfo != null) {

				// Back on the UI thread, the bar is set from the saved progress before download
				// resumes or begins.
				showProgress(loadInfo, this.urlstr, v);
				downloader.download();
			}
		}

	}

	public String getFileSize(int fileSize) {
		String fileSizeStr = null;
		// Positive sizes below 1 MiB print in K, e.g. 1536 gives "1.50K"; everything else,
		// including 0, prints in M.
		if (fileSize > 0 && fileSize < 1024 * 1024)
			fileSizeStr = String.format("%.2f", fileSize / (double) 1024) + "K";
		else
			fileSizeStr = String.format("%.2f", fileSize / (double) (1024 * 1024))
					+ "M";
		return fileSizeStr;
	}

	// 显示进度条
	public void showProgress(LoadInfo loadInfo, String url, View v) {
		// The progress bar lives in the grandparent layout of the clicked button.
		ProgressBar bar = (ProgressBar) ((LinearLayout) v.getParent()
				.getParent()).findViewById(R.id.progress_horizontal);
		// Max is the total size and progress the completed amount, both taken from LoadInfo.
		bar.setMax(loadInfo.getFileSize());
		bar.setProgress(loadInfo.getComplete());
	}

	// 获取downloaders
	public Map<String, Downloader> getDowners() {
		return BaseConstants.downloaders;
	}

	// 获取handlers
	public Map<String, MyDownLoadHandler> getHandlers() {
		return BaseConstants.handlers;
	}

	public int getProgressPercent(int finished, int total) {
		// The long multiply avoids int overflow on large byte counts, e.g. 50 of 200 gives 25; a
		// total of 0 throws ArithmeticException.
		long result = finished * 100L / total;
		return (int) result;
	}

	// 暂停，停止某个下载线程
	public void pauseDownload(View v) {
		LinearLayout layout = (LinearLayout) v.getParent();
		String appFilePath = ((TextView) layout
				.findViewById(R.id.tv_app_file_path)).getText().toString();
		String urlstr = "http://203.0.113.10:7003" + appFilePath;// 下载的地址

		// Uses the same URL key as startDownload; with no downloader yet there is nothing to pause
		// and the buttons stay unchanged.
		Downloader downloader = BaseConstants.downloaders.get(urlstr);
		if (downloader == null) {
			return;
		}
		downloader.pause();

		Button btn_start = (Button) ((View) v.getParent())
				.findViewById(R.id.btn_start);
		Button btn_pause = (Button) ((View) v.getParent())
				.findViewById(R.id.btn_pause);
		btn_pause.setVisibility(View.GONE);
		// The start button is relabelled and shown again so a later tap calls startDownload, which
		// reuses the paused downloader.
		btn_start.setText("继续");
		btn_start.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {// 安装返回后重新初始化数据
		// Reloads after the installer returns regardless of resultCode.
		if (requestCode == INSTALL_APK) {
			if (tabId.equals("UPDATE")) {
				initDataList(UPDATE);// 调用listview数据加载
			} else {
				initDataList(ADD);
			}
		}
	}

}
