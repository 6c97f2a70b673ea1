/*
 * Runs the app's splash screen: on creation it checks for a new version through PgyUpdateManager,
 * then either offers the update or, after a two-second pause, opens the login screen and closes
 * itself. A second path logs in with the account and password saved in preferences. It stores the
 * returned staff, job and staff-mapping data in the session and the local database, then picks the
 * current job and loads its menu. Several helpers parse server JSON into version, integrated-app
 * and mobile-app records. They use the inherited objectMapper and aQuery. The fields rootView, res
 * and mPgDialog are shared between lifecycle code and callbacks.
 */
package com.welvitor.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.welvitor.app.bean.base.AppIntegrApp;
import com.welvitor.app.bean.base.AppStaffMapping;
import com.welvitor.app.bean.base.JobInfo;
import com.welvitor.app.bean.base.MobileApp;
import com.welvitor.app.bean.base.StaffInfo;
import com.welvitor.app.bean.base.VersionInfo;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.GlobalVariable;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.common.UpdateManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.download.DownLoadActivity;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.CryptUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSplash extends BaseActivity {

	private final static String TAG = AppSplash.class.getSimpleName();
	
	/**
	 * Kept after inflation so animateView can animate the whole screen rather than a single child
	 * view.
	 */
	private View rootView;
	private Resources res;
	/**
	 * Created in a menu listener's beforeFetched and dismissed in its afterFetched, so
	 * afterFetched depends on beforeFetched having run first on the same listener.
	 */
	private Dialog mPgDialog;
	private ProgressBar progressBar;
	private AjaxCallback<JSONObject> loginCallback;
	/**
	 * Static, so one value is shared by every instance of this activity for the life of the
	 * process.
	 */
	public static boolean startbyDaemon = false;


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflating by hand instead of passing the layout id to setContentView keeps a reference
		// to the root view.
		rootView = View.inflate(this, R.layout.splash, null);
		setContentView(rootView);
		// Cached here because the menu-loading progress dialogs in parseLoginResult read their
		// message from it.
		res = getResources();
		getSupportActionBar().hide();
		
		// check version update
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		// Starts the version check; its listener leads either to the update dialog or to redirect.
		request();
		
	}

	
	private void animateView() {
        // Fades from 30% to full opacity over 2000 ms; the listener's methods are empty, so
        // nothing follows the animation's end.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(2000);
        rootView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
            }
        });
    }
	
	/**
	 * Reads the saved credentials from the "secrecy" preferences and posts them as JSON to the
	 * login endpoint through aQuery. The response is handed to parseLoginResult.
	 */
	private void doLogin(){


		JSONObject json = new JSONObject();
		Map<String, Object> params = null;

		try{
			
			String username = "";
			String password = "";
			SharedPreferences sp = GlobalVariable.currentCONTEXT.getSharedPreferences("secrecy", 0);
			username = sp.getString("account", "");
			password = sp.getString("password", "");
			// No saved password means there is nothing to log in with, so control falls back to
			// the version check and the login screen.
			if(password==null || "".equals(password)){
				request();
				return;
			}
			
			json.put("username", username);
			// Only the password is encrypted before sending; the username goes in as stored.
			json.put("password", CryptUtils.encryptString(password));
			params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/staff/login", json);
		}catch(org.json.JSONException e){
			new DialogFactory().createAlertDialog(this, "提示", "登陆失败，请重试", "确定").show();
		}
		
		
		loginCallback = new JsonAjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("nong","00");
				// Every response, successful or not, is routed through parseLoginResult, which
				// decides between the main flow and the fallback.
				parseLoginResult(url, json, status);
			}
		};
		Log.e(TAG, json.optString("username"));
		aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/staff/login", params, JSONObject.class, loginCallback);
	}
	
	/**
	 * 用户登录结果解析
	 */
	private void parseLoginResult(String url, JSONObject json, AjaxStatus status){
		

		// The failure hook calls super first, then restarts the version check so the user ends up
		// on the login screen.
		JsonResultParser parser = new JsonResultParser(this){

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				request();
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("nong","11");
				JSONObject jStaffInfo = json.optJSONObject("staffInfo");
				JSONObject jDefaultJob = json.optJSONObject("defaultJob");
				JSONArray jNormalJobList = json.optJSONArray("normalJobList");

				// staffInfo and defaultJob must be present: optJSONObject returns null for a
				// missing key, and calling toString on null throws out of onSuccess.
				StaffInfo bStaffInfo = objectMapper.readValue(
						jStaffInfo.toString(), StaffInfo.class);
				JobInfo bDefaultJob = objectMapper.readValue(
						jDefaultJob.toString(), JobInfo.class);

				JSONArray jStaffMappingList = json
						.optJSONArray("staffMappingList");

				// Staff and default job go into the session before any menu request, which reads
				// their ids.
				AppContext appContext = (AppContext) getApplication();
				appContext.getSession().setDefaultJob(bDefaultJob);
				appContext.getSession().setStaffInfo(bStaffInfo);

				if (jStaffMappingList != null && jStaffMappingList.length() != 0) {
					for (int i = 0; i < jStaffMappingList.length(); i++) {
						// getString(i) yields each element's JSON text, which is mapped to
						// AppStaffMapping and stored one row at a time.
						AppStaffMapping item = objectMapper.readValue(
								jStaffMappingList.getString(i),
								AppStaffMapping.class);
						AppContext.ebizDB.addStaffMapping(item);
					}
				}

				// The number of normal jobs picks the branch: zero reuses the default job, exactly
				// one uses that job, and for example three opens the job-selection screen instead
				// of loading a menu.
				if (jNormalJobList == null
						|| jNormalJobList.length() == 0){
					//如果没有一般岗位列表，直接设置当前岗位为默认岗位
					JobInfo bCurrentJob = bDefaultJob;
					appContext.getSession().setCurrentJob(bCurrentJob);
					// Passes the staff id, the current job id and the default job id. The listener
					// shows a progress dialog before the fetch and opens the main screen after it.
					MenuHelper.requestMenu(AppSplash.this,
							bStaffInfo.getStaffId(), bCurrentJob.getJobId(),
							bDefaultJob.getJobId(),
							new MenuHelper.OnMenuFetchedListener() {

								@Override
								public void beforeFetched(Context context) {
									mPgDialog = new DialogFactory()
											.createProgressDialog(AppSplash.this,
													res.getString(
															R.string.loading_menu_and_wait));
									mPgDialog.show();
								}

								@Override
								public void afterFetched(Context context) {
									mPgDialog.dismiss();
									UIHelper.showMain(AppSplash.this, new Bundle());
								}
							});
				} else if (1 == jNormalJobList.length()) {
					//如果一般岗位列表只有一个岗位，也直接设置当前岗位为该一般岗位
					JobInfo bCurrentJob = objectMapper.readValue(
							jNormalJobList.getString(0), JobInfo.class);
					appContext.getSession().setCurrentJob(bCurrentJob);
					MenuHelper.requestMenu(AppSplash.this,
							bStaffInfo.getStaffId(), bCurrentJob.getJobId(),
							bDefaultJob.getJobId(),
							new MenuHelper.OnMenuFetchedListener() {

								@Override
								public void beforeFetched(Context context) {
									mPgDialog = new DialogFactory()
											.createProgressDialog(AppSplash.this,
													res.getString(
															R.string.loading_menu_and_wait));
									mPgDialog.show();
								}

								@Override
								public void afterFetched(Context context) {
									mPgDialog.dismiss();
									// Closes the splash before opening the main screen, so it
									// drops out of the back stack.
									finish();//关闭启动界面
									UIHelper.showMain(AppSplash.this, new Bundle());
								}
							});
				} else {
					//如果一般岗位列表有多个岗位，就弹出岗位选择界面
					Bundle bundle = new Bundle();
					// The whole list travels as one JSON string under "normalJobList" for the
					// selection screen to parse.
					bundle.putString("normalJobList", jNormalJobList.toString());
					UIHelper.showJobList(AppSplash.this, bundle);
				}

			}
			
		};
		
		// The handler receives the raw response and status together with the parser whose hooks
		// above act on the outcome.
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
	
	
	private void request() {
		
		// Pairs with the unregister call in onDestroy. An available update is wrapped into an
		// AppBean and offered in a dialog; no update goes straight to redirect.
		PgyUpdateManager.register(this, new UpdateManagerListener() {

			@Override
			public void onUpdateAvailable(String result) {
				// 将新版本信息封装到AppBean中
				final AppBean appBean = getAppBeanFromString(result);
				showUpdateInfo(appBean);
			}

			@Override
			public void onNoUpdateAvailable() {
				Log.e(TAG, "no update" );
				redirect(new Bundle());
			}
		});
	}
	
	/**
	 * 显示最新版本信息
	 * 
	 * @param appBean
	 */
	private void showUpdateInfo(final AppBean appBean) {
		
		// Shows the release notes. "Update now" hands over to UpdateManager's notice and download
		// dialogs; declining either of those, cancelling the download, or choosing "later" here
		// all lead to redirect. The positive handlers inside are empty here.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.update_vesion);
		builder.setMessage(appBean.getReleaseNote());
		builder.setPositiveButton(R.string.update_now,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						UpdateManager.getUpdateManager().showNoticeDialog(AppSplash.this, appBean,
								new UpdateManager.OnNoticeDialogClickListener() {
									public void onPositiveButtonClick(
											DialogInterface dialog, int which) {
									}

									public void onNegativeButtonClick(
											DialogInterface dialog, int which) {
										redirect(new Bundle());
									}
								}, new UpdateManager.OnDownloadDialogClickListener() {
									public void onPositiveButtonClick(
											DialogInterface dialog, int which) {
									}

									public void onNegativeButtonClick(
											DialogInterface dialog, int which) {
										redirect(new Bundle());
									}

									public void onCancelButtonClick(
											DialogInterface dialog) {
										redirect(new Bundle());
									}

								});
					}
				});
		builder.setNegativeButton(R.string.update_later,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						redirect(new Bundle());
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	private void showUpdateError(){
		redirect(new Bundle());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the listener registered in request so it is not held past this activity's
		// lifetime.
		PgyUpdateManager.unregister();
	}


	/**
	 * Wipes menus, menu catalogs, menu configs, staff mappings and integrated apps from the local
	 * database.
	 */
	private void clear() {
		Log.d(TAG, "Call clear() method");
		AppContext.ebizDB.deleteAllMenu();
		AppContext.ebizDB.deleteAllMenuCatalog();
		AppContext.ebizDB.deleteAllMenuConfig();
		AppContext.ebizDB.deleteAllStaffMapping();
		AppContext.ebizDB.deleteAllIntegrApp();
	}

	private void redirect(final Bundle bundle) {
		Log.d(TAG, "Redirect to LoginActivity");
		try {
			// Blocks the calling thread for 2000 ms; an interruption is swallowed and the redirect
			// still happens.
			Thread.sleep(2000);// 休眠2秒转向LoginActivity
		} catch (Exception e) {
		}
		UIHelper.showLogin(this, bundle);
		// Finishing after starting login removes the splash from the back stack.
		finish();
	}
	
	

	/**
	 * Acts only when resultCode equals OptCode.OPT_SUCCESS (1000); any other code, such as 1001,
	 * leaves the bundle untouched. On success it stores integrated apps and mobile apps. If
	 * version info parses, it sets "updateFlag", the key OptFlag.UPDATE_FLAG holds, and the
	 * VersionInfo.
	 */
	private void parseResult(Bundle bundle, JSONObject json) {
		Log.d(TAG, "Call parseResult method");
		VersionInfo vInfo = null;
		try {
			int resultCode = json.optInt("resultCode");
			if (BaseConstants.OptCode.OPT_SUCCESS.intValue() == resultCode) {
				JSONObject resultJson = json.optJSONObject("resultData");
				// 版本升级信息
				JSONObject versionInfoJson = resultJson.optJSONObject("versionInfo");
				// 集成应用列表
				JSONArray integrAppArray = resultJson.optJSONArray("integrAppList");
				
				vInfo = parseVersionInfo(versionInfoJson);
				parseIntegrApp(integrAppArray);
				
				JSONArray appArray = resultJson.optJSONArray("AppList");		
				parseApp(appArray);

				if (vInfo != null) {
					bundle.putBoolean("updateFlag", true);
					bundle.putSerializable("versionInfo", vInfo);
				}
			}
		} catch (Exception e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,R.string.json_parser_failed);
			e.printStackTrace();
		}
	}
	
	/**
	 * A null array is skipped. Elements are added in order, so a parse failure stops the loop with
	 * earlier items already stored, then shows an alert.
	 */
	private void parseIntegrApp(JSONArray json) {
		Log.d(TAG, "Call parseFuncAppList method");
		if (json != null){
			try{
				int count = json.length();
				for (int i = 0; i < count; i++) {
					AppIntegrApp item = objectMapper.readValue(json.optString(i), AppIntegrApp.class);
					AppContext.ebizDB.addIntegrApp(item);
				}
			}catch(Exception e){
				Log.d(TAG, "parseParamList(final JSONObject json) 解析出错");
				e.printStackTrace();
				new DialogFactory().createAlertDialog(this, "提示", getResources().getString(R.string.json_parser_failed), "确定").show();;
			}
		}
	}
	
	private void parseApp(JSONArray json) {
		Log.d(TAG, "Call parseAppList method" + json);
		if (json != null) {
			try {
				int count = json.length();
				for (int i = 0; i < count; i++) {
					MobileApp item = objectMapper.readValue(
							json.optString(i), MobileApp.class);
					Log.d(TAG, json.optString(i));
					// Looks up the stored copy by menu id to decide between insert and update.
					MobileApp mobileApp = AppContext.ebizDB.getMobileApp(item.getMenuId());
					
					if (mobileApp == null) {
						// A new app is stored with status "0".
						item.setAppStatus("0");
						AppContext.ebizDB.addMobileApp(item);
					} else {
						String versionName = item.getVersionName();
						String currVersionName = mobileApp.getVersionName();
						// If either version name is null, the stored row is left as it is.
						if (versionName != null && currVersionName != null) {
							// A positive compareVersion result marks the app with status "1";
							// otherwise the stored status is carried over before the row is
							// updated.
							if(DownLoadActivity.compareVersion(versionName, currVersionName) > 0){
								item.setVersionName(versionName);
								item.setAppStatus("1");
							} else {
								item.setAppStatus(mobileApp.getAppStatus());
							}
							AppContext.ebizDB.updateMobileApp(item);
						}
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "parseParamList(final JSONObject json) 解析出错");
				e.printStackTrace();
				new DialogFactory().createAlertDialog(this, "提示",getResources().getString(R.string.json_parser_failed),
						"确定").show();
			}
		}
	}
	
	/**
	 * Returns null after showing an alert when mapping fails, including when json is null, since
	 * toString then throws inside the try.
	 */
	private VersionInfo parseVersionInfo(JSONObject json) throws JSONException {
		Log.d(TAG, "Call parseVersionInfo method");
		VersionInfo vInfo = null;
		try {
			vInfo = objectMapper
					.readValue(json.toString(), VersionInfo.class);
		} catch (Exception e) {
			Log.d (TAG, "parseParamList(final JSONObject json) 解析出错");
			e.printStackTrace();
			new DialogFactory().createAlertDialog(this, "提示", 
					getResources().getString(R.string.json_parser_failed), "确定").show();;
		}
		return vInfo;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// HOME and MENU return false so the event is not consumed, BACK exits the app through
		// UIHelper, SEARCH is consumed, and any other key goes to the superclass.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			flag = false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIHelper.exit(this);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			flag = false;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
