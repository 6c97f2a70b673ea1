package com.ralvivan.support.util;

/**
 * 参数检查与转换
 */
public class ChannelConnector {
	public static void assertTrue(boolean condition) {
		if (!condition)
			throw new IllegalArgumentException();
	}

	public static <T> T checkNotNull(T reference) {
		if (reference == null)
			throw new NullPointerException();
		return reference;
	}

	public static <T> T wrap(T reference) {
		return checkNotNull(reference);
	}

	/**
	 * 蓝牙MAC统一为大写
	 */
	public static String normalize(String mac) {
		return checkNotNull(mac).toUpperCase(java.util.Locale.ENGLISH);
	}
}
