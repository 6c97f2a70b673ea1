package com.ralvivan.support.util;

public class IpValidator {
	/**
	 * @see IpUtils#isValidAddress(String)
	 */
	public static boolean isValid(String address) {
		return IpUtils.isValidAddress(address);
	}
}
