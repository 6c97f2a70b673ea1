package com.ralvivan.support.util;

public class AddressUtil {
	/**
	 * @see IpUtils#isValidAddress(String)
	 */
	public static boolean isValidAddress(String address) {
		return IpUtils.isValidAddress(address);
	}
}
