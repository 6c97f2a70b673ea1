package com.welvitor.app.core;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/**
 * 处理JSON请求的应答：网络失败或无应答时onFailure，否则交给解析器
 */
public class JsonCallbackHandler {

	private static final String TAG = JsonCallbackHandler.class.getSimpleName();

	private Context context;

	public JsonCallbackHandler(Context context) {
		this.context = context;
	}

	public void handle(String url, JSONObject json, AjaxStatus status, JsonResultParser parser) {
		if (json == null) {
			onFailure(url, json, status);
		} else {
			parser.parse(json);
		}
	}

	protected void onFailure(String url, JSONObject json, AjaxStatus status) {
		Log.w(TAG, url + " failed: " + status.getCode() + " " + status.getMessage());
		if (context != null) {
			Toast.makeText(context, "网络连接失败(" + status.getCode() + ")", Toast.LENGTH_SHORT).show();
		}
	}
}
