/*
 * Shows a chart in a WebView once a server request succeeds. onCreate builds the request address
 * from the "url" extra, creates the response callback, then sends the staff details while a
 * progress dialog is shown. The callback closes the dialog and passes the reply to
 * JsonCallbackHandler, whose success hook calls loadFlowHtml with the "reportType" extra.
 * loadFlowHtml picks a bundled HTML page by that type; only the line page is given data, a fixed
 * sample set pushed into refershView once the page has loaded, and the reply's content is never
 * read.
 */
package com.welvitor.app.ui.workform.revision.reportform;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonReportActivity extends BaseActivity {

	private Resources res;
	private Session session;
	private Dialog mPgDialog;
	/**
	 * Built once in initAjaxCallback and handed to every request, so it must exist before
	 * queryReport runs.
	 */
	private AjaxCallback<JSONObject> queryReportCallback;
	private String dynamicUrl;
	WebView webView;
	private String reportType;
	/**
	 * Handler() binds to the looper of the thread that constructs it, and activities are
	 * constructed on the main thread, so posted runnables run on the UI thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_report_template);
		this.res = getResources();
		session = mAppContext.getSession();
		
		Bundle data = this.getIntent().getExtras();
		// Without extras no request is sent and the WebView is never loaded.
		if (data != null) {
			this.reportType = data.getString("reportType");
			String url = data.getString("url");
			// The extra is appended directly to a fixed server prefix, so it must begin with the
			// path separator; "/report" gives ".../client/report".
			this.dynamicUrl = "http://203.0.113.10:7003/MOBILE/api/client" + url;
			// The callback must be created first because queryReport passes it to the request.
			initAjaxCallback();

			// 加载一个查询
			queryReport();
		}
	}
	
	/**
	 * Sets up the WebView each time it is called, then loads the asset page for the given type;
	 * null, empty or unknown types fall back to blank.html.
	 */
	void loadFlowHtml(String reportType) {
		webView = (WebView) this.findViewById(R.id.reportwebview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		webView.getSettings().setNeedInitialFocus(false);
		// Makes this activity reachable from page scripts under the name SurveyUtil.
		webView.addJavascriptInterface(this, "SurveyUtil");
		webView.setWebChromeClient(new WebChromeClientSelf(this));
		webView.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
		if (reportType == null || reportType.equals("")) {
			webView.loadUrl("file:///android_asset/www/blank.html");
		} else if (reportType.equals("pie")) {// 饼图
			webView.loadUrl("file:///android_asset/www/pie.html");
			handler.post(new Runnable() {
				public void run() {
				}
			});

		} else if (reportType.equals("line")) {// 折线图
			// Every field holds JavaScript source text with its own quotes or brackets, so
			// concatenating them yields a call of the form
			// refershView('title','axis',[categories],[{name:..., data:[...]}, ...]).
			final Runnable drawLine = new Runnable() {

				String titleText = "'月度平均温度'";
				String Yname = "'温度'";
				String Xcategories = "['一月','二月', '三月', '四月', '五月', '六月', '七月', '八月','九月','十月', '十一月','十二月']";
				String data1 = "[10.0, 7, 5, 9, 9, 9, 12, 13, 14, 15, 16,17]";
				String data2 = "[-0.2, 0.8, 5.7, 11.3, 17.0, 22.0, 24.8, 24.1, 20.1, 14.1, 8.6, 2.5]";
				String data3 = "[-0.9, 0.6, 3.5, 8.4, 13.5, 17.0, 18.6, 17.9, 14.3, 9.0, 3.9, 1.0]";
				String data4 = "[3.9, 4.2, 5.7, 8.5, 11.9, 15.2, 17.0, 16.6, 14.2, 10.3, 6.6, 4.8]";
				String series1 = "[{ name: '东京', data: " + data1
						+ "}, {name: '纽约',data: " + data2
						+ " }, { name: '柏林',data: " + data3
						+ " }, { name: '伦敦', data:" + data4 + " }]";

				public void run() {
					webView.loadUrl("javascript:refershView(" + titleText + ","
							+ Yname + "," + Xcategories + "," + series1 + ");");
				}
			};
			// The draw call waits for the page-finished event, so refershView is called only after
			// line.html and its scripts have loaded; the suffix check ignores any other page
			// loaded in the same view.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					if (url != null && url.endsWith("line.html")) {
						handler.post(drawLine);
					}
				}
			});
			// The client is registered before this load starts, so the finish event of this very
			// load is caught.
			webView.loadUrl("file:///android_asset/www/line.html");

		} else if (reportType.equals("bar")) {// 柱状图
			webView.loadUrl("file:///android_asset/www/bar.html");
			handler.post(new Runnable() {
				public void run() {

				}
			});
		} else {
			webView.loadUrl("file:///android_asset/www/blank.html");
		}

	}

	private void initAjaxCallback() {

		queryReportCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dialog field is assigned in queryReport before the request is sent, so it is
				// set by the time the reply arrives.
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	private void queryReport() {
		final JSONObject data = new JSONObject();
		try {

			// A missing staff record throws here; the generic Exception branch below catches it
			// and shows an alert, and no request is sent.
			data.put("staffId", session.getStaffInfo().getStaffId());
			data.put("staffName", session.getStaffInfo().getStaffName());
			data.put("Username", session.getStaffInfo().getUsername());

			Map<String, Object> params = ParamHelper.buildJSONParam(
					dynamicUrl, data);
			// The dialog is shown before the request, and the callback dismisses it.
			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();
			aQuery.ajax(dynamicUrl, params, JSONObject.class, queryReportCallback);

		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				// The reply is only checked for success; the chart type comes from the launching
				// extras.
				loadFlowHtml(reportType);
			}
		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	private Dialog createPgDialog(int msgId) {
		// The local variable shadows the field; the caller stores the returned dialog.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(msgId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog also stops the pending request, so no callback tries to
				// draw after the user backs out.
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

}
