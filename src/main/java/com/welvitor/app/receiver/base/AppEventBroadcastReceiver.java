/*
 * Records what happens when a package is added or removed on the device, storing the result in the
 * app database held by AppContext. On an add broadcast, if AppContext.menuId is set, the MobileApp
 * record with that id gets status "2" and is saved. On a remove broadcast, the package name is cut
 * from the intent data and an uninstall AppApkMgrLog is written. That log is built for this
 * application itself, or for an integrated app found by package name. Unknown packages are only
 * logged.
 */
package com.welvitor.app.receiver.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvitor.app.AppContext;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.AppApkMgrLog;
import com.welvitor.app.bean.base.AppIntegrApp;
import com.welvitor.app.bean.base.MobileApp;
import com.welvitor.app.util.DateTimeUtils;

/**
 * 程序安装/卸载时应用程序管理接收器
 *
 */
public class AppEventBroadcastReceiver extends BroadcastReceiver {
	
	private static final String TAG = "AppEventBroadcastReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//安装
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			// menuId is only read here, never cleared, so every later add broadcast updates the
			// same record until something else resets it.
			if(AppContext.menuId != null) {
				MobileApp mobileApp = AppContext.ebizDB.getMobileApp(new Long(AppContext.menuId));
				mobileApp.setAppStatus("2");
				AppContext.ebizDB.updateMobileApp(mobileApp);
			}
			Log.d(TAG, "接收程序已安装的事件");
	    }  
		
		//卸载
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			String packageName = intent.getDataString();
	        int idx = packageName.indexOf(':');
	        // The data string has the form "package:<name>". For "package:com.example.foo",
	        // indexOf gives 7 and substring(8) yields "com.example.foo". Without a colon idx is -1
	        // and the whole string is kept.
	        String mPackageName = packageName.substring(idx+1);
	        Log.d(TAG, "接收程序已卸载的事件");
	        if (mPackageName.equals(context.getApplicationContext().getPackageName())) {
	        	//如果是应用程序本身的卸载事件
	        	AppApkMgrLog log = new AppApkMgrLog();
	        	// The host application has no integrated-app record, so the fixed id "-1" and its
	        	// own version from AppContext are logged instead.
	        	log.setAppId("-1");
	        	log.setAppMgrStatus(BaseConstants.AppMgrStatus.UNINSTALLED);
	        	log.setOptTime(DateTimeUtils.now());
	        	log.setPackageName(mPackageName);
	        	log.setVersionCode(AppContext.versionCode);
	        	log.setVersionName(AppContext.versionName);
	        	AppContext.ebizDB.addApkMgrLog(log);
	        	Log.d(TAG, mPackageName + "程序的安装事件已记录");
	        } else {
	        	// Only packages already stored as integrated apps can be logged; the version
	        	// fields come from that stored record, not from the system.
	        	AppIntegrApp iApp = AppContext.ebizDB.getIntegrApp(mPackageName);
	        	if(iApp != null) {
	        		AppApkMgrLog log = new AppApkMgrLog();
		        	log.setAppId(iApp.getAppId()+"");
		        	log.setAppMgrStatus(BaseConstants.AppMgrStatus.UNINSTALLED);
		        	log.setOptTime(DateTimeUtils.now());
		        	log.setPackageName(mPackageName);
		        	log.setVersionCode(iApp.getVersionCode());
		        	log.setVersionName(iApp.getAccessPackage());
		        	AppContext.ebizDB.addApkMgrLog(log);
		        	Log.d(TAG, mPackageName + "程序的卸载事件已记录");
	        	} else {
	        		Log.d(TAG, mPackageName + "程序的卸载事件记录失败");
	        	}
	        }
	    }  
	}

}
