package com.welvitor.app;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.db.BaseEBizDB;
import com.welvitor.app.ui.base.icon.AppIconBus;
import com.welvitor.app.ui.base.icon.AppIconMessage;

import java.io.File;

/**
 * 全局应用程序类：数据库、图标缓存、会话与定位
 */
public class AppContext extends Application {

	public static final String NOTIFY_BROADCAST = "com.welvitor.app.notify";

	public static BaseEBizDB ebizDB;

	public static SimpleWebImageCache<AppIconBus, AppIconMessage> mCache;

	public static String menuId;

	public static Integer versionCode;

	public static String versionName;

	public static String CURRENT_PHOTOS_FOLDER = BaseConstants.BaseFolder.PHOTOS_FOLDER;

	public static String CURRENT_THUMBNAILS_FOLDER = BaseConstants.BaseFolder.THUMBNAILS_FOLDER;

	public static String CURRENT_THUMBNAILS_SQUARE_FOLDER = BaseConstants.BaseFolder.THUMBNAILS_FOLDER;

	public static String CONSTRUCT_PHOTOS = BaseConstants.BaseFolder.PHOTOS_FOLDER;

	public static String GLOBAL_WORKORDERID;

	public static String GLOBAL_ORDERID;

	public static String GLOBAL_ORDERCODE;

	private LocationClient locationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		for (String folder : new String[] { BaseConstants.BaseFolder.APKS_FOLDER,
				BaseConstants.BaseFolder.THUMBNAILS_FOLDER, BaseConstants.BaseFolder.IMAGES_FOLDER,
				BaseConstants.BaseFolder.LOGS_FOLDER, BaseConstants.BaseFolder.CACHES_FOLDER,
				BaseConstants.BaseFolder.PHOTOS_FOLDER, BaseConstants.BaseFolder.UPLOAD_TMP_FOLDER,
				BaseConstants.BaseFolder.ARCHIVES_FOLDER }) {
			new File(folder).mkdirs();
		}
		ebizDB = new BaseEBizDB(this);
		mCache = new SimpleWebImageCache<AppIconBus, AppIconMessage>(
				new File(getCacheDir(), "icons"), new AppIconBus());
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = 0;
		}
	}

	public Session getSession() {
		return SessionManager.getInstance().getSession();
	}

	public LocationClient getLocationClient() {
		if (locationClient == null) {
			locationClient = new LocationClient(this);
		}
		return locationClient;
	}

	/** 启动定位，定位结果写入uploadlocation */
	public void openLocationTask() {
		LocationClient client = getLocationClient();
		client.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				if (location == null || (location.getLocType() != 61 && location.getLocType() != 161)) {
					return;
				}
				SharedPreferences.Editor editor = getSharedPreferences("uploadlocation", 0).edit();
				editor.putString("Location_longitude", String.valueOf(location.getLongitude()));
				editor.putString("Location_latitude", String.valueOf(location.getLatitude()));
				editor.putString("Location_address", location.getAddrStr());
				editor.commit();
			}

			public void onReceivePoi(BDLocation location) {
			}
		});
		client.start();
		client.requestLocation();
	}

	public boolean isGpsOpened() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean hasCamera() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/** 取消流量检测定时任务 */
	public void cancelCheckFlowCountReceiver() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.welvitor.app.checkFlowCount");
		am.cancel(PendingIntent.getBroadcast(this, 0, intent, 0));
	}
}
