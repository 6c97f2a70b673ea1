package com.welvitor.app.core;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.welvitor.app.BaseConstants;

import org.json.JSONObject;

/**
 * 解析服务器应答：{"resultCode":1000,"resultMsg":"...","resultData":{...}}
 */
public abstract class JsonResultParser {

	private static final String TAG = JsonResultParser.class.getSimpleName();

	private Context context;

	public JsonResultParser() {
	}

	public JsonResultParser(Context context) {
		this.context = context;
	}

	public void parse(JSONObject json) {
		try {
			int resultCode = json.optInt("resultCode", BaseConstants.OptCode.OPT_FAILURE);
			if (BaseConstants.OptCode.OPT_SUCCESS.intValue() == resultCode) {
				JSONObject resultData = json.optJSONObject("resultData");
				onSuccess(resultData == null ? new JSONObject() : resultData);
			} else {
				onFailure(resultCode, json.optString("resultMsg"));
			}
		} catch (Exception e) {
			onException(e);
		}
	}

	protected abstract void onSuccess(JSONObject resultData) throws Exception;

	protected void onFailure(int resultCode, String resultMsg) {
		Log.w(TAG, "resultCode=" + resultCode + " resultMsg=" + resultMsg);
		if (context != null) {
			Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
		}
	}

	protected void onException(Exception e) {
		Log.e(TAG, "解析应答出错", e);
		if (context != null) {
			Toast.makeText(context, "数据解析出错", Toast.LENGTH_SHORT).show();
		}
	}
}
