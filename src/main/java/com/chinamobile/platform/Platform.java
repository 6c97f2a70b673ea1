/*
 * Decrypts an encrypted JSON string with the caller's key through SecurityUtil.decryptKey and
 * parses the plaintext into a UserInfo with fastjson; a failure in either step becomes a plain
 * Exception with a fixed message.
 */
package com.chinamobile.platform;

import com.alibaba.fastjson.JSON;
import com.welrarix.bmdp.common.util.SecurityUtil;
import com.chinamobile.platform.po.UserInfo;

public class Platform {
	public static UserInfo getUserInfo(String key, String jsonstr) throws Exception {
		String str = null;
		try {
			str = SecurityUtil.decryptKey(jsonstr,
					key);
		} catch (Exception e) {
			throw new Exception("解密过程中发生错误，请联系管理员");
		}
		try {
			return JSON.parseObject(str, UserInfo.class);
		} catch (Exception e) {
			throw new Exception("解析用户信息报错，请联系管理员");
		}
	}
}
