/*
 * Runs a confirm-and-submit screen for auditing a task work order. The order ids arrive as intent
 * extras, and the builder starts as the session's staff member; the builder can be replaced by
 * picking staff in OrgStaffTreeView, whose result comes back through onActivityResult. Confirming
 * shows a dialog, then doSubmit posts the ids, builder, remark and pass flag as JSON. A
 * cancellable progress dialog is shown during the request, and the reply is handed to parseResult,
 * which on success returns REFRESH to the caller and finishes.
 */
package com.welvitor.app.ui.workform.revision.taskunit;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.OrgStaffTreeView;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAuditActivity extends BaseActivity {
	private static final String TAG = "TaskAuditActivity";
	private Resources res;
	private String workOrderId;
	private String orderCode;
	private String orderId;
	private Dialog mPgDialog;
	/**
	 * Shared between doSubmit, which assigns it, and the progress dialog's cancel listener, which
	 * aborts it, so cancelling stops the request in flight.
	 */
	private AjaxCallback<JSONObject> replyOrderCallback;
	private static final String mTitleName = "审核";
	private TextView mWorkOrderCode;
	private Button btn_builder;
	private RadioButton mIsPastYes, mIsPastNo;
	private EditText builder_et, remark_et;
	/**
	 * Held as a String because the session org id and the picker's "orgId" extra are both stored
	 * here as text.
	 */
	private String builderOrgId;
	private Long builderId;
	private Button mConfirmBtn, mCancelBtn;
	public Toast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xj_workorder_audit_task);
		res = this.getResources();
		mAppContext.getSession();
		this.showSupportActionBar(mTitleName, true, false);

		// Without extras, every id falls back to "-1", and that value is still what a submit would
		// send.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			workOrderId = bundle.getString("WorkOrderID");
			orderCode = bundle.getString("OrderCode");
			orderId = bundle.getString("OrderID");
		} else {
			workOrderId = "-1";
			orderCode = "-1";
			orderId = "-1";
		}
		Log.d(TAG, "workOrderId==>" + workOrderId + "orderCode==>" + orderCode);
		initControls();
	}

	private void initControls() {
		mWorkOrderCode = (TextView) this.findViewById(R.id.order_code_tv);
		mWorkOrderCode.setText(orderCode);
		mWorkOrderCode.setEnabled(false);

	
		mIsPastYes = (RadioButton) this.findViewById(R.id.is_past_yes);
		builder_et = (EditText) this.findViewById(R.id.builder_et);
		// The builder defaults to the logged-in staff; the field is disabled, so only the picker
		// result in onActivityResult can change it.
		builder_et.setText(SessionManager.getInstance().getStaffName());
		builderId=SessionManager.getInstance().getStaffId();
		builderOrgId=SessionManager.getInstance().getOrgId()+"";
		builder_et.setEnabled(false);
		btn_builder = (Button) this.findViewById(R.id.btn_builder);
		btn_builder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The picker is scoped to the org of the session's current job, not to
				// builderOrgId, so it does not follow a previous pick.
				intent.putExtra("OrgId", mAppContext.getSession().getCurrentJob().getOrgId()+"");
				intent.putExtra("PartyType","STA");
				intent.setClass(TaskAuditActivity.this, OrgStaffTreeView.class);
				// Request code 0x83 must match the check in onActivityResult, or the picked staff
				// is ignored.
				TaskAuditActivity.this.startActivityForResult(intent, 0x83);
			}
		});

		remark_et = (EditText) this.findViewById(R.id.remark_et);
		mIsPastYes = (RadioButton) this.findViewById(R.id.is_past_yes);
		mIsPastNo = (RadioButton) this.findViewById(R.id.is_past_no);
		mConfirmBtn = (Button) this.findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						TaskAuditActivity.this);
				builder.setMessage("确定要审核吗?");
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The confirm dialog is dismissed before doSubmit so that the
								// progress dialog, or the blank-remark alert, is shown alone.
								dialog.dismiss();
								doSubmit();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
		
		mCancelBtn = (Button) this.findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TaskAuditActivity.this.finish();
			}
		});
	}

	private void doSubmit() {
		JSONObject postParam = new JSONObject();
		// A blank remark stops here, with an alert and no request, so the server never gets an
		// empty handleResult.
		if (StringUtils.isBlank(remark_et.getText())) {
			new DialogFactory().createAlertDialog(this, "提示", "审核意见不能为空", "确定")
					.show();
		} else {
			try {
				postParam.put("WorkOrderID", workOrderId);
				postParam.put("OrderID", orderId);
				postParam.put("builderId", builderId);
				postParam.put("builderName", builder_et.getText());
				postParam.put("builderOrgId", builderOrgId);
				// The track-help fields always carry the session staff and org, even when a
				// different builder was picked.
				postParam.put("trackHelpId", SessionManager.getInstance().getStaffId());
				postParam.put("trackHelpOrgId", SessionManager.getInstance().getOrgId());
				postParam.put("handleResult", remark_et.getText());
				// IsPass is "1" only when the yes button is checked; "no" or neither button both
				// send "0".
				if(mIsPastYes.isChecked()){
					postParam.put("IsPass", "1");
				}else{
					postParam.put("IsPass", "0");
				}
				postParam.put("OperName", "verifyTaskOrderForEBiz");
				Map<String, Object> param = ParamHelper.buildJSONParam(
						"http://203.0.113.10:7003/MOBILE/api/client/xj/task/operations", postParam);

				// Both the progress dialog and its cancel listener must exist before the ajax
				// call; the listener reads replyOrderCallback when it fires, so it sees the
				// callback assigned below.
				mPgDialog = createPgDialog(R.string.submitting_and_wait);
				mPgDialog.show();

				replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// The dialog is dismissed before parsing, so it closes whatever the
						// outcome.
						mPgDialog.dismiss();
						parseResult(url, json, status);
					}
				};
				Log.e(TAG,"请求参数json:"+postParam.toString());
				aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/task/operations", param,
						JSONObject.class, replyOrderCallback);
			} catch (JSONException ext) {
				AlertUtils.showAlert(TaskAuditActivity.this,
						R.string.opt_prompt, R.string.json_parser_failed);
				ext.printStackTrace();
			} catch (Exception e) {
				AlertUtils.showAlert(TaskAuditActivity.this,
						R.string.opt_prompt, R.string.unknown_error);
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private Dialog createPgDialog(int strMsgId) {
		// This local variable shadows the field of the same name; the caller stores the returned
		// dialog in the field.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(strMsgId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Cancelling the progress dialog aborts the pending request so the callback does
				// not go on to parse a result.
				replyOrderCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// Only the success path is overridden here; other outcomes are left to JsonResultParser
		// and JsonCallbackHandler.
		JsonResultParser parserListener = new JsonResultParser(this) {
			@Override
			protected void onSuccess(final JSONObject json) throws Exception {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						TaskAuditActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The REFRESH result code is set only when the user acknowledges
								// success, telling the caller to reload before this screen
								// finishes.
								setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
								dialog.dismiss();
								TaskAuditActivity.this.finish();
							}
						});
				builder.create().show();
			}
		};
		JsonCallbackHandler callbackHandler = new JsonCallbackHandler(this);
		callbackHandler.handle(url, json, status, parserListener);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// staff picked in OrgStaffTreeView becomes the builder
			if (requestCode == 0x83 && Activity.RESULT_OK == resultCode) {
				Bundle b = data.getExtras();
				long staffId = b.getLong("id");
				String staffName = b.getString("name");
				b.getString("partyType");
				// The picked staff's org replaces the session org, so builderId and builderOrgId
				// always change together.
				builderOrgId = b.getString("orgId");
				builderId=staffId;
				builder_et.setText(staffName);
				Log.d(TAG, "StaffId==>" + builderId);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
