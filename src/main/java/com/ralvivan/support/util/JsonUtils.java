/*
 * Converts between JSON text and objects with Gson, first checking with org.json that the input
 * parses as a JSON object.
 */
package com.ralvivan.support.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	public static <T> T fromJson(String json, Class<T> classOfT)
	{
		T result = null;
		if (isValidJson(json)) {
			Gson gson = new Gson();
			result = gson.fromJson(json, classOfT);
		}
		return result;
	}

	public static String toJson(Object o)
	{
		String result = null;
		Gson gson = new Gson();
		result = gson.toJson(o);
		return result;
	}

	public static boolean isValidJson(String params) {
		boolean result = true;
		if (TextUtils.isEmpty(params)){
			return false;
		}

		try {
			// Only a JSON object passes. A top-level array or bare value throws JSONException and
			// gives false, so fromJson then returns null without calling Gson.
			new JSONObject(params);
		} catch (JSONException e) {
			result = false;
		}
		return result;
	}

}
