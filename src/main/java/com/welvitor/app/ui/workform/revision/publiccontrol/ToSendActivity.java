/*
 * Lets the user pick a target party and a reason for a work order, then posts that choice to the
 * mobile server. onCreate reads the work order keys from the intent extras, fills the target with
 * the current job's organisation and the logged-in staff, and wires two picker buttons that open
 * OrgStaffTreeView for a result. initDatas fetches the reason list; the reply fills the reason
 * spinner and sets ReasonId, while a two-entry type spinner switches which target section is
 * visible. The confirm button asks once more and then calls doSubmit, which builds the JSON body
 * from the shared fields. A successful reply returns a refresh result and closes the activity.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
 * 转派
 */
public class ToSendActivity extends BaseActivity {
	private static final String TAG = ToSendActivity.class.getSimpleName();

	private static final String mTitleName = "转派";
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private Spinner spinnerToSend;

	/**
	 * Shared progress dialog; each request stores its new dialog here before starting, and both
	 * AJAX callbacks dismiss whatever this field holds when the reply arrives.
	 */
	private Dialog mPgDialog;
	private Resources res;
	private ArrayAdapter<String> ToSendTypeAdapter;
	private Session session;

	private AjaxCallback<JSONObject> workOrderViewDataCallback;
	private AjaxCallback<JSONObject> replyOrderCallback;

	private EditText mRecoverReason;
	private EditText mMaintainStaffTel;
	private EditText mCooperator;
	private EditText mCooperOrg;
	private ImageButton choose_target_org_btn;
	private ImageButton mChooseCooperatorBtn;
	private String mAlarmState;
	private LinearLayout coOperatorLayout;
	private LinearLayout coOperatorLayout1;
	private String workOrderId;
	private String orderId;
	private String workOrderCode;
	private EditText Comments;
	/**
	 * Request code for the reason branch of onActivityResult; the two pickers use the literal
	 * codes 131 and 133 instead.
	 */
	private int LOAD_RECOVER_REASON = 1;

	private static final String STAFF_TYPE = "STA";
	private static final String ORG_TYPE = "ORG";
	private static final String JOB_TYPE = "JOB";

	/**
	 * Sent as TransPartyType. onCreate sets it to ORG, and each picker result overwrites it with
	 * its returned partyType, so whichever picker returned last decides the type.
	 */
	private String mType;

	private Long orgId;
	/**
	 * Both start from the session and are replaced by picker results; doSubmit sends one of them
	 * as TransPartyId.
	 */
	private Long cooperatorStaffId;
	private Long cooperOrgId;

	private String[] mMaintainStaffArr;
	private ArrayAdapter<String> mMaintainStaffAdapter;
	private Spinner mMaintainStaff;
	private Map<String, String> mMaintainStaffMap;
	private List<Map<String, String>> mMaintainStaffList = new ArrayList<Map<String, String>>();

	/**
	 * Spinner labels, index-aligned with replyReasonList when reasons exist; when the server
	 * returns none it holds one placeholder label with no matching list entry.
	 */
	protected String[] mReplyReasonArr;
	protected String[] spinnerToSendArr;
	private Spinner spinnerReson;
	private ArrayAdapter<String> reasonTypeAdapter;
	private String OrderClass = null;
	private List<Map<String, String>> replyReasonList = new ArrayList<Map<String, String>>();
	/**
	 * Sent as TransReasonId; set to the first reason's code on load and to the selected reason's
	 * code afterwards, and stays null if no reasons arrived.
	 */
	private String ReasonId;
	private String serviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_fault_tosend_bz);
		showSupportActionBar(mTitleName, true, false);
		res = getResources();

		session = mAppContext.getSession();
		Bundle bundle = getIntent().getExtras();
		serviceType = bundle.getString("ServiceType");
		workOrderId = bundle.getString("WorkOrderID");
		workOrderCode = bundle.getString("WorkOrderCode");
		orderId = bundle.getString("OrderID");
		TextView mWorkOrderCode = (TextView) findViewById(R.id.workorder_code_content_tv);
		Comments = (EditText) findViewById(R.id.return_order_comment);
		mWorkOrderCode.setText(workOrderCode);
		mWorkOrderCode.setEnabled(false);
		OrderClass = bundle.getString("OrderClass");
		coOperatorLayout = (LinearLayout) findViewById(R.id.coOperatorLayout);
		coOperatorLayout1 = (LinearLayout) findViewById(R.id.coOperatorLayout1);
		mCooperator = (EditText) findViewById(R.id.co_operator_et);
		mCooperOrg = (EditText) findViewById(R.id.cooper_org_et);
		choose_target_org_btn = (ImageButton) findViewById(R.id.choose_target_org_btn);
		choose_target_org_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// String concatenation turns the org id into decimal text, e.g. 15 becomes "15".
				// Only this picker passes IsAuth.
				intent.putExtra("OrgId", "" + session.getCurrentJob().getOrgId());
				intent.putExtra("PartyType", "STA");
				intent.putExtra("IsAuth", true);
				intent.setClass(ToSendActivity.this, OrgStaffTreeView.class);
				// Request code 133 routes the picked party to cooperOrgId and mCooperOrg in
				// onActivityResult.
				startActivityForResult(intent, 133);
			}
		});
		mChooseCooperatorBtn = (ImageButton) findViewById(R.id.choose_cooperator_btn);
		mChooseCooperatorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("OrgId", "" + session.getCurrentJob().getOrgId());
				intent.putExtra("PartyType", "STA");
				intent.setClass(ToSendActivity.this, OrgStaffTreeView.class);
				// Request code 131 routes the picked party to cooperatorStaffId and mCooperator.
				startActivityForResult(intent, 131);
			}
		});

		// These defaults give doSubmit a party even if no picker is used; with mType ORG, the
		// organisation id is what gets sent.
		cooperOrgId = session.getCurrentJob().getOrgId();
		mCooperOrg.setText(session.getCurrentJob().getOrgName());
		cooperatorStaffId = session.getStaffInfo().getStaffId();
		mCooperator.setText(session.getStaffInfo().getStaffName());
		mType = ORG_TYPE;
		Log.d(TAG, "cooperatorStaffId==>" + cooperatorStaffId);

		// Order matters: initDatas passes workOrderViewDataCallback to its request and sets an
		// adapter on spinnerToSend, so initAjaxCallback and initControls must assign both first.
		initAjaxCallback();
		initControls();
		initDatas();
	}

	public void initControls() {
		spinnerReson = (Spinner) findViewById(R.id.accept_order_staff_spinner);
		spinnerToSend = (Spinner) findViewById(R.id.toSendTypespinner);
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog is the only path from the UI to doSubmit; cancelling it
				// leaves all fields as they are.
				CustomDialog.Builder builder = new CustomDialog.Builder(ToSendActivity.this);
				builder.setMessage(res.getString(R.string.confirm_to_send_order));
				builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doSubmit();
					}
				});
				builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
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

	private void initAjaxCallback() {
		// Each callback dismisses the current progress dialog before parsing, so it must be shown
		// through mPgDialog before the matching request starts.
		workOrderViewDataCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseWorkOrderViewDataResult(url, json, status);
			}
		};

		replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseSubmitResult(url, json, status);
			}
		};
	}

	private void initDatas() {

		/*
		 * { "WorkOrderID": "..." }
		 */
		JSONObject json = new JSONObject();
		try {
			json.put("WorkOrderID", workOrderId);
			// The request body carries only the work order id.
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/xj/hangup/solution/reason", json);

			// Stored in the field before the request because workOrderViewDataCallback dismisses
			// it through mPgDialog.
			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();
			Log.e("转派原因参数", json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/tosend/reason/query", params,
					JSONObject.class, workOrderViewDataCallback);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		// 转派类型
		spinnerToSendArr = new String[] { "组内转派", "跨组转派" };
		ToSendTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerToSendArr);
		ToSendTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerToSend.setAdapter(ToSendTypeAdapter);
		spinnerToSend.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String ToSendType = spinnerToSendArr[arg2];
				// Index 0 shows coOperatorLayout1 and hides coOperatorLayout; index 1 does the
				// reverse. doSubmit reads coOperatorLayout1's visibility to decide whether a staff
				// target applies.
				if ("组内转派".equals(ToSendType)) {

					coOperatorLayout.setVisibility(View.GONE);
					coOperatorLayout1.setVisibility(View.VISIBLE);

				} else {
					coOperatorLayout.setVisibility(View.VISIBLE);
					coOperatorLayout1.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

	}

	/**
	 * Returns a new dialog on each call. Cancelling it aborts the running AQuery requests through
	 * ajaxCancel.
	 */
	private Dialog createPgDialog(int textId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(textId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private void parseWorkOrderViewDataResult(String url, JSONObject json, AjaxStatus status) {

		// Only onSuccess adds behaviour; failures and exceptions fall through to the base parser.
		JsonResultParser parser = new JsonResultParser(ToSendActivity.this) {
			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
			}

			@Override
			protected void onException(Exception ex) {
				super.onException(ex);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("returnJson", json.toString());
				JSONArray cancelReasonTypeArr = json.optJSONArray("CANCEL_REASON_LIST");
				// Example: two reasons A and B give mReplyReasonArr ["A","B"], two maps in
				// replyReasonList, and ReasonId set to A's code.
				if (cancelReasonTypeArr != null && cancelReasonTypeArr.length() > 0) {
					mReplyReasonArr = new String[cancelReasonTypeArr.length()];
					for (int i = 0; i < cancelReasonTypeArr.length(); i++) {
						JSONObject cancelReason = cancelReasonTypeArr.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_REASON_CODE", cancelReason.getString("ReasonCode"));
						map.put("RETURN_REASON_NAME", cancelReason.getString("ReasonName"));
						replyReasonList.add(map);
						mReplyReasonArr[i] = cancelReason.getString("ReasonName");
					}
					// Preselects the first reason so a submit without touching the spinner still
					// sends a code.
					ReasonId = replyReasonList.get(0).get("RETURN_REASON_CODE");
				} else {
					// With a missing or empty list, the spinner shows a single placeholder and
					// ReasonId is left unchanged.
					mReplyReasonArr = new String[1];
					mReplyReasonArr[0] = "暂无转派原因";
				}
				reasonTypeAdapter = new ArrayAdapter<String>(ToSendActivity.this,
						android.R.layout.simple_spinner_item, mReplyReasonArr);
				reasonTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerReson.setAdapter(reasonTypeAdapter);
				spinnerReson.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Because the list and the label array share indexes, position 1 in a
					// two-reason list yields B's code; the placeholder's position 0 fails the size
					// check and changes nothing.
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// the placeholder entry has no reason behind it
						if (arg2 < replyReasonList.size()) {
							ReasonId = replyReasonList.get(arg2).get("RETURN_REASON_CODE").toString();
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(ToSendActivity.this);
		handler.handle(url, json, status, parser);
	}

	private void doSubmit() {
		JSONObject json = new JSONObject();
		// The check needs a non-null staff id, which onCreate already fills from the session, so
		// the alert below shows only if that id or the cooperator text is null.
		if (mCooperator.getText() != null && cooperatorStaffId != null && !"".equals(cooperatorStaffId)) {
			try {
				json.put("WorkOrderID", workOrderId);
				// A null username throws here and ends in the generic unknown-error alert from the
				// outer catch.
				json.put("UseName", session.getStaffInfo().getUsername().toString());// 操作人
				json.put("TransComments", Comments.getText());
				json.put("TransPartyType", mType);
				// A staff picked in the in-group section is sent as the target; the cross-group
				// picker fills the organisation fields.
				boolean toStaff = STAFF_TYPE.equals(mType) && coOperatorLayout1.getVisibility() == View.VISIBLE;
				// Example: the in-group section is visible and the 131 picker returned STA, so the
				// staff id and mCooperator's text are sent. With the default ORG type, cooperOrgId
				// and the organisation text are sent whichever section is visible.
				json.put("TransPartyId", toStaff ? cooperatorStaffId : cooperOrgId);
				json.put("TransPartyName", toStaff ? mCooperator.getText().toString()
						: mCooperOrg.getText().toString());
				// May be null when the server supplied no reasons.
				json.put("TransReasonId", ReasonId);
				json.put("OrderClass", OrderClass);
				json.put("ServiceType", serviceType);
				json.put("OrderID", orderId);

				Map<String, Object> params = ParamHelper.buildJSONParam(
						"http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/tosend", json);

				// Replaces the field so that replyOrderCallback dismisses this submit dialog
				// rather than the earlier loading one.
				this.mPgDialog = this.createPgDialog(R.string.submitting_and_wait);
				this.mPgDialog.show();
				Log.e(TAG, "请求参数json:" + json.toString());
				aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/tosend", params,
						JSONObject.class, replyOrderCallback);
			} catch (JSONException e) {
				AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
				e.printStackTrace();
			} catch (Exception ex) {
				AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
				ex.printStackTrace();
			}
		} else {
			new DialogFactory().createAlertDialog(ToSendActivity.this, "提示", "请选择人员!", "确定").show();
		}
	}

	private void parseSubmitResult(String url, JSONObject json, AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(ToSendActivity.this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				CustomDialog.Builder builder = new CustomDialog.Builder(ToSendActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The caller gets the REFRESH result code only after the user confirms the
						// success dialog; the activity then finishes.
						setResult(BaseConstants.ActivityCallbackOpt.REFRESH);
						dialog.dismiss();
						finish();
					}
				});
				builder.create().show();
			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(ToSendActivity.this);
		handler.handle(url, json, status, parser);
	}

	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any failure in these branches, such as a null partyId (Long.parseLong throws
		// NumberFormatException) or a null data intent, is caught below and only printed, so the
		// earlier target values stay in place.
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == LOAD_RECOVER_REASON) {
				if (resultCode == RESULT_OK) {
					String recoverReasonId = null;
					String recoverReasonName = null;
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						recoverReasonId = bundle.getString("RecoverReasonId");
						recoverReasonName = bundle.getString("RecoverReasonName");

						mRecoverReason.setText(recoverReasonName);

					}
				}
			} else if (requestCode == 131) {
				if (RESULT_OK == resultCode) {
					Bundle res = data.getExtras();
					// partyId arrives as text, e.g. "42" becomes 42L.
					long id = Long.parseLong(res.getString("partyId"));
					String name = res.getString("partyName");
					String partyType = res.getString("partyType");
					cooperatorStaffId = id;
					mCooperator.setText(name);
					// Overwrites the mType shared with the 133 branch, so a later organisation
					// pick changes the type doSubmit sends.
					mType = partyType;
					Log.d(TAG, "cooperatorStaffId==>" + cooperatorStaffId);
				}
			} else if (requestCode == 133) {
				if (RESULT_OK == resultCode) {
					Bundle res = data.getExtras();
					long id = Long.parseLong(res.getString("partyId"));
					String name = res.getString("partyName");
					String partyType = res.getString("partyType");
					// Sets the organisation target; mType again takes the returned party type,
					// which doSubmit sends as TransPartyType.
					cooperOrgId = id;
					mCooperOrg.setText(name);
					mType = partyType;
					Log.d(TAG, "cooperOrgId==>" + cooperOrgId);
				}
			}
		} catch (Exception ex) {

			System.out.println(ex.getMessage());
		}
	}

}
