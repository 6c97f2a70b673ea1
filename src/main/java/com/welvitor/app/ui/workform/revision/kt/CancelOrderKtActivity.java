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
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通工单退单
 * 输入: WorkOrderID, OrderID, OrderCode/WorkOrderCode；成功后返回REFRESH
 */
public class CancelOrderKtActivity extends BaseActivity {

	private static final String TAG = CancelOrderKtActivity.class.getSimpleName();
	private static final String mTitleName = "退单";

	private Session session;
	private Resources res;
	private Dialog mPgDialog;

	private String workOrderId;
	private String orderId;
	private String workOrderCode;

	private List<Map<String, String>> cancelReasonList = new ArrayList<Map<String, String>>(); // 退单原因集合
	private String[] mCancelReasonArr; // 退单原因名称
	private String mCancelReasonId; // 退单原因ID

	private TextView mWorkOrderCode; // 工单编码
	private TextView mCancelStaff; // 退单人
	private Spinner mCancelReasonType; // 退单原因类型
	private EditText mCancelReason; // 退单原因说明
	private Button mConfirmBtn;
	private Button mCancelBtn;

	private JsonAjaxCallback<JSONObject> cancelReasonCallback;
	private JsonAjaxCallback<JSONObject> cancelOrderCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_cancel_kt);

		res = getResources();
		session = mAppContext.getSession();
		showSupportActionBar(mTitleName, true, false);

		Bundle data = getIntent().getExtras();
		if (data != null) {
			workOrderId = data.getString("WorkOrderID");
			orderId = data.getString("OrderID");
			workOrderCode = data.getString("WorkOrderCode");
			if (workOrderCode == null) {
				workOrderCode = data.getString("OrderCode");
			}
		}
		Log.d(TAG, "workOrderId==>" + workOrderId + ",workOrderCode==>" + workOrderCode);

		initAjaxCallback();
		initControls();
		initDatas();
	}

	private void initAjaxCallback() {
		cancelReasonCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseReasonTypeResult(url, json, status);
			}
		};

		cancelOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	private void initControls() {
		mWorkOrderCode = (TextView) findViewById(R.id.workorder_code_content_tv);
		mWorkOrderCode.setText(workOrderCode);

		mCancelStaff = (TextView) findViewById(R.id.cancel_staff_content_tv);
		mCancelStaff.setText(session.getStaffInfo().getStaffName());

		mCancelReasonType = (Spinner) findViewById(R.id.cancel_reason_type_sp);
		mCancelReason = (EditText) findViewById(R.id.cancel_reason_et);

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isBlank(mCancelReason.getText())) {
					UIHelper.toastMessage(CancelOrderKtActivity.this, R.string.cancel_kt_reason_null);
				} else {
					CustomDialog.Builder builder = new CustomDialog.Builder(CancelOrderKtActivity.this);
					builder.setMessage(res.getString(R.string.confirm_to_cancel_kt_order));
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
			}
		});

		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 查询退单原因 */
	private void initDatas() {
		JSONObject json = new JSONObject();
		try {
			json.put("WorkOrderID", workOrderId);
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/xj/kt/jiankong/reason/query", json);

			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();

			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/jiankong/reason/query", params,
					JSONObject.class, cancelReasonCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/** 提交退单 */
	private void doSubmit() {
		JSONObject json = new JSONObject();
		try {
			json.put("WorkOrderID", workOrderId);
			json.put("OrderID", orderId);
			json.put("workOrderCode", workOrderCode);
			json.put("staffId", session.getStaffInfo().getStaffId());
			json.put("userName", session.getStaffInfo().getUsername());
			json.put("cancelReasonId", mCancelReasonId);
			json.put("cancelReasonName", mCancelReasonType.getSelectedItem() == null ? ""
					: mCancelReasonType.getSelectedItem().toString());
			json.put("cancelReason", mCancelReason.getText().toString());

			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/return", json);

			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();

			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/return", params,
					JSONObject.class, cancelOrderCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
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

	private void parseReasonTypeResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray reasonArr = json.optJSONArray("CANCEL_REASON_LIST");
				cancelReasonList.clear();
				if (reasonArr != null && reasonArr.length() > 0) {
					mCancelReasonArr = new String[reasonArr.length()];
					for (int i = 0; i < reasonArr.length(); i++) {
						JSONObject reason = reasonArr.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_REASON_CODE", reason.optString("ReasonCode"));
						map.put("RETURN_REASON_NAME", reason.optString("ReasonName"));
						cancelReasonList.add(map);
						mCancelReasonArr[i] = reason.optString("ReasonName");
					}
					mCancelReasonId = cancelReasonList.get(0).get("RETURN_REASON_CODE");
				} else {
					mCancelReasonArr = new String[] { "暂无退单原因" };
					mCancelReasonId = "";
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(CancelOrderKtActivity.this,
						android.R.layout.simple_spinner_item, mCancelReasonArr);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mCancelReasonType.setAdapter(adapter);
				mCancelReasonType.setOnItemSelectedListener(new CancelReasonSelectedListener());
				mCancelReasonType.setVisibility(View.VISIBLE);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// 成功后返回，刷新上一个界面
				CustomDialog.Builder builder = new CustomDialog.Builder(CancelOrderKtActivity.this);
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

	class CancelReasonSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (position < cancelReasonList.size()) {
				mCancelReasonId = cancelReasonList.get(position).get("RETURN_REASON_CODE");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
