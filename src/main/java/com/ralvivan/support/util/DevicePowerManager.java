package com.ralvivan.support.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * ONU 工作期间保持CPU唤醒(acquire 与 release 成对调用)
 */
public final class DevicePowerManager {
	private static DevicePowerManager instance;
	private PowerManager.WakeLock wakeLock;

	public static synchronized DevicePowerManager getInstance() {
		if (instance == null) {
			instance = new DevicePowerManager();
		}
		return instance;
	}

	public synchronized void acquire(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ralvivan:onu");
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	public synchronized void release() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
