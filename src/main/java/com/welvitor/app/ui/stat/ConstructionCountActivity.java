/*
 * Shows a statistics web page in a WebView with JavaScript enabled, and covers each page load with
 * a progress dialog. onCreate builds the dialog before it attaches the WebViewClient, because the
 * client's callbacks use it: onPageStarted shows the dialog and onPageFinished dismisses it. While
 * the dialog is showing, Back stops the load, closes the dialog and finishes the activity.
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

public class ConstructionCountActivity extends BaseActivity {

    WebView webView ;

    ProgressDialog progressDialog ;
    String url = "http://203.0.113.10:7003/MOBILE/demo/constructionCount.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.construction_count);

        webView = (WebView) findViewById(R.id.constructionCountWebView);
        webView.getSettings().setJavaScriptEnabled(true);

        // The anonymous subclass handles Back, because a showing dialog takes key events before
        // the activity does.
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

        // The client keeps link navigation inside this WebView, and each new page raises the
        // dialog again.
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
                // Sets the initial zoom to 90 percent, and this is applied again at the start of
                // every page.
                webView.setInitialScale(90);
                super.onPageStarted(view, url, favicon);
            }
        });

        // Loading starts only after the client is attached, so the first page also triggers
        // onPageStarted.
        webView.loadUrl(url);

    }
}
