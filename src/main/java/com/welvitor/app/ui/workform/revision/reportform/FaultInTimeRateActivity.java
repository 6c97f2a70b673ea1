/*
 * Draws a line chart in a WebView from chart data passed in the launch extras. onCreate copies the
 * "Xcategories", "titleText", "series" and "Yname" extras, fixes the type to "line", sets up the
 * WebView and calls loadFlowHtml. loadFlowHtml loads the line page and, one second later, calls
 * refershView with those values. The extras are spliced into the script unchanged, so each must
 * already be JavaScript source, such as a quoted string or an array literal.
 */
package com.welvitor.app.ui.workform.revision.reportform;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welvitor.app.bean.base.Session;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;

import org.json.JSONObject;

public class FaultInTimeRateActivity extends BaseActivity {

	private Resources res;
	private Session session;
	private Dialog mPgDialog;
	WebView webView;
	private String reportType;
	Handler handler = new Handler();
	
	/**
	 * Title, axis name, categories and series hold JavaScript literal text, not plain values;
	 * seriesName and BarData are read only by the pie branch and keep their empty defaults.
	 */
	private String titleText = "";
	private String Yname = "";
	private String Xcategories = "";
	private String series="";
	private String seriesName="";
	private String BarData="";
	private String mTitleName = "报表图形";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_report_template);
		this.res = getResources();
		session = mAppContext.getSession();
		showSupportActionBar(mTitleName, true, false);
		Bundle data =  this.getIntent().getExtras();
		Xcategories = data.getString("Xcategories");
		titleText = data.getString("titleText");
		series = data.getString("series");
		Yname = data.getString("Yname");
		JSONObject datasJsonObject = new JSONObject();
		// The type is fixed here, so loadFlowHtml always takes the line branch.
		reportType = "line";

		webView = (WebView) this.findViewById(R.id.reportwebview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		webView.getSettings().setNeedInitialFocus(false);
		webView.addJavascriptInterface(this, "SurveyUtil");
		webView.setWebChromeClient(new WebChromeClientSelf(this));
		webView.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
		loadFlowHtml();
	}
	
		void loadFlowHtml() {
			// Any load in progress is stopped and the history dropped before the page is replaced.
			webView.stopLoading();
			webView.clearFocus();
			webView.clearHistory();
			
			if (reportType == null || reportType.equals("")) {
			webView.loadUrl("file:///android_asset/www/blank.html");

			} else if (reportType.equals("pie")) {// 饼图
				webView.loadUrl("file:///android_asset/www/pie.html");
				handler.postDelayed(new Runnable() {
					public void run() {
						
						webView.loadUrl("javascript:refershView(" + titleText
								+ "," + seriesName + "," + BarData + ");");
					}
				},1000);
	
			} else if (reportType.equals("line")) {// 折线图
				webView.loadUrl("file:///android_asset/www/line.html");
				// The script is sent one second after the load starts, without waiting for a
				// page-finished event, so line.html must have defined refershView by then for the
				// chart to draw.
				handler.postDelayed(new Runnable() {
					public void run() {
	
						webView.loadUrl("javascript:refershView(" + titleText
								+ "," + Yname + "," + Xcategories + "," + series
								+ ");");
					}
				},1000);
	
			} else if (reportType.equals("bar")) {// 柱状图
				webView.loadUrl("file:///android_asset/www/bar.html");
				handler.postDelayed(new Runnable() {
					public void run() {
						webView.loadUrl("javascript:refershView(" + titleText
								+ "," + Yname + "," + Xcategories + "," + series
								+ ");");
					}
				},1000);
			} else {
				webView.loadUrl("file:///android_asset/www/blank.html");
			}
	
		}

}
