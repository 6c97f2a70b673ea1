/*
 * Fetches the staff member's menu data from the server, stores it in the local database, and turns
 * a chosen menu configuration into the launch of a built-in screen, a web page or another
 * installed app. requestMenu posts the staff and job ids through ParamHelper and AQuery.
 * JsonCallbackHandler then passes the response to a JsonResultParser, whose onSuccess rewrites
 * each stored table present in the reply before calling the listener's afterFetched. handleMenu
 * dispatches on the config's menu type to handleBuiltInMenu, handleWebMenu or handleIntegrMenu.
 * The integration path checks the menuUri format, the stored MobileApp record and whether the
 * package is installed. It then either opens DownLoadActivity or asks the server for a mapped
 * staff identity before starting the target activity through openOtherApk.
 */
package com.welvitor.app.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.URLUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.bean.base.AppMenuCatalog;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.MobileApp;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.download.DownLoadActivity;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.base.BuiltInWebActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MenuHelper {
	private static final String TAG = "MenuHelper";
	private static boolean isDownload = false;
	/**
	 * One mapper, shared by every response parsed in this class and configured once in the static
	 * block below.
	 */
	private static ObjectMapper objectMapper = new ObjectMapper();
	static {
		// Lets readValue ignore fields the server adds that the bean classes do not declare,
		// instead of failing the whole item.
		objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * beforeFetched runs at once on the calling thread, while the outcome arrives later through
	 * the AJAX callback. If building the parameters throws, a toast is shown and the method
	 * returns, so the listener gets beforeFetched with no later callback.
	 */
	public static void requestMenu(final Context context, final Long staffId, final Long jobId, final Long defaultJobId,
								   final OnMenuFetchedListener listener) {
		if (listener != null) {
			listener.beforeFetched(context);
		}
		
        // Failure and exception results are forwarded to the listener when one is given. With a
        // null listener they are dropped.
        final JsonResultParser parser = new JsonResultParser() {
        	@Override
    		protected void onFailure(int resultCode, String resultMsg) {
        		if (listener != null) {
        			listener.onFailure(context, resultCode, resultMsg);
        		}
    		}

    		@Override
    		protected void onException(Exception ex) {
    			if (listener != null) {
    				listener.onException(context, ex);
    			}
    		}
    		
    		@Override
    		public void onSuccess(JSONObject json) throws Exception {
    			Log.d(TAG, "Menu的Callback返回的JSON字符串是：" + json.toString());
    			JSONArray jMenuCatalog = json.optJSONArray("menuCatalog");
    			JSONArray jMenu = json.optJSONArray("menu");
    			JSONArray jMenuConfig = json.optJSONArray("menuConfig");
    			// Each array is handled on its own. A missing key makes optJSONArray return null
    			// and leaves that table untouched, while a present but empty array clears it.
    			// Example: a reply with "menu":[] and no "menuCatalog" deletes all menus and keeps
    			// the stored catalogs.
    			if (jMenuCatalog != null) {
    				AppContext.ebizDB.deleteAllMenuCatalog();
    				String itemString = null;
    				AppMenuCatalog item = null;
    				for (int i=0; i<jMenuCatalog.length(); i++) {
    					itemString = jMenuCatalog.optString(i);
    					// A malformed item makes readValue throw, which ends the loop and leaves
    					// onSuccess after the delete and any earlier adds, so afterFetched is not
    					// called.
    					item = objectMapper.readValue(itemString, AppMenuCatalog.class);
    					// Staff and job are stamped from the request arguments, not from the JSON,
    					// so stored rows belong to the ids that were asked for.
    					item.setStaffId(staffId);
    					item.setJobId(jobId);
    					AppContext.ebizDB.addMenuCatalog(item);
    				}
    			}
    			if (jMenu != null) {
    				AppContext.ebizDB.deleteAllMenu();
    				String itemString = null;
    				AppMenu item = null;
    				for (int i=0; i<jMenu.length(); i++) {
    					itemString = jMenu.optString(i);
    					item = objectMapper.readValue(itemString, AppMenu.class);
    					item.setStaffId(staffId);
    					item.setJobId(jobId);
    					AppContext.ebizDB.addMenu(item);
    				}
    			}
    			if (jMenuConfig != null) {
    				AppContext.ebizDB.deleteAllMenuConfig();
    				String itemString = null;
    				AppMenuConfig item = null;
    				for (int i=0; i<jMenuConfig.length(); i++) {
    					itemString = jMenuConfig.optString(i);
    					// Unlike catalogs and menus, configs are stored without a staff or job id.
    					item = objectMapper.readValue(itemString, AppMenuConfig.class);
    					AppContext.ebizDB.addMenuConfig(item);
    				}
    			}
    			
    			// Reached only after all three arrays were processed without an exception.
    			if(listener != null){
        			listener.afterFetched(context);
        		}
    		}
        };
        
		final JsonAjaxCallback<JSONObject> menuCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.e("菜单请求",""+json);
				// A new handler is made for each response, and it is given the parser that holds
				// the listener callbacks.
				JsonCallbackHandler handler = new JsonCallbackHandler(context);
				handler.handle(url, json, status, parser);
			}
		};
		
		// Null ids are put into the map as they are. osType is always the Android constant.
		Map<String, Object> tmpParams = new HashMap<String, Object>();
		tmpParams.put("staffId", staffId);
		tmpParams.put("osType", BaseConstants.AppOsType.ANDROID);
		tmpParams.put("jobId", jobId);
		tmpParams.put("defaultJobId", defaultJobId);
		
		// The empty map is only a placeholder until buildJSONParam returns. The same URL is passed
		// both as the envelope's method and as the request target.
		Map<String, Object> params = Collections.emptyMap();
		try {
			params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/menu/all", tmpParams);
		} catch (JSONException e) {
			e.printStackTrace();
			UIHelper.toastMessage(context, R.string.json_parser_failed);
			return;
		}
		AQuery aQuery = new AQuery(context);
		aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/menu/all", params, JSONObject.class, menuCallback);
	}
	
	/**
	 * A null config, or a menu type matching none of the three constants (including null, since
	 * equals is called on the constant), shows the not-set-up toast.
	 */
	public static void handleMenu(Context context, Bundle bundle, AppMenuConfig menuConfig) {
		if (menuConfig == null) {
			UIHelper.toastMessage(context, R.string.menu_config_not_setup);
			return;
		}
		
		Integer menuType = menuConfig.getMenuType();
		if (BaseConstants.MenuType.BUILTIN_TYPE_MENU.equals(menuType)) {
			handleBuiltInMenu(context, bundle, menuConfig);
		} else if (BaseConstants.MenuType.WEB_TYPE_MENU.equals(menuType)) {
			handleWebMenu(context, bundle, menuConfig);
		} else if (BaseConstants.MenuType.INTEGR_TYPE_MENU.equals(menuType)) {
			handleIntegrMenu(context, bundle, menuConfig);
		} else {
			UIHelper.toastMessage(context, R.string.menu_config_not_setup);
		}
	}
	
	/**
	 * menuUri must be the fully qualified class name of an activity, which is loaded by
	 * reflection. A class that does not exist gives the class-path toast. Any other failure, such
	 * as ActivityNotFoundException for a class not declared as an activity, gives the not-set-up
	 * toast.
	 */
	public static void handleBuiltInMenu(Context context, Bundle bundle, AppMenuConfig menuConfig) {
		if (menuConfig == null || menuConfig.getMenuUri() == null) {
			UIHelper.toastMessage(context, R.string.menu_config_not_setup);
		} else {
			try {
				Class<?> clazz = Class.forName(menuConfig.getMenuUri());
				Intent intent = new Intent(context, clazz);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				UIHelper.toastMessage(context, R.string.menu_class_path_not_correct);
			} catch (Exception ex) {
				ex.printStackTrace();
				UIHelper.toastMessage(context, R.string.menu_config_not_setup);
			}
		}
	}
	
	public static void handleWebMenu(Context context, Bundle bundle, AppMenuConfig menuConfig) {
		if (menuConfig == null || menuConfig.getMenuUri() == null) {
			UIHelper.toastMessage(context, R.string.menu_config_not_setup);
		} else {
			// URLUtil.isNetworkUrl accepts only http and https URLs, so other schemes get the
			// bad-URL toast before any activity is started.
			String url = menuConfig.getMenuUri();
			if (!URLUtil.isNetworkUrl(url)) {
				UIHelper.toastMessage(context, R.string.menu_url_not_correct);
			} else {
				try {
					Intent intent = new Intent(context, BuiltInWebActivity.class);
					// The URL is written into the caller's own Bundle under "loadUrl", so that
					// bundle keeps the entry after the call.
					bundle.putString("loadUrl", url);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					UIHelper.toastMessage(context, R.string.menu_config_not_setup);
				}
			}
		}
	}
	
	/*
	 * 处理集成调度接口
	 * */
	public static void handleLoginServiceMenu(Context context, Bundle bundle, AppMenuConfig menuConfig) {
		if (menuConfig == null || menuConfig.getMenuUri() == null) {
			UIHelper.toastMessage(context, R.string.menu_config_not_setup);
		} else {
			Log.i(TAG, "remote LoginService.");
			// Here menuUri is not a class name. It is forwarded as the "methodName" extra.
			String methodName = menuConfig.getMenuUri();

			// A fresh Bundle is built with fixed user, area, job and session values, and the
			// caller's bundle is not passed on.
			Bundle vBundle = new Bundle();
			vBundle.putString("methodName", methodName);
			vBundle.putString("userId", "201333");
			vBundle.putString("areaId", "33");
			vBundle.putString("jobId", "24213");
			vBundle.putString("sessionId", "201305150422");
			openLoginService(context, vBundle, "com.welvitor.android", "com.welvitor.android.LoginService","com.welvitor.android.LoginService",null);
		}
	}
	
	/**
	 * Posts the staff id and business-system id to the other-system staff endpoint. Failure and
	 * exception results reach the listener, but beforeFetched and afterFetched are not called
	 * here.
	 */
	public void getOtherStaff(final Context context, final Long staffId, final Long jobId, final Long busiSysId,
			   final OnMenuFetchedListener listener) {
        final JsonResultParser parser = new JsonResultParser() {
        	@Override
    		protected void onFailure(int resultCode, String resultMsg) {
        		if (listener != null) {
        			listener.onFailure(context, resultCode, resultMsg);
        		}
    		}

    		@Override
    		protected void onException(Exception ex) {
    			if (listener != null) {
    				listener.onException(context, ex);
    			}
    		}
    		
    		@Override
    		public void onSuccess(JSONObject json) throws Exception {
    			
    			JSONArray jMenuCatalog = json.optJSONArray("menuCatalog");
    			JSONArray jMenu = json.optJSONArray("menu");
    			JSONArray jMenuConfig = json.optJSONArray("menuConfig");
    		
    			
    		}
        };
        
		final JsonAjaxCallback<JSONObject> staffCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				JsonCallbackHandler handler = new JsonCallbackHandler(context);
				handler.handle(url, json, status, parser);
			}
		};
		
		Map<String, Object> tmpParams = new HashMap<String, Object>();
		tmpParams.put("staffId", staffId);
		tmpParams.put("busiSysId", busiSysId);
		
		
		Map<String, Object> params = Collections.emptyMap();
		try {
			params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/staff/othersys", tmpParams);
		} catch (JSONException e) {
			e.printStackTrace();
			UIHelper.toastMessage(context, R.string.json_parser_failed);
			return;
		}
		AQuery aQuery = new AQuery(context);
		aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/staff/othersys", params, JSONObject.class, staffCallback);
	}
	/*
	 * 处理集成调度接口
	 * */
	public static void handleIntegrMenu(final Context context, final Bundle bundle, AppMenuConfig menuConfig) {
		if (menuConfig == null || menuConfig.getMenuUri() == null) {
			UIHelper.toastMessage(context, R.string.menu_config_not_setup);
		} else {
			// menuUri format: packageName@accessClassName@busiSysId
			final String menuUri = menuConfig.getMenuUri();
			System.out.println("menuId========>"+menuConfig.getMenuId()+",menuUri========>"+menuUri);
			// The staff id is read from the session now and sent later with the asynchronous
			// request.
			final Long staffId = SessionManager.getInstance().getStaffId();

			if (-1 == menuUri.indexOf('@')) {
				new DialogFactory().createAlertDialog(context, "提示", context.getString(R.string.menu_class_path_not_correct), "确定").show();
				return;
			}
			
			// String.split drops trailing empty parts and ignores any parts after the third.
			// Example: "pkg@cls@12" gives package "pkg", class "cls" and id 12. "pkg@cls@" splits
			// into two parts and fails the length check. "pkg@cls@x" fails Long.valueOf.
			String[] strs = menuUri.split("@");
			if (strs.length < 3) {
				new DialogFactory().createAlertDialog(context, "提示", context.getString(R.string.menu_class_path_not_correct), "确定").show();
				return;
			}
			final String packageName = strs[0];
			final String accessClassName = strs[1];
			final Long busiSysId;
			try {
				busiSysId = Long.valueOf(strs[2]);
			} catch (NumberFormatException e) {
				new DialogFactory().createAlertDialog(context, "提示", context.getString(R.string.menu_class_path_not_correct), "确定").show();
				return;
			}
			
			// Leading separators pass the split checks with blank pieces. Example: "@cls@12"
			// reaches this check with an empty package name.
			if (StringUtils.isBlank(packageName)) {
				UIHelper.toastMessage(context, R.string.menu_package_not_correct);
				return;
			}
			if (StringUtils.isBlank(accessClassName)) {
				UIHelper.toastMessage(context, R.string.menu_class_path_not_correct);
				return;
			}
			
			//获取集成应用信息
			MobileApp mobileApp = AppContext.ebizDB.getMobileApp(menuConfig.getMenuId());
			// An integrated app can be launched only if a MobileApp row is stored for this menu
			// id.
			if(mobileApp==null){
				new DialogFactory().createAlertDialog(context, "提示", context.getString(R.string.no_integr_app_info), "确定").show();
				return;
			}
			
		    PackageInfo packageInfo=null;  
		    try {  
		        // getPackageInfo throws NameNotFoundException when the package is not installed,
		        // which leaves packageInfo null and leads to the download screen.
		        packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);  
		    } catch (PackageManager.NameNotFoundException e) {  
		    	packageInfo = null;
		        e.printStackTrace();  
		    }  
		    if(packageInfo == null) {  
		        //没有安装  
		    	Log.e(TAG,"集成应用未安装或已卸载");
		    	Intent intent = new Intent();
				// The "ADD" tab id selects what DownLoadActivity shows for an app that is not
				// installed, and "UPDATE" below is used for an app that needs updating.
				intent.putExtra("tabId", "ADD");
				intent.setClass(context, DownLoadActivity.class);
				context.startActivity(intent);
		    } else {  
		    	//已经安装 不用安装
		    	Log.e(TAG,"集成应用已经安装");
		    	//获取集成应用的状态
		    	String appStatus = mobileApp.getAppStatus();
		    	// A status of "1" sends the user to the update tab. Any other status goes on to
		    	// the staff-mapping request.
		    	if(appStatus.equals("1")){
		    		//需要更新
		    		Intent intent = new Intent();
					intent.putExtra("tabId", "UPDATE");
					intent.setClass(context, DownLoadActivity.class);
					context.startActivity(intent);
		    	}else{
		    		// Unlike requestMenu, failures and exceptions here fall back to
		    		// JsonResultParser's own handling, since no listener is involved.
		    		final JsonResultParser parser = new JsonResultParser() {
			        	@Override
			    		protected void onFailure(int resultCode, String resultMsg) {
			        		super.onFailure(resultCode, resultMsg);
			    		}

			    		@Override
			    		protected void onException(Exception ex) {
			    			super.onException(ex);
			    		}
			    		
			    		@Override
			    		public void onSuccess(JSONObject json) throws Exception {
			    			Log.d(TAG, json.toString());
			    			// optString returns "" for a missing key, so an absent mapped id or
			    			// name falls back to the session's staff id or username.
			    			String mapUserId = json.optString("mapStaffId");
			    			String mapUserName = json.optString("mapUserName");
			    			if(mapUserId == null || "".equals(mapUserId)){
			    				mapUserId = SessionManager.getInstance().getStaffId().toString();
			    			}
			    			if(mapUserName == null || "".equals(mapUserName)){
			    				mapUserName = SessionManager.getInstance().getUsername();
			    			}
			    			
			    			//执行其他操作
			    			Bundle vBundle = new Bundle();
			    					// The target app receives the access class name as
			    					// "methodName", the mapped user, and the session's area, job
			    					// and org ids as strings.
			    					vBundle.putString("methodName", accessClassName);
			    					vBundle.putString("userId", mapUserId);
			    					vBundle.putString("userName", mapUserName);
			    					vBundle.putString("areaId", SessionManager.getInstance().getAreaId().toString());
			    					vBundle.putString("jobId", SessionManager.getInstance().getJobId().toString());
			    					vBundle.putString("orgId", SessionManager.getInstance().getOrgId().toString());
			    			openOtherApk(context, vBundle, packageName, accessClassName);
			    		}
			        };
			        
					final JsonAjaxCallback<JSONObject> otherStaffCallback = new JsonAjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json, AjaxStatus status) {
							JsonCallbackHandler handler = new JsonCallbackHandler(context);
							handler.handle(url, json, status, parser);
						}
					};
					
					// Sends the staff id read before the request and the business-system id taken
					// from menuUri.
					Map<String, Object> tmpParams = new HashMap<String, Object>();
					tmpParams.put("staffId", staffId);
					tmpParams.put("busiSysId", busiSysId);
					
					Map<String, Object> params = Collections.emptyMap();
					try {
						params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/staff/othersys", tmpParams);
					} catch (JSONException e) {
						e.printStackTrace();
						UIHelper.toastMessage(context, R.string.json_parser_failed);
						return;
					}
					AQuery aQuery = new AQuery(context);
					aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/staff/othersys", params, JSONObject.class, otherStaffCallback);
		    	}
		    } 
			
					
		}
	}
	

	/**
	 * An explicit ComponentName lets the intent reach an activity in another package. If that
	 * activity does not exist or cannot be started, for example ActivityNotFoundException or
	 * SecurityException, the failure is caught and a toast is shown.
	 */
	private static void openOtherApk(Context context, Bundle bundle, String packageName, String accessClassName) {
		Log.d(TAG, "打开包名" + packageName + "的第三方应用");
		try {
			ComponentName componetName = new ComponentName(
					//这个是另外一个应用程序的包名
					packageName, 
					//这个参数是要启动的Activity
					accessClassName);  
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setComponent(componetName);
			context.startActivity(intent);
		} catch (Exception ex) {
			UIHelper.toastMessage(context, R.string.fail_to_open_other_apks_activity);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Starts the fixed LoginService component with the given bundle as extras. Any failure to
	 * start it is shown as a toast.
	 */
	private static void openLoginService(Context context, Bundle bundle, String packageName, String accessClassName, String funcClassName,Long busiSysId) {
		Log.d(TAG, "打开包名" + packageName + "的第三方应用");
		try {
			ComponentName componetName = new ComponentName(
					//这个是另外一个应用程序的包名
					"com.welvitor.android", 
					//这个参数是要启动的Activity
					"com.welvitor.android.LoginService");  
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setComponent(componetName);
			context.startActivity(intent);
		} catch (Exception ex) {
			UIHelper.toastMessage(context, R.string.fail_to_open_other_apks_activity);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Subclasses must implement beforeFetched and afterFetched. onFailure and onException default
	 * to doing nothing, so subclasses override them only when they need error reports.
	 */
	public static abstract class OnMenuFetchedListener {
		public abstract void beforeFetched(Context context);

		public abstract void afterFetched(Context context);
		
		public void onFailure(Context context, int errorCode, String errorMessage) {
			;
		}
		
		public void onException(Context context, Exception e) {
			;
		}
	}
}
