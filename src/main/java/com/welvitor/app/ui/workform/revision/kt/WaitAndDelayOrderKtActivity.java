package com.welvitor.app.ui.workform.revision.kt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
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
import org.json.JSONObject;

/**
 * 开通工单待装(监控)：选择待装原因、填写说明后提交；成功后返回REFRESH
 * 输入: WorkOrderID, OrderID, OrderCode
 */
public class WaitAndDelayOrderKtActivity extends BaseActivity {

	private static final String TAG = WaitAndDelayOrderKtActivity.class.getSimpleName();
	private static final String mTitleName = "待装";
	private static final String REASON_URL = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/waitorder/reason/query";
	private static final String SUBMIT_URL = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/waitorder/submit";

	private Resources res;
	private Dialog mPgDialog;
	private String workOrderId;
	private String orderId;
	private String workOrderCode;
	private String waitReasonId;
	private List<Map<String, String>> waitReasonList = new ArrayList<Map<String, String>>();

	private Spinner mWaitReasonType;
	private EditText mWaitReasonDesc;
	private JsonAjaxCallback<JSONObject> reasonCallback;
	private JsonAjaxCallback<JSONObject> submitCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_wait_kt);
		res = getResources();
		showSupportActionBar(mTitleName, true, false);

		Bundle data = getIntent().getExtras();
		if (data != null) {
			workOrderId = data.getString("WorkOrderID");
			orderId = data.getString("OrderID");
			workOrderCode = data.getString("OrderCode");
		}
		Log.d(TAG, "workOrderId==>" + workOrderId + ",workOrderCode==>" + workOrderCode);

		initAjaxCallback();
		initControls();
		loadReasons();
	}

	private void initAjaxCallback() {
		reasonCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseReasonResult(url, json, status);
			}
		};
		submitCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	private void initControls() {
		((TextView) findViewById(R.id.workorder_code_tv)).setText(workOrderCode);
		mWaitReasonType = (Spinner) findViewById(R.id.wait_reason_type);
		mWaitReasonDesc = (EditText) findViewById(R.id.wait_reason_describe_et);

		((Button) findViewById(R.id.confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isBlank(mWaitReasonDesc.getText())) {
					UIHelper.toastMessage(WaitAndDelayOrderKtActivity.this, R.string.wait_kt_reason_null);
					return;
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(WaitAndDelayOrderKtActivity.this);
				builder.setMessage(res.getString(R.string.confirm_to_wait_kt_order));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doSubmit();
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		((Button) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private Dialog createPgDialog(int resId) {
		Dialog dialog = new DialogFactory().createProgressDialog(this, res.getString(resId));
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/** 查询待装原因 */
	private void loadReasons() {
		JSONObject json = new JSONObject();
		try {
			json.put("WorkOrderID", workOrderId);
			Map<String, Object> params = ParamHelper.buildJSONParam(REASON_URL, json);
			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();
			aQuery.ajax(REASON_URL, params, JSONObject.class, reasonCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/** 提交待装 */
	private void doSubmit() {
		JSONObject json = new JSONObject();
		try {
			json.put("WorkOrderID", workOrderId);
			json.put("OrderID", orderId);
			json.put("workOrderCode", workOrderCode);
			json.put("staffId", SessionManager.getInstance().getStaffId());
			json.put("ReasonCode", waitReasonId);
			json.put("ReasonName", mWaitReasonType.getSelectedItem() == null ? ""
					: mWaitReasonType.getSelectedItem().toString());
			json.put("ReasonDesc", mWaitReasonDesc.getText().toString());
			Map<String, Object> params = ParamHelper.buildJSONParam(SUBMIT_URL, json);
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax(SUBMIT_URL, params, JSONObject.class, submitCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	private void parseReasonResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray reasonArr = json.optJSONArray("CANCEL_REASON_LIST");
				waitReasonList.clear();
				String[] names;
				if (reasonArr != null && reasonArr.length() > 0) {
					names = new String[reasonArr.length()];
					for (int i = 0; i < reasonArr.length(); i++) {
						JSONObject reason = reasonArr.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_REASON_CODE", reason.optString("ReasonCode"));
						map.put("RETURN_REASON_NAME", reason.optString("ReasonName"));
						waitReasonList.add(map);
						names[i] = reason.optString("ReasonName");
					}
					waitReasonId = waitReasonList.get(0).get("RETURN_REASON_CODE");
				} else {
					names = new String[] { "暂无待装原因" };
					waitReasonId = "";
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(WaitAndDelayOrderKtActivity.this,
						android.R.layout.simple_spinner_item, names);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mWaitReasonType.setAdapter(adapter);
				mWaitReasonType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						if (position < waitReasonList.size()) {
							waitReasonId = waitReasonList.get(position).get("RETURN_REASON_CODE");
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				CustomDialog.Builder builder = new CustomDialog.Builder(WaitAndDelayOrderKtActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
						finish();
					}
				});
				builder.create().show();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
}
