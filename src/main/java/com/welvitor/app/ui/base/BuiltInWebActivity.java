package com.welvitor.app.ui.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvitor.app.common.UIHelper;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;

/**
 * 内置网页：在WebView中打开bundle "loadUrl"指定的网址(Web类型菜单)
 */
public class BuiltInWebActivity extends BaseActivity {

	private static final String mTitleName = "网页";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.builtin_web);
		showSupportActionBar(mTitleName, true, false);

		mWebView = (WebView) findViewById(R.id.builtin_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		Bundle data = getIntent().getExtras();
		String url = data == null ? null : data.getString("loadUrl");
		if (url == null) {
			UIHelper.toastMessage(this, R.string.menu_url_not_correct);
		} else {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
