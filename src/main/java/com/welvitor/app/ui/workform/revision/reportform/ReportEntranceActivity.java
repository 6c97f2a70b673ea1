/*
 * Shows a list of report entries fetched from the server and opens a detail screen for the one
 * tapped. onCreate wires a refresh button and calls queryReport, which posts the current job id
 * and username while a progress dialog is showing. queryReportCallback dismisses the dialog and
 * hands the response to parseResult. On success, parseResult rebuilds the shared list of string
 * maps from WorkOrderList and attaches a new MyAdapter, whose getView reads that same list by
 * position. A row click passes that row's reportCode and rateName to ReportDetailActivity.
 */
package com.welvitor.app.ui.workform.revision.reportform;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ReportEntranceActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Rows from the last successful response, one map per entry with keys rateName, currentMon,
	 * lastMon, chainRate, direction and reportCode; MyAdapter and the row click listener read this
	 * field directly rather than a copy.
	 */
	private List<Map<String, String>> list;
	private MyAdapter adapter;

	private Session session;
	private AjaxCallback<JSONObject> queryReportCallback;
	private String dynamicUrl;
	private String reportType;

	private String mTitleName = "报表视图";
	private String titleText = ""; // 标题
	private String Yname = ""; // 纵坐标名称
	private String Xcategories = ""; // 横坐标值
	private String series = ""; // 数字总数
	private String seriesName = ""; // 数字名称
	private String BarData = ""; // 横坐标数据
	private Resources res;
	/**
	 * Progress dialog for the request in flight; a new one is created on every queryReport call
	 * and dismissed by queryReportCallback.
	 */
	private Dialog mPgDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_entrance);
		showSupportActionBar(mTitleName, true, true);

		// Looked up in the action bar's custom view, which showSupportActionBar sets up just
		// above; tapping it repeats the same request as the first load.
		ImageButton ibtnRefresh = (ImageButton) getActionBar().getCustomView()
				.findViewById(R.id.right_btn);
		ibtnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryReport();
			}
		});
		res = getResources();
		session = mAppContext.getSession();

		getIntent().getExtras();

		// 初始化ajax回调函数
		initAjaxCallback();

		// Must come after initAjaxCallback, because queryReport hands queryReportCallback to the
		// request.
		queryReport();
		listView = (ListView) findViewById(R.id.object_list_view);
	}

	private void initAjaxCallback() {
		queryReportCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dialog is dismissed before parsing, so it closes whatever the response turns
				// out to be.
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};

	}

	/**
	 * 查询报表入口
	 */
	private void queryReport() {
		JSONObject json = new JSONObject();
		try {
			// Request body: the session's current job id and the staff username; session is read
			// in onCreate before the first queryReport call.
			json.put("JobId", session.getCurrentJob().getJobId());
			json.put("Username", session.getStaffInfo().getUsername());
			Map<String, Object> params;

			params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/reportEntrance",
					json);
			// A new dialog is made per request; cancelling it asks AQuery to cancel pending
			// requests through the listener set in createPgDialog.
			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/reportEntrance", params,
					JSONObject.class, queryReportCallback);
		} catch (JSONException e) {
			// JSONException comes from the json.put calls; any other exception, for example while
			// building params, shows a generic error instead.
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
				// A missing or empty WorkOrderList leaves both list and the current adapter as
				// they were, so rows from an earlier load stay on screen.
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				int len = workOrderArr == null ? 0 : workOrderArr.length();
				if (workOrderArr != null && len != 0) {

					// Every field defaults to an empty string when absent, so getView never sets
					// null text; for example an item with only rateName gets empty currentMon,
					// lastMon, chainRate, direction and reportCode.
					list = new ArrayList<Map<String, String>>(len);
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						Map<String, String> map_ = new HashMap<String, String>();
						map_.put("rateName", itemObj.optString("rateName", ""));
						map_.put("currentMon", itemObj.optString("currentMon", ""));
						map_.put("lastMon", itemObj.optString("lastMon", ""));
						map_.put("chainRate", itemObj.optString("chainRate", ""));
						map_.put("direction", itemObj.optString("direction", ""));
						map_.put("reportCode", itemObj.optString("reportCode", ""));
						list.add(map_);
					}

					if (list != null && list.size() > 0) {
						// A fresh adapter is attached after each successful load; it holds no data
						// of its own and reads the outer list field.
						MyAdapter myAdapter = new MyAdapter(
								ReportEntranceActivity.this);

						listView.setAdapter(myAdapter);
					}
				}
			}
		};
		// JsonCallbackHandler receives the url, body and status together with the parser;
		// onSuccess above is the only behaviour this activity supplies to it.
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res
				.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * Binds entries of list into report_entrance_item rows; getItem returns null and getItemId
	 * returns 0, so row data is reached only by position in list.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A newly inflated row gets its holder and click listener once, and recycled rows keep
			// both, so the listener cannot capture position and reads it from the tag instead.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.report_entrance_item, null);
				holder.rateName = (TextView) convertView
						.findViewById(R.id.rateName);
				holder.currentMon = (TextView) convertView
						.findViewById(R.id.currentMon);
				holder.lastMon = (TextView) convertView
						.findViewById(R.id.lastMon);
				holder.chainRate = (TextView) convertView
						.findViewById(R.id.chainRate);
				holder.direction = (TextView) convertView
						.findViewById(R.id.direction);
				holder.direction_v = (TextView) convertView
						.findViewById(R.id.direction_v);
				holder.linearLayout11 = (LinearLayout) convertView
						.findViewById(R.id.linearLayout11);
				holder.linearLayout11
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 行视图会被复用，位置取自当前绑定的标签
								int itemPosition = (Integer) v.getTag();
								// The tag holds the position bound most recently to this row, so
								// the click opens the entry currently shown, not the one the row
								// was created for.
								String reportCode = list.get(itemPosition).get("reportCode");
								String month = "11";
								String year = "2014";

								String qryUrl = list.get(itemPosition).get("qryUrl");

								String reportName = list.get(itemPosition).get(
										"rateName");
								Bundle bundle = new Bundle();
								bundle.putSerializable("reportCode", reportCode);
								bundle.putSerializable("month", month);
								bundle.putSerializable("year", year);
								bundle.putSerializable("reportName", reportName);
								Intent intent = new Intent(
										ReportEntranceActivity.this,
										ReportDetailActivity.class);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, including recycled rows, so the click listener above always sees
			// the current position.
			holder.linearLayout11.setTag(position);
			holder.rateName.setText(list.get(position).get("rateName"));
			holder.currentMon.setText(list.get(position).get(
					"currentMon"));
			holder.lastMon.setText(list.get(position).get("lastMon"));
			holder.chainRate.setText(list.get(position).get("chainRate"));
			holder.direction.setText(list.get(position).get("direction"));
			// Only the exact values "up" and "down" set a colour. Any other value, including the
			// empty default, clears the background here.
			if (holder.direction.getText() != null && holder.direction.getText().equals("up")) {
				holder.direction_v.setBackgroundResource(R.drawable.green);
			} else if (holder.direction.getText() != null && holder.direction.getText().equals("down")) {
				holder.direction_v.setBackgroundResource(R.drawable.red);
			} else {
				holder.direction_v.setBackgroundResource(0);
			}
			return convertView;
		}
	}

	/**
	 * Holds the child views of one row, stored as the row view's tag so findViewById runs only
	 * when a row is inflated.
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
