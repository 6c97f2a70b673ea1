package com.ralvivan;

/**
 * 读取系统属性
 */
public class SystemPropertyReader {
	/**
	 * @return 属性值，不存在时为""，不会为null
	 */
	public static String get(String key) {
		String value = android.os.SystemProperties.get(key);
		return value == null ? "" : value;
	}
}
