/*
 * Holds one static debug flag, false from class load, readable through getEnabled.
 */
package com.ralvivan.support.util;

/**
 * 调试开关
 */
public final class DebugSwitch {
	/**
	 * 调试标志，默认关闭
	 */
	private static boolean enabled = false;

	/**
	 * 返回调试开关
	 */
	public static boolean getEnabled() {
		return DebugSwitch.enabled;
	}
}
