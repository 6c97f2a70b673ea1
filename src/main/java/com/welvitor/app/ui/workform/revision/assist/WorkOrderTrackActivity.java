/*
 * Shows the operation history of one work order as a list. The caller supplies the order ID as an
 * intent extra. onCreate reads it and prepares the ListView, then initData posts the ID and the
 * logged-in username to the server behind a progress dialog. When the reply comes back,
 * parseSubmitResult turns each entry of WorkOrderList into a map with the three keys
 * WorkOrderTrackAdapter reads. initListAdapter then installs that adapter on the list.
 */
package com.welvitor.app.ui.workform.revision.assist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.adapter.workform.revision.WorkOrderTrackAdapter;
import com.welvitor.app.bean.base.Session;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderTrackActivity extends BaseActivity{

	private static final String TAG = "MainActivity";

	private static final String mTitleName = "工单轨迹";

	private Dialog mPgDialog;
	private Resources res;

	private ListView listView;

	private Session session;
	/**
	 * Taken from the launching intent; it is sent to the server under the key WorkOrderId.
	 */
	private String workOrderId;

	private AjaxCallback<JSONObject> replyOrderCallback;

	private WorkOrderTrackAdapter trackAdapter;

	private Context context;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_listview);

		showSupportActionBar(mTitleName, true, false);

		context = this;
		res = getResources();
		// The caller must put a string extra named WorkOrderID on the intent.
		workOrderId = getIntent().getExtras().getString("WorkOrderID");

		listView = (ListView) findViewById(R.id.listview1);
		listView.setDividerHeight(0); 
		// 初始化

		initData();

	}

	/**
	 * Creates a new adapter on each call; the list may be null when the reply held no entries.
	 */
	private void initListAdapter(List<Map<String, Object>> list) {

		trackAdapter = new WorkOrderTrackAdapter(context, list);
		listView.setAdapter(trackAdapter);

	}

	/**
	 * 初始化 -- 查询
	 */
	private void initData() {

		JSONObject json = new JSONObject();
		try {
			// 工单编码
			json.put("WorkOrderId", workOrderId);
			// 当前登陆 用户名
			json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
			// 服务类型
			json.put("ServiceType", "SVC0006");

			Map<String, Object> params = ParamHelper
					.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/track/query", json);

			// The progress dialog opens before the request and is dismissed in the callback, or
			// aborts the request if the user cancels it.
			mPgDialog = this.createPgDialog(R.string.load_ing);
			mPgDialog.show();

			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}
			};

			Log.e(TAG, "请求参数json:" + json.toString());

			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/track/query", params,
					JSONObject.class, replyOrderCallback);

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

	private Dialog createPgDialog(int msgId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(msgId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog stops the pending request through aQuery.ajaxCancel().
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private void parseSubmitResult(String url, JSONObject json,
			AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("工单轨迹返回数据", json.toString());

				JSONArray orderArr = json.optJSONArray("WorkOrderList");

				// 返回中可能没有工单列表
				int len = orderArr == null ? 0 : orderArr.length();
				Log.e(TAG, len + "~~~~" + orderArr);
				List<Map<String, Object>> list = null;
				// With no entries, list stays null and that null is passed to initListAdapter.
				if (orderArr != null && len != 0) {
					list = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = (JSONObject) orderArr.get(i);
						Map<String, Object> map = new HashMap<String, Object>();

						// childName, twoStatusTime and operInfo are the keys WorkOrderTrackAdapter
						// reads from each row map.
						map.put("childName", itemObj.optString("OperAction"));
						map.put("twoStatusTime", itemObj.optString("OperTime"));

						// An entry without an OperTime is treated as not yet handled and shows
						// 待处理. Otherwise the staff name and comments are joined with no separator:
						// OperStaffName "StaffA" and Comments "ok" give "StaffAok".
						if (itemObj.optString("OperTime").equals(""))
							map.put("operInfo", "待处理");
						else
							map.put("operInfo", itemObj.optString("OperStaffName")
									+ itemObj.optString("Comments"));

						list.add(map);
					}

				}

				// Rows keep the order of WorkOrderList in the reply.
				initListAdapter(list);
			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

}
