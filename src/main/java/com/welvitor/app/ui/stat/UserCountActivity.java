/*
 * Loads a user statistics web page into a WebView with JavaScript enabled, with a progress dialog
 * shown during every load. The dialog is created first because the WebViewClient callbacks refer
 * to it: page start shows it and page finish hides it. Pressing Back while it is showing stops the
 * load, closes the dialog and ends the activity.
 */
package com.welvitor.app.ui.stat;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;

public class UserCountActivity extends BaseActivity {

    WebView webView ;

    ProgressDialog progressDialog ;
    String url = "http://203.0.113.10:7003/MOBILE/demo/userCount.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_count);

        webView = (WebView) findViewById(R.id.userCountWebView);
        webView.getSettings().setJavaScriptEnabled(true);

        // Back is handled inside the dialog, because while the dialog is visible it receives key
        // events instead of the activity.
        progressDialog = new ProgressDialog(this){
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    webView.stopLoading();
                    progressDialog.dismiss();
                    finish();
                }
                return super.onKeyDown(keyCode, event);
            }
        };

        // Attaching a client keeps navigation within this WebView and ties the dialog to each page
        // load.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressDialog.show();
                progressDialog.setTitle("\ufffd\ufffd\ufffd\u053a\ufffd");
                progressDialog.setMessage("\u04b3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0423\ufffd\ufffd\ufffd\ufffd\u053a\ufffd...");
                // A 90 percent initial scale is set on every page start, not just once.
                webView.setInitialScale(90);
                super.onPageStarted(view, url, favicon);
            }
        });

        // Called last, so the client and dialog already exist when the first load starts.
        webView.loadUrl(url);

    }
}
