// Stand-in for the Pgyer (pgyer.com) update SDK: the callback handed to PgyUpdateManager.register.
// getAppBeanFromString reads the release note and download URL out of the JSON text given to onUpdateAvailable.
package com.pgyersdk.update;

import org.json.JSONException;
import org.json.JSONObject;

import com.pgyersdk.javabean.AppBean;

public abstract class UpdateManagerListener {

	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	/**
	 * Parses {"releaseNote": ..., "downloadURL": ...} (top level or under "data"). Text that is not JSON gives a bean
	 * whose release note is the text itself.
	 */
	public static AppBean getAppBeanFromString(String result) {
		AppBean bean = new AppBean();
		if (result == null) {
			return bean;
		}
		try {
			JSONObject json = new JSONObject(result);
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				json = data;
			}
			bean.setReleaseNote(json.optString("releaseNote", ""));
			bean.setDownloadURL(json.optString("downloadURL", null));
		} catch (JSONException e) {
			bean.setReleaseNote(result);
		}
		return bean;
	}
}
