package com.welvitor.app.util;

import com.welvitor.app.db.BaseEBizDB;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加解密工具
 */
public class CryptUtils {

	/**
	 * DES 加密（与本地数据库中保存密码的方式相同）
	 */
	public static String encryptString(String clearText) {
		return BaseEBizDB.encryptString(clearText);
	}

	/**
	 * DES 解密
	 */
	public static String decryptString(String encryptedString) {
		return BaseEBizDB.decryptString(encryptedString);
	}

	/**
	 * UTF-8 字节的 MD5，32 位小写十六进制
	 */
	public static String encryptMD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
