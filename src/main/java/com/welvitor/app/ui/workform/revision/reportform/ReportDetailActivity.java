/*
 * Fetches the detail rows of one report for a given month and year, then shows them both as a list
 * and as a line chart that compares the chosen month with the month before. onCreate reads the
 * extras, creates the callback, sets up the views and sends the first request; the action-bar
 * button sends it again. A successful reply is copied into the shared list field, which the
 * adapter reads on every call. getData turns the same list into JavaScript literals for the chart,
 * and loadFlowHtml then hands these to line.html through refershView.
 */
package com.welvitor.app.ui.workform.revision.reportform;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ReportDetailActivity extends BaseActivity {

	private Resources res;
	private Session session;
	private Dialog mPgDialog;
	private AjaxCallback<JSONObject> queryReportCallback;
	private ListView listView;
	private List<Map<String, String>> list;
	WebView webView;
	private String reportType;
	private String mTitleName = "报表详情";
	/**
	 * Filled from the launch extras and sent with every request.
	 */
	private String reportCode = "";
	private String qryMonth = "";
	private String qryYear = "";
	private String qryUrl = "";
	private String reportName = "";
	
	/**
	 * JavaScript literal text built by getData and jsString, spliced straight into the chart
	 * script.
	 */
	private String titleText = "";
	private String Yname = "";
	private String Xcategories = "";
	private String series="";
	private String seriesName="";
	private String BarData="";
	private MyAdapter adapter;
	private TextView report_name;
	private ImageButton reportBtn;
	Handler handler = new Handler();
	/**
	 * Script waiting to run when the next page finishes loading; the WebView client takes it and
	 * clears it, so it runs at most once per assignment.
	 */
	private String pendingJs = null;
	
	@SuppressLint("NewApi")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.report_detail);
		this.res = this.getResources();
        session = this.mAppContext.getSession();
		
		Bundle data = this.getIntent().getExtras();
		reportCode = data.getString("reportCode");
		qryMonth = data.getString("month");
		qryYear = data.getString("year");
		reportName = data.getString("reportName");
		
		// String.valueOf turns a null name into the text "null", so the chart title is then "null"
		// instead of a crash.
		titleText = jsString(String.valueOf(reportName));
		Yname = "'百分比(%)'";
		if (reportName != null){
			mTitleName = reportName;
		}
		showSupportActionBar(mTitleName, true, true);
        // Refresh repeats the same query; a successful reply replaces the list and redraws the
        // chart.
        final  ImageButton ibtnRefresh = (ImageButton)  this.getActionBar().getCustomView().findViewById(R.id.right_btn);
        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	queryReport();
            }
        });


		// The callback must exist before queryReport passes it to the request, and initControl
		// must run before a reply can touch the list view or the WebView.
		initAjaxCallback();
		this.initControl();
		// 加载报表数据
		this.queryReport();
	}

	private void initControl() {
		this.listView = (ListView) this.findViewById(R.id.object_list_view);
		report_name = (TextView) this.findViewById(R.id.report_name);
		report_name.setText(reportName);
		webView = (WebView) this.findViewById(R.id.reportwebview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		webView.getSettings().setNeedInitialFocus(false);
		webView.addJavascriptInterface(this, "SurveyUtil");
		webView.setWebChromeClient(new WebChromeClientSelf(this));
		// Runs the queued chart script once the page has loaded, so refershView is already defined
		// when it is called.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (pendingJs != null) {
					String js = pendingJs;
					pendingJs = null;
					view.loadUrl(js);
				}
			}
		});
		webView.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
	}
	
	/**
	 * Builds the category, current-month and previous-month arrays from the list, then the
	 * two-entry series with month names; with no rows the chart fields keep their previous values.
	 */
	void getData(){
		String currentMon = "";
		String lastMon = "";
		String lMon = ""; 
		// The previous month wraps around: "3" gives "2月", while "1" or a null month gives "12月".
		if (qryMonth != null && !qryMonth.equals("1")){
			lMon = String.valueOf(Integer.parseInt(qryMonth)-1)+"月";
		} else{
			lMon = "12月";
		}
		if (list != null && list.size() > 0){
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			StringBuffer sbCur = new StringBuffer();
			sbCur.append("[");
			StringBuffer sbLast = new StringBuffer();
			sbLast.append("[");
	
			// Each entry is appended as " value," and the trailing comma is cut off below; rows
			// {A, 90%, 85} and {B, 80, 70} give ["A", "B"], [ 90, 80] and [ 85, 70].
			for(int i=0;i<list.size();i++){
				Map<String,String> _map = list.get(i);
				String cm = _map.get("currentMon");
				String lm = _map.get("lastMon");
				sb.append(" ").append(jsString(_map.get("rateName"))).append(",");
				sbCur.append(" ").append(jsNumber(cm)).append(",");
				sbLast.append(" ").append(jsNumber(lm)).append(",");
			}	
			// Checks that at least one entry follows the bracket before the trailing comma is
			// removed.
			if (sb != null && sb.length() > 2){
				Xcategories = sb.substring(0, sb.length()-1);
				Xcategories = Xcategories+"]";
			}
			if (sbCur != null && sbCur.length() > 2){
				currentMon = sbCur.substring(0, sbCur.length()-1);
				currentMon = currentMon+"]";
			}
			if (sbLast != null && sbLast.length() > 2){
				lastMon = sbLast.substring(0, sbLast.length()-1);
				lastMon = lastMon+"]";
			}
			// With month "3" the result is [{ name: "3月", data: [...]}, {name: "2月",data: [...]
			// }].
			series = "[{ name: " + jsString(qryMonth + "月") + ", data: " + currentMon
					+ "}, {name: " + jsString(lMon) + ",data: " + lastMon + " }]";
		}
	}

	private static String jsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	/**
	 * Drops percent signs and surrounding blanks and keeps the text only if BigDecimal accepts it
	 * as a number: "12.5%" gives 12.5, while "N/A" or an empty value gives an empty string.
	 */
	private static String jsNumber(String value) {
		String v = value.replace("%", "").trim();
		try {
			new BigDecimal(v);
		} catch (NumberFormatException e) {
			return "";
		}
		return v;
	}
	
	void loadFlowHtml() {
		
		webView.stopLoading();
		webView.clearFocus();
		webView.clearHistory();
		// The type is forced here, so only the line branch runs and the pie and bar branches are
		// never reached.
		reportType = "line";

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
			final String drawLine = "javascript:refershView(" + titleText
					+ "," + Yname + "," + Xcategories + "," + series
					+ ");";
			// Queued before loadUrl so that the finish event of this load picks it up.
			pendingJs = drawLine;
			webView.loadUrl("file:///android_asset/www/line.html");
			// The same script is also sent one second after the load starts, so the chart receives
			// the same data a second time.
			handler.postDelayed(new Runnable() {
				public void run() {

					webView.loadUrl(drawLine);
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


	private void initAjaxCallback() {

		queryReportCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	private void queryReport() {
		final JSONObject data = new JSONObject();
		try {

			// A missing job or staff record throws here and is reported by the generic Exception
			// branch, so no request is sent.
			data.put("JobId", session.getCurrentJob().getJobId());
			data.put("Username", session.getStaffInfo().getUsername());
			data.put("reportCode",reportCode);
			data.put("qryMonth",qryMonth);
			data.put("qryYear",qryYear);

			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/reportDetailEntrance", data);
			// The dialog is shown before the request is sent, and the callback dismisses it.
			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/reportDetailEntrance", params, JSONObject.class, queryReportCallback);

		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// A missing or empty WorkOrderList returns early, which leaves the previous list,
				// list view and chart unchanged.
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				int len = workOrderArr != null ? workOrderArr.length() : 0;
				if (workOrderArr == null || len == 0) {
					
					return;
				}
				// A new list replaces the old one, and the adapter set below reads it through the
				// field.
				list = new ArrayList<Map<String, String>>(len);
				for (int i = 0; i < len; i++) {
					JSONObject itemObj = workOrderArr.getJSONObject(i);
					Map<String, String> map_ = new HashMap<String, String>();
					// Missing keys become empty strings, so the adapter and getData read text
					// rather than a missing value.
					map_.put("rateName", itemObj.optString("rateName", ""));
					map_.put("currentMon", itemObj.optString("currentMon", ""));
					map_.put("lastMon", itemObj.optString("lastMon", ""));
					map_.put("chainRate", itemObj.optString("chainRate", ""));
					map_.put("direction", itemObj.optString("direction", ""));
					list.add(map_);
				}
				
				if (list != null && list.size()>0) {
					MyAdapter myAdapter = new MyAdapter(ReportDetailActivity.this);
					listView.setAdapter(myAdapter);
				}
				// The chart data must be built from the new list before loadFlowHtml puts it into
				// the script.
				getData();
				loadFlowHtml();
			}
		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	

	private Dialog createPgDialog(int msgId) {
		// The local variable shadows the field; queryReport stores the returned dialog.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(msgId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog also stops the pending request, so its callback does not
				// update the screen.
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	/**
	 * Row adapter over the activity's list field; it is created only after the list holds at least
	 * one row, because getCount reads its size.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			
			return 0;
		}

		/**
		 * Row views are reused through the ViewHolder stored in the view tag, so the views are
		 * looked up only when a row view is first inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.report_entrance_item, null);
				holder.rateName = (TextView) convertView.findViewById(R.id.rateName);
				holder.currentMon = (TextView) convertView.findViewById(R.id.currentMon);
				holder.lastMon = (TextView) convertView.findViewById(R.id.lastMon);
				holder.chainRate = (TextView) convertView.findViewById(R.id.chainRate);
				holder.direction = (TextView) convertView.findViewById(R.id.direction);
				holder.direction_v = (TextView) convertView.findViewById(R.id.direction_v);
				holder.linearLayout11 = (LinearLayout) convertView.findViewById(R.id.linearLayout11);
				holder.linearLayout11.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.rateName.setText(list.get(position).get("rateName"));
			holder.currentMon.setText(list.get(position).get("currentMon"));
			holder.lastMon.setText(list.get(position).get("lastMon"));
			holder.chainRate.setText(list.get(position).get("chainRate"));
			holder.direction.setText(list.get(position).get("direction"));
			// "up" shows the green marker and "down" the red one; any other value clears the
			// background, so a reused row does not keep an old colour.
			if (holder.direction.getText()!=null && holder.direction.getText().equals("up")) {
				holder.direction_v.setBackgroundResource(R.drawable.green);
			} else if(holder.direction.getText()!=null && holder.direction.getText().equals("down")){
				holder.direction_v.setBackgroundResource(R.drawable.red);
			} else {
				holder.direction_v.setBackgroundResource(0);
			}

			return convertView;
		}

	}

	
	/**
	 * Holds the looked-up views of one row; it is stored as the view tag for reuse.
	 */
	public final class ViewHolder {
		public TextView rateName;
        public TextView currentMon;
        public TextView lastMon;
        public TextView chainRate;
        public TextView direction;
        public TextView direction_v;
        LinearLayout linearLayout11;
	}

}
