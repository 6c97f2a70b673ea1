package com.welvitor.app.ui.workform.revision.kt.contorl;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开通工单(监控)详情：按 WorkOrderID/OrderID 查询工单详情，逐项显示 名称/值
 */
public class WorkOrderDetailKtActivity extends BaseActivity {

	private static final String TAG = WorkOrderDetailKtActivity.class.getSimpleName();
	private static final String mTitleName = "工单详情";

	private String workOrderId;
	private String orderId;

	private ListView mDetailListView;
	private TextView mEmptyView;
	private SimpleAdapter mAdapter;
	private List<Map<String, String>> mRows = new ArrayList<Map<String, String>>();
	private Dialog mPgDialog;
	private JsonAjaxCallback<JSONObject> workOrderDetailCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_detail_kt);
		showSupportActionBar(mTitleName, true, false);

		Bundle data = getIntent().getExtras();
		if (data != null) {
			workOrderId = data.getString("WorkOrderID");
			orderId = data.getString("OrderID");
		}
		Log.i(TAG, "workOrderId==>" + workOrderId + ",orderId==>" + orderId);

		initControls();
		initAjaxCallback();
		loadRemoteData();
	}

	private void initControls() {
		mDetailListView = (ListView) findViewById(R.id.workorder_detail_kt_lv);
		mEmptyView = (TextView) findViewById(R.id.workorder_detail_kt_empty_tv);
		mDetailListView.setEmptyView(mEmptyView);
		mAdapter = new SimpleAdapter(this, mRows, android.R.layout.simple_list_item_2,
				new String[] { "name", "value" }, new int[] { android.R.id.text1, android.R.id.text2 });
		mDetailListView.setAdapter(mAdapter);
	}

	private void initAjaxCallback() {
		workOrderDetailCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	private void loadRemoteData() {
		JSONObject json = new JSONObject();
		try {
			json.put("WorkOrderID", workOrderId);
			json.put("OrderID", orderId);
			json.put("staffId", SessionManager.getInstance().getStaffId());
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/barrier/detail", json);

			mPgDialog = new DialogFactory().createProgressDialog(this,
					getResources().getString(R.string.loading_and_wait));
			mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					aQuery.ajaxCancel();
					dialog.dismiss();
				}
			});
			mPgDialog.show();

			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/barrier/detail", params,
					JSONObject.class, workOrderDetailCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				mRows.clear();
				Object detail = json.opt("workorderDetail");
				if (detail instanceof JSONArray) {
					JSONArray arr = (JSONArray) detail;
					for (int i = 0; i < arr.length(); i++) {
						JSONObject item = arr.optJSONObject(i);
						if (item != null) {
							addRows(item);
						}
					}
				} else if (detail instanceof JSONObject) {
					addRows((JSONObject) detail);
				}
				mAdapter.notifyDataSetChanged();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	/** 每个字段一行：名称/值 */
	private void addRows(JSONObject item) {
		Iterator<?> keys = item.keys();
		while (keys.hasNext()) {
			String key = String.valueOf(keys.next());
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", key);
			row.put("value", item.isNull(key) ? "" : item.optString(key));
			mRows.add(row);
		}
	}
}
