package com.welvitor.app.util;

import android.content.Context;
import android.net.TrafficStats;

/**
 * 流量统计：本应用自开机以来收发的字节数
 */
public class FlowMonitorUtils {

	public static Long getFlowCount(Context context) {
		int uid = context.getApplicationInfo().uid;
		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);
		return Long.valueOf((rx == TrafficStats.UNSUPPORTED ? 0 : rx)
				+ (tx == TrafficStats.UNSUPPORTED ? 0 : tx));
	}
}
