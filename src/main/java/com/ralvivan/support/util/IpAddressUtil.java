package com.ralvivan.support.util;

public class IpAddressUtil {
	/**
	 * @see IpUtils#isValidAddress(String)
	 */
	public static boolean isIpAddress(String address) {
		return IpUtils.isValidAddress(address);
	}
}
