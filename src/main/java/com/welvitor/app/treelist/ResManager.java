package com.welvitor.app.treelist;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取res/raw下的文本资源
 */
public class ResManager {

	private static final String TAG = "ResManager";

	/** 按资源名读取res/raw中的文本，返回各非空行 */
	public static List<String> loadTextRes(String name, Context context) {
		List<String> lines = new ArrayList<String>();
		int resId = context.getResources().getIdentifier(name, "raw",
				context.getPackageName());
		if (resId == 0) {
			Log.e(TAG, "找不到文本资源: " + name);
			return lines;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context
					.getResources().openRawResource(resId), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					lines.add(line.trim());
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "读取文本资源出错: " + name, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return lines;
	}
}
