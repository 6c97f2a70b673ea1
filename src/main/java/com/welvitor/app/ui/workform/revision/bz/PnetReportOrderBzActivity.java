/*
 * Lets the user send a written feedback report on a work order. onCreate reads the order
 * identifiers from the intent extras, builds the response callback and wires up the views. Confirm
 * requires non-blank content and asks for confirmation, and then doSubmit posts the staff id and
 * name, the order ids and the content as JSON. The callback closes the progress dialog and passes
 * the response to parseResult, which on success sets a REFRESH result and finishes the screen.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PnetReportOrderBzActivity extends BaseActivity {

	private EditText mReportContent;
	/**
	 * Replaced on each submission; the callback dismisses the current instance.
	 */
	private Dialog mPgDialog;
	private Resources res;
	private TextView mWorkOrderCode;
	private TextView mReportStaff;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	/**
	 * Created once in onCreate and used for every feedback request sent from this screen.
	 */
	private AjaxCallback<JSONObject> reportOrderCallback;
	private static final String TAG = PnetReportOrderBzActivity.class.getSimpleName();
	private static final String mTitleName = "反馈";
	private Session session;
	private String workOrderCode;
	/** 工单ID */
	private String workOrderId;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_pnet_workorder_report_bz);
		showSupportActionBar(mTitleName, true, false);

		res = getResources();
		session = mAppContext.getSession();
		Bundle data = getIntent().getExtras();
		// The identifiers are stored before initControls, which shows the order code, and before
		// doSubmit, which sends the ids.
		workOrderId = data.getString("WorkOrderID");

		workOrderCode = data.getString("OrderCode");
		orderId = data.getString("OrderID");

		initAjaxCallback();
		initControls();
	}

	/**
	 * 初始化Ajax回调
	 */
	private void initAjaxCallback() {
		reportOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dialog is dismissed before parsing, whatever the outcome of the request.
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	private void initControls() {

		mWorkOrderCode = (TextView) findViewById(R.id.workorder_code_content_tv);
		mWorkOrderCode.setText(workOrderCode);

		mReportStaff = (TextView) findViewById(R.id.report_staff_content_tv);
		// The reporter shown is the logged-in staff member from the session, the same person whose
		// id and name doSubmit sends.
		mReportStaff.setText(session.getStaffInfo().getStaffName().toString());

		mReportContent = (EditText) findViewById(R.id.report_content_et);

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only content is rejected here, so doSubmit runs only with content
				// that has visible text.
				if (StringUtils.isBlank(mReportContent.getText())) {
					UIHelper.toastMessage(PnetReportOrderBzActivity.this, R.string.report_order_content_null);
				} else {

					CustomDialog.Builder builder = new CustomDialog.Builder(PnetReportOrderBzActivity.this);
					builder.setMessage(res.getString(R.string.confirm_to_feedback_order));
					builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The confirmation dialog closes first, so the progress dialog is the
							// only one shown while the request runs.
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

	/**
	 * Unlike the pause screen, this method does no field checks of its own and relies on the check
	 * made before confirmation.
	 */
	private void doSubmit() {

		JSONObject json = new JSONObject();

		try {
			json.put("staffId", session.getStaffInfo().getStaffId());
			json.put("staffName", session.getStaffInfo().getStaffName());
			json.put("workOrderId", workOrderId);
			json.put("orderId", orderId);
			json.put("reportContent", mReportContent.getText());

			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/workorder/pnet/report", json);

			// The progress dialog is created only after the JSON and the parameter map are built,
			// so a failure while building them leaves no dialog open.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();

			Log.e(TAG, "请求参数json:" + json.toString());
			// The request is asynchronous; the response arrives in reportOrderCallback.
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/workorder/pnet/report", params, JSONObject.class, reportOrderCallback);

		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * Cancelling the dialog aborts the pending aQuery request and closes the dialog; the returned
	 * instance is stored in the field by doSubmit.
	 */
	private Dialog createPgDialog(int resId) {
		DialogFactory mDialogFactory = new DialogFactory();
		Dialog mPgDialog = mDialogFactory.createProgressDialog(PnetReportOrderBzActivity.this, res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {

		// Only onSuccess is overridden; JsonCallbackHandler inspects the status and JSON to decide
		// whether it is called.
		JsonResultParser resultParser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				CustomDialog.Builder builder = new CustomDialog.Builder(PnetReportOrderBzActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The REFRESH code is set before finishing, so the launching screen
						// receives it once this one closes.
						setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
						dialog.dismiss();
						finish(); // 关闭
					}
				});
				builder.create().show();
			}
		};

		JsonCallbackHandler jsonHandler = new JsonCallbackHandler(this);
		jsonHandler.handle(url, json, status, resultParser);
	}
}
