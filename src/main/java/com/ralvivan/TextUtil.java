/*
 * Static string helpers for parsing device output: hex encoding, digit checks, regex extraction of
 * the first number, MAC or hex literal, and prebuilt key_exec_result maps.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
	private static String HEX_CHARS = "0123456789ABCDEF";

	public static String toHex(String txt) {
		// Encodes the bytes in the platform default charset, two uppercase digits per byte; for
		// example, "A" gives "41".
		byte[] buf = txt.getBytes();
		StringBuilder result = new StringBuilder(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			result.append(HEX_CHARS.charAt((buf[i] & 0xF0) >> 4)).append(
					HEX_CHARS.charAt((buf[i] & 0x0F)));
		}
		return result.toString();
	}

	public static boolean isDigits(String str) {
		if (TextUtils.isEmpty(str))
			return false;
		// Because matches() is used, the whole string must be digits: "123" is true and "12a" is
		// false.
		String regularExpression = "[0-9]*";
		Pattern pattern = Pattern.compile(regularExpression);
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	
	public static String extractNumber(String str){
		if(TextUtils.isEmpty(str))
			return "";
		
		// Returns the first signed integer or decimal, so "temp -12.5C" gives "-12.5".
		String regExp = "\\-?\\d+(\\.\\d+)?";      
		Pattern p = Pattern.compile(regExp);      
		Matcher m = p.matcher(str);      
		if(m.find()){      
			return m.group();
		}else      
			return ""; 
	}
	
	public static String extractMac(String macString){
		if (TextUtils.isEmpty(macString))
		return "";
		
		// Only colon-separated six-pair MACs are found; hyphenated forms return an empty string.
		String regExp = "([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}"; 
	      
		    Pattern p = Pattern.compile(regExp);      
		    Matcher m = p.matcher(macString);    
		    if(m.find()){      
		        return m.group();
		    }else      
		        return ""; 
	  }

	public static String extractHexLiteral(String hexSrc) {
		if (TextUtils.isEmpty(hexSrc))
			return "";
		String regExp = "\\b0[xX][0-9a-fA-F]+\\b"; // 十六进制数:\b0[xX][0-9a-fA-F]+\b

		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(hexSrc);
		if (m.find()) {
			return m.group();
		} else
			return "";
	}

	/**
	 * For "val=0x1F" the prefix is stripped and 31 is returned. Input with no literal throws
	 * IllegalArgumentException, and a value above Long.MAX_VALUE makes parseLong throw
	 * NumberFormatException.
	 */
	public static long parseHexLiteral(String hexSrc) {

		String hexStr = extractHexLiteral(hexSrc);
		if (TextUtils.isEmpty(hexStr))
			throw new IllegalArgumentException("参数不合法:" + "hexSrc-->" + hexSrc);

		String regExp = "^0[x|X]";
		hexStr = hexStr.replaceAll(regExp, "");
		return Long.parseLong(hexStr, 16);
	}

	/**
	 * Builds a new map on each call, with key_exec_result set to true, the flag
	 * BaseOnuCmdUtil.execute reads.
	 */
	public static HashMap<String, Object> successResult() {

		HashMap<String, Object> ret = new HashMap<String, Object>();
		ret.put("key_exec_result", true);
		return ret;
	}

	public static HashMap<String, Object> failureResult() {

		HashMap<String, Object> ret = new HashMap<String, Object>();
		ret.put("key_exec_result", false);
		return ret;
	}
}
