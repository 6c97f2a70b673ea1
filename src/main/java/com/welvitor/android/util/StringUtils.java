package com.welvitor.android.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null、空串或只含空白字符时返回 true
	 */
	public static boolean isBlank(CharSequence cs) {
		int len;
		if (cs == null || (len = cs.length()) == 0) {
			return true;
		}
		for (int i = 0; i < len; i++) {
			if (!Character.isWhitespace(cs.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(CharSequence cs) {
		return !isBlank(cs);
	}
}
