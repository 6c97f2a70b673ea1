package com.ralvivan.support.util;

import java.util.regex.Pattern;

/**
 * IPv4地址检查
 */
public class IpUtils {
	private static final Pattern IPV4 = Pattern.compile(
			"((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

	/**
	 * @return 为点分十进制的IPv4地址时返回true，null或空串返回false
	 */
	public static boolean isValidAddress(String address) {
		return address != null && IPV4.matcher(address.trim()).matches();
	}

	public static boolean isValidIp(String ip) {
		return isValidAddress(ip);
	}
}
