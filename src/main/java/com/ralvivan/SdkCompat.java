package com.ralvivan;

import android.os.Build;

/**
 * 按系统版本选择蓝牙RFCOMM套接字的建法
 */
final class SdkCompat {
	/**
	 * 不安全RFCOMM的公开接口自 API 10 起才有，之前只能反射取得
	 */
	static boolean useReflectionSocket() {
		return Build.VERSION.SDK_INT < 10;
	}

	static boolean useSecureRfcomm() {
		return false;
	}
}
