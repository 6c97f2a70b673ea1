package com.welvitor.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtil {

	/** 没有网络 */
	public static final int NO_NETWORK = 0;
	/** WIFI */
	public static final int WIFI = 1;
	/** 移动网络 wap 接入点 */
	public static final int CMWAP = 2;
	/** 移动网络 net 接入点 */
	public static final int CMNET = 3;

	/**
	 * 当前网络类型：0 无网络，1 WIFI，2 wap，3 net
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NO_NETWORK;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		}
		String extra = info.getExtraInfo();
		if (extra != null && extra.toLowerCase().contains("wap")) {
			return CMWAP;
		}
		return CMNET;
	}
}
