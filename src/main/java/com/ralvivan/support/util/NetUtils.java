package com.ralvivan.support.util;

public class NetUtils {
	/**
	 * @see IpUtils#isValidAddress(String)
	 */
	public static boolean isValidIp(String address) {
		return IpUtils.isValidAddress(address);
	}
}
