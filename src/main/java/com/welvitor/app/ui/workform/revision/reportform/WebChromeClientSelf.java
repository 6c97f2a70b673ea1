package com.welvitor.app.ui.workform.revision.reportform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 报表页WebView的ChromeClient：页面脚本的alert以本Activity的对话框显示
 */
public class WebChromeClientSelf extends WebChromeClient {

	private Activity activity;

	public WebChromeClientSelf(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setCancelable(false).create().show();
		return true;
	}
}
