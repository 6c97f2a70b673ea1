/*
 * Submits a reply for one work order, with a chosen handler and a remark. onCreate reads
 * WorkOrderID, OrderCode and OrderID from the intent extras, and initControls fills the handler
 * from SessionManager. The handler can be replaced through OrgStaffTreeView, whose result under
 * request code 131 overwrites builderId, builderOrgId and the displayed name. Confirm asks once
 * more, then doSubmit checks the remark and posts all values with OperName replyTaskOrderForEBiz.
 * On success parseResult shows a message and finishes with the REFRESH result.
 */
package com.welvitor.app.ui.workform.revision.taskunit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 工单回单界面
 */
public class ReplyOrderTaskActivity extends BaseActivity {

	private TextView mWorkOrderCode;
	private EditText builder_et;
	private Button btn_builder;
	private EditText remark_et;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private static final String TAG = "ReplyOrderTaskActivity";

	private static final String mTitleName = "回单";
	private AjaxCallback<JSONObject> replyOrderCallback;
	private Resources res;
	private Dialog mPgDialog;
	private String workOrderId;
	private String orderCode;
	private String orderId;
	/**
	 * Staff id of the handler; starts as the session staff and is replaced when a person is picked
	 * in the tree.
	 */
	private Long builderId;
	/**
	 * Org id kept as text: the session value is turned into a string by concatenation, while the
	 * tree result is read as a string extra.
	 */
	private String builderOrgId;

	public Toast toast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_reply_task);
		res = getResources();
		mAppContext.getSession();
		showSupportActionBar("回单", true, false);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			workOrderId = bundle.getString("WorkOrderID");
			orderCode = bundle.getString("OrderCode");
			orderId = bundle.getString("OrderID");

		} else {
			// Without extras all three ids fall back to "-1", and doSubmit still sends them as
			// they are.
			workOrderId = "-1";
			orderCode = "-1";
			orderId = "-1";
		}
		Log.d(TAG, "workOrderId==>" + workOrderId + "orderCode==>" + orderCode);
		initControls();

	}

	private void initControls() {

		mWorkOrderCode = (TextView) findViewById(R.id.order_code_tv);
		mWorkOrderCode.setText(orderCode);
		mWorkOrderCode.setEnabled(false);
		builder_et = (EditText) findViewById(R.id.builder_et);
		// The field is disabled; its text changes only through the picker button and
		// onActivityResult.
		builder_et.setText(SessionManager.getInstance().getStaffName());
		builderId = SessionManager.getInstance().getStaffId();
		builderOrgId = SessionManager.getInstance().getOrgId() + "";
		builder_et.setEnabled(false);
		btn_builder = (Button) findViewById(R.id.btn_builder);
		btn_builder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 打开组织人员树选择人员
				Intent intent = new Intent();
				// Opens the tree at the current job's org id with PartyType STA; request code 131
				// must match the case handled in onActivityResult.
				intent.putExtra(
						"OrgId",
						""
								+ mAppContext.getSession().getCurrentJob()
										.getOrgId());
				intent.putExtra("PartyType", "STA");
				intent.setClass(ReplyOrderTaskActivity.this,
						OrgStaffTreeView.class);
				startActivityForResult(intent, 131);

			}
		});
		remark_et = (EditText) findViewById(R.id.remark_et);

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				CustomDialog.Builder builder = new CustomDialog.Builder(
						ReplyOrderTaskActivity.this);
				builder.setMessage("确定要回单吗?");
				builder.setPositiveButton(R.string.confirm,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The confirmation dialog is closed before doSubmit, which may
								// open an alert or a progress dialog of its own.
								doSubmit();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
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

	private void doSubmit() {

		JSONObject json = new JSONObject();
		// A blank remark shows an alert and sends nothing; no other field is checked before the
		// request is built.
		if (StringUtils.isBlank(remark_et.getText())) {
			DialogFactory dialogFactory = new DialogFactory();
			Dialog alertDialog = dialogFactory.createAlertDialog(this, "提示",
					"归档意见不能为空", "确定");
			alertDialog.show();

		} else {
			try {
				json.put("WorkOrderID", workOrderId);
				json.put("OrderID", orderId);
				json.put("builderId", builderId);
				json.put("builderName", builder_et.getText());
				json.put("builderOrgId", builderOrgId);
				// trackHelpId and trackHelpOrgId always come from the session, while builderId and
				// builderOrgId may come from a pick in the tree.
				json.put("trackHelpId", SessionManager.getInstance()
						.getStaffId());
				json.put("trackHelpOrgId", SessionManager.getInstance()
						.getOrgId());
				json.put("handleResult", remark_et.getText());

				json.put("OperName", "replyTaskOrderForEBiz");
				Map<String, Object> params = ParamHelper
						.buildJSONParam(
								"http://203.0.113.10:7003/MOBILE/api/client/xj/task/operations", json);
				mPgDialog = this.createPgDialog(R.string.submitting_and_wait);
				mPgDialog.show();
				// A new callback is assigned on each submit, before the request starts, so the
				// cancel listener from createPgDialog aborts the request belonging to this dialog.
				replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						mPgDialog.dismiss();
						parseResult(url, json, status);
					}
				};
				Log.e(TAG, "请求参数json:" + json.toString());
				aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/task/operations", params,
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

	}

	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// replyOrderCallback is assigned in doSubmit right after this dialog is shown, so
				// cancelling aborts that submission.
				replyOrderCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						ReplyOrderTaskActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The REFRESH result is set only once the user confirms the
								// success message, just before the screen closes.
								setResult(BaseConstants.ActivityCallbackOpt.REFRESH);
								dialog.dismiss();
								finish();
							}
						});
				builder.create().show();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 131:
				if (RESULT_OK == resultCode) {
					// Extras are read only when resultCode is RESULT_OK; id, name and orgId
					// replace the handler chosen before, and the name is shown in builder_et.
					Bundle b = data.getExtras(); // 人员树回传的数据
					long tempStaff = b.getLong("id");// 取得所选人员的id
					String staffName = b.getString("name");
					String partyType = b.getString("partyType");
					builderOrgId = b.getString("orgId");
					builderId = tempStaff;
					builder_et.setText(staffName);
					Log.d(TAG, "StaffId==>" + builderId);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Errors while reading the returned extras, such as when there is no bundle, are only
			// printed.
			e.printStackTrace();
		}

	}
}
