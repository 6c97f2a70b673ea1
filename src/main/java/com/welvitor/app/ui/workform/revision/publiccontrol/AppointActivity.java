/*
 * Assigns a work order to a chosen party with a reason. onCreate reads the order extras, wires the
 * buttons and requests the reason list, which parseAppointReasonTypeResult turns into spinner
 * items. The picker button opens OrgStaffTreeView, and its result (request code 131) sets
 * cooperatorStaffId, the shown name and mType. Confirm asks first, then doSubmit posts the order,
 * the party, the comments and the selected reason code. On success the activity finishes with a
 * REFRESH result. Each request stores its progress dialog in mPgDialog, and the callbacks dismiss
 * it.
 */
package com.welvitor.app.ui.workform.revision.publiccontrol;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.OrgStaffTreeView;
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
 * @description 故障指派
 * 
 */
public class AppointActivity extends BaseActivity {
	private static final String TAG = AppointActivity.class.getSimpleName();
	private static final String mTitleName = "指派";

	private Session session;
	private Resources res;

	private String workOrderId;
	private String workOrderCode;
	private EditText mCooperator;
	private Button mChooseCooperatorBtn;
	/**
	 * Stays null until the picker returns a party; doSubmit refuses to send while it is null.
	 */
	private Long cooperatorStaffId;
	private EditText Comments;
	
	private AjaxCallback<JSONObject> replyOrderCallback;

	/**
	 * Request code checked in onActivityResult; the party picker uses 131 instead.
	 */
	private int LOAD_RECOVER_REASON = 1;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private EditText mRecoverReason;
	private Dialog mPgDialog;
	private EditText mMaintainStaffTel;
	private Spinner mMaintainStaff;
	private String[] mMaintainStaffArr;
	private ArrayAdapter<String> mMaintainStaffAdapter;
	private String mAlarmState;
	private Map<String, String> mMaintainStaffMap;
	private List<Map<String, String>> mMaintainStaffList = new ArrayList<Map<String, String>>();
	private String orderId;
	private String OrderClass = null;

	private AjaxCallback<JSONObject> workOrderViewDataCallback;
	private Spinner sp_appoint_reason;
	private String[] mAppointReasonArr;
	/**
	 * Parallel to mAppointReasonArr, so spinner position i maps to entry i here. It stays empty
	 * when the server returns no reasons, and the spinner then holds only a placeholder item.
	 */
	private List<Map<String, String>> appointReasonList = new ArrayList<Map<String, String>>();

	private ArrayAdapter<String> appointReasonTypeAdapter;
	/**
	 * Reason code sent as DispReasonId. It is set to the first reason after loading and updated on
	 * each selection. It stays null when no reasons were returned.
	 */
	private String appoint_reason_type_et_id;
	private JsonAjaxCallback<JSONObject> appointReasonCallback;
	private Long orgId;

	/**
	 * Party type copied from the picker result and sent as DispPartyType; null until a party is
	 * picked.
	 */
	private String mType;
	private final static String ORG_TYPE = "ORG";
	private final static String STAFF_TYPE = "STA"; 
	private final static String JOB_TYPE = "JOB"; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_fault_appoint_bz);
		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();

		 Comments = (EditText) findViewById(R.id.return_order_comment);
		
		Bundle data = this.getIntent().getExtras();
		// getExtras is used without a null check, so the starting intent must carry extras.
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("WorkOrderCode");
		orderId = data.getString("OrderID");

		TextView workOrderText = (TextView) findViewById(R.id.workorder_code_content_tv);
		workOrderText.setText(workOrderCode);

		OrderClass = data.getString("OrderClass");

		mCooperator = (EditText) findViewById(R.id.co_operator_et);
		mChooseCooperatorBtn = (Button) findViewById(R.id.choose_cooperator_btn);
		mChooseCooperatorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The org id of the current job is turned into a string by concatenation, and the
				// picker is limited to staff parties.
				intent.putExtra("OrgId", session.getCurrentJob().getOrgId() + "");
				intent.putExtra("PartyType", STAFF_TYPE);
				intent.setClass(AppointActivity.this, OrgStaffTreeView.class);
				startActivityForResult(intent, 131);
			}
		});
		
		// initControls must run before the reason request, because its success handler writes to
		// sp_appoint_reason.
		initControls();
		initAppointsDatas();
	}

	private void initAppointsDatas() {
		JSONObject json = new JSONObject();
		try {
			// The dialog is shown before the request starts, and the callback dismisses it
			// whatever the outcome.
			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();

			json.put("WorkOrderID", workOrderId);

			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/appoint/reason/query", json);

			appointReasonCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();

					parseAppointReasonTypeResult(url, json, status);

				}
			};
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/appoint/reason/query", params, JSONObject.class, appointReasonCallback);

		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	protected void parseAppointReasonTypeResult(String url, JSONObject json, AjaxStatus status) {
		// The parser's onSuccess holds the handling of an accepted response; JsonCallbackHandler
		// decides whether it runs.
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// 获得指派原因列表
				JSONArray cancelReasonTypeArr = json.optJSONArray("CANCEL_REASON_LIST");

				// Example: two reasons give a two-item name array and two maps in
				// appointReasonList. The first reason's code becomes the default.
				if (cancelReasonTypeArr != null && cancelReasonTypeArr.length() > 0) {
					mAppointReasonArr = new String[cancelReasonTypeArr.length()];
					for (int i = 0; i < cancelReasonTypeArr.length(); i++) {
						JSONObject cancelReason = cancelReasonTypeArr.getJSONObject(i);

						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_REASON_CODE", cancelReason.getString("ReasonCode"));
						map.put("RETURN_REASON_NAME", cancelReason.getString("ReasonName"));

						// The list is appended to and never reset. It starts empty because this
						// request is made once, from onCreate.
						appointReasonList.add(map);

						mAppointReasonArr[i] = cancelReason.getString("ReasonName");
					}

					// 默认取第一项指派原因的值
					appoint_reason_type_et_id = appointReasonList.get(0).get("RETURN_REASON_CODE");
				} else {
					// Placeholder item with no matching list entry, so appoint_reason_type_et_id
					// stays null.
					mAppointReasonArr = new String[1];
					mAppointReasonArr[0] = "\u6682\u65e0\u6307\u6d3e\u539f\u56e0";
				}

				appointReasonTypeAdapter = new ArrayAdapter<String>(AppointActivity.this, android.R.layout.simple_spinner_item, mAppointReasonArr);
				appointReasonTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_appoint_reason.setAdapter(appointReasonTypeAdapter);
				sp_appoint_reason.setOnItemSelectedListener(new AppointReasonSelectedListener());
				// The spinner is only shown once it has items.
				sp_appoint_reason.setVisibility(View.VISIBLE);
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

	public void initControls() {
		sp_appoint_reason = (Spinner) findViewById(R.id.sp_appoint_reason);

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission always goes through this confirmation dialog.
				CustomDialog.Builder builder = new CustomDialog.Builder(AppointActivity.this);
				builder.setMessage("\u786e\u5b9a\u8981\u6307\u6d3e\u5417?");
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
						dialog.dismiss();// 点击取消后，关闭对话框
					}
				});

				builder.create().show();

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

	/**
	 * Posts the work order id and the user name to the same appoint endpoint, with
	 * workOrderViewDataCallback as the callback.
	 */
	private void initDatas() {

		mPgDialog = createPgDialog(R.string.loading_and_wait);
		mPgDialog.show();

		JSONObject json = new JSONObject();
		try {
			json.put("WorkOrderID", workOrderId);
			json.put("UseName", session.getStaffInfo().getUsername());

			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/appoint", json);

			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/appoint", params, JSONObject.class, workOrderViewDataCallback);

		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}

	}

	/**
	 * Cancelling the dialog, for example with back, cancels the pending aQuery requests and closes
	 * it. The caller stores the returned dialog in mPgDialog.
	 */
	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(AppointActivity.this, res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private void doSubmit() {

		JSONObject json = new JSONObject();
		// In practice the guard rests on cooperatorStaffId, which only the picker branch of
		// onActivityResult sets. Without a pick, an alert is shown instead.
		if (mCooperator.getText()!=null && cooperatorStaffId!=null && !"".equals(cooperatorStaffId)) {
		try {

			json.put("WorkOrderID", workOrderId);
			json.put("UseName", session.getStaffInfo().getUsername().toString());
			json.put("DispComments", Comments.getText());
			json.put("DispPartyType", mType);
			json.put("DispPartyId", cooperatorStaffId);
			// The value is null when no reasons were loaded.
			json.put("DispReasonId", appoint_reason_type_et_id);// 指派原因（传数据库表中的code）
			json.put("OrderClass", OrderClass);
			json.put("OrderID", orderId);
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/appoint", json);

			// The dialog is created after the parameters are built, so a failure while building
			// them leaves no dialog open.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();

			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					// The dialog is dismissed before parsing, so result alerts do not appear under
					// the progress dialog.
					AppointActivity.this.mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}
			};
			Log.e(TAG, "\u8bf7\u6c42\u53c2\u6570json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/appoint", params, JSONObject.class, replyOrderCallback);
		} catch (JSONException e) {
			// This catch comes before the general one, so JSON errors get their own message.
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
		}else{

			new DialogFactory().createAlertDialog(AppointActivity.this, "\u63d0\u793a", "\u8bf7\u9009\u62e9\u4eba\u5458!", "\u786e\u5b9a").show();
		}
		
	}

	private void parseSubmitResult(String url, JSONObject json, AjaxStatus status) {
		// On success, confirming sets the REFRESH result code before finishing, so the calling
		// screen learns the order changed.
		JsonResultParser parser = new JsonResultParser(AppointActivity.this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				CustomDialog.Builder builder = new CustomDialog.Builder(AppointActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
						dialog.dismiss();
						finish();
					}
				});
				builder.create().show();
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {

			super.onActivityResult(requestCode, resultCode, data);
			// This branch writes the returned reason name into mRecoverReason.
			if (requestCode == LOAD_RECOVER_REASON) {// 选择恢复原因
				if (resultCode == RESULT_OK) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						String recoverReasonId = extras.getString("RecoverReasonId");
						String recoverReasonName = extras.getString("RecoverReasonName");
						mRecoverReason.setText(recoverReasonName);
					}
				}
			}else if (requestCode == 131 && RESULT_OK == resultCode) {
				Bundle extras = data.getExtras();
				
				// A picker returning "1024" stores 1024L. A missing or non-numeric id throws
				// before any field changes, so the previous selection is kept.
				long objId = Long.parseLong(extras.getString("partyId"));
				String objName = extras.getString("partyName");
				String partyType = extras.getString("partyType");

				cooperatorStaffId = objId;
				mCooperator.setText(objName);
				
				// The party type comes from the picker, not from STAFF_TYPE, and is later sent as
				// DispPartyType.
				mType = partyType; 	
				Log.d(TAG, "cooperatorStaffId==>" + cooperatorStaffId);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Maps a spinner position to the reason code that doSubmit sends.
	 */
	class AppointReasonSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// 无指派原因时只有占位项，不取值
			if (arg2 >= appointReasonList.size()) {
				return;
			}
			Map<String, String> cancelReasonMap = appointReasonList.get(arg2);
			appoint_reason_type_et_id = cancelReasonMap.get("RETURN_REASON_CODE");
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
}
