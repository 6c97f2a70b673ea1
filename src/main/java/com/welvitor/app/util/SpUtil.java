package com.welvitor.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreferences 工具：把字符串 Map 以 JSON 存在一个键下
 */
public class SpUtil {

	private static final String SP_NAME = "spUtil";

	public static void putMap(Context context, String key, Map<String, String> map) {
		JSONObject json = new JSONObject();
		try {
			if (map != null) {
				for (Map.Entry<String, String> e : map.entrySet()) {
					json.put(e.getKey(), e.getValue());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, json.toString()).commit();
	}

	/**
	 * 未存过时返回 null
	 */
	public static Map<String, String> getMap(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String str = sp.getString(key, null);
		if (str == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(str);
			java.util.Iterator<?> keys = json.keys();
			while (keys.hasNext()) {
				String k = (String) keys.next();
				map.put(k, json.optString(k, ""));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
