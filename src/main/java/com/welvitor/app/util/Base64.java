package com.welvitor.app.util;

/**
 * Base64 编解码
 */
public class Base64 {

	/**
	 * 编码，不换行
	 */
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
