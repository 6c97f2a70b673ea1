/*
 * Lets the user ask for a pause (suspend) on a work order and sends that request to the server.
 * onCreate reads the order identifiers from the intent extras, builds the response callback, then
 * wires up the views. The two time buttons share one listener that opens a time picker for the
 * start or end field. Confirm checks that a reason was entered, asks for confirmation, and then
 * doSubmit validates the fields and posts them as JSON with the session's staff data. The shared
 * callback closes the progress dialog and passes the response to parseResult, which on success
 * sets a REFRESH result and closes the screen.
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
import com.welvitor.app.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请挂起
 */

public class PnetApplyPauseBzActivity extends BaseActivity {

	private Button begTimebtn;
	private Button endTimebtn;
	private EditText mEndDate;
	private EditText mStartDate;
	private EditText mApplyPauseReason;
	/**
	 * Holds the progress dialog for the submission in flight; doSubmit replaces it on each submit,
	 * and the callback dismisses whichever one is current.
	 */
	private Dialog mPgDialog;
	private Resources res;
	private TextView mWorkOrderCode;
	private TextView mExecuteStaff;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	/**
	 * Built once in onCreate and reused for every submission from this screen.
	 */
	private AjaxCallback<JSONObject> reportOrderCallback;
	private static final String TAG = PnetApplyPauseBzActivity.class.getSimpleName();
	private static final String mTitleName = "申请挂起";
	private Session session;
	private String workOrderCode;
	/** 工单ID */
	private String workOrderId;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_pnet_apply_pause_bz);
		showSupportActionBar(mTitleName, true, false);

		res = getResources();
		session = mAppContext.getSession();
		Bundle data = getIntent().getExtras();
		// The three identifiers are read before initControls runs, because the order code is shown
		// there and the ids are sent later by doSubmit.
		workOrderId = data.getString("WorkOrderID");

		workOrderCode = data.getString("OrderCode");
		orderId = data.getString("OrderID");

		initAjaxCallback();
		initControls();
	}

	/**
	 * Serves both time buttons; the view id decides which field receives the picked value, and
	 * each picker starts at the current time formatted as yyyy-MM-dd HH:mm:ss.
	 */
	private View.OnClickListener optListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.task_plan_btnBeginTime:
					hideIM(v);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String dateTime = sdf.format(new Date());
					DialogFactory diag = new DialogFactory();
					diag.createTimeSelDialog(PnetApplyPauseBzActivity.this, mStartDate, dateTime).show();

					break;

				case R.id.task_plan_btnEndTime:
					hideIM(v);
					SimpleDateFormat sdfe = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String dateTimee = sdfe.format(new Date());
					DialogFactory diage = new DialogFactory();
					diage.createTimeSelDialog(PnetApplyPauseBzActivity.this, mEndDate, dateTimee).show();

					break;
			}
		}
	};

	/**
	 * 初始化Ajax回调
	 */
	private void initAjaxCallback() {
		reportOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The progress dialog is closed on every response before parsing, so it never
				// stays on screen over a result or error dialog.
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	private void initControls() {

		mStartDate = (EditText) findViewById(R.id.task_start_time_view);
		// The start time defaults to now, but the end time starts empty, so the user has to pick
		// one or doSubmit stops with an alert.
		mStartDate.setText(DateTimeUtils.now());
		begTimebtn = (Button) findViewById(R.id.task_plan_btnBeginTime);
		begTimebtn.setOnClickListener(optListener);

		mEndDate = (EditText) findViewById(R.id.task_end_time_view);
		endTimebtn = (Button) findViewById(R.id.task_plan_btnEndTime);
		endTimebtn.setOnClickListener(optListener);

		mWorkOrderCode = (TextView) findViewById(R.id.workorder_code_content_tv);
		mWorkOrderCode.setText(workOrderCode);

		mExecuteStaff = (TextView) findViewById(R.id.execute_staff_content_tv);
		mExecuteStaff.setText(session.getStaffInfo().getStaffName().toString());

		mApplyPauseReason = (EditText) findViewById(R.id.apply_pause_reason_content_et);

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isBlank also rejects a reason made only of spaces, so the confirmation dialog
				// appears only when the reason has some visible text.
				if (StringUtils.isBlank(mApplyPauseReason.getText())) {
					UIHelper.toastMessage(PnetApplyPauseBzActivity.this, R.string.apply_pause_reason_null);
				} else {

					CustomDialog.Builder builder = new CustomDialog.Builder(PnetApplyPauseBzActivity.this);
					builder.setMessage(res.getString(R.string.confirm_to_hangup_order));
					builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The confirmation dialog is closed before submitting, so only the
							// progress dialog remains on screen during the request.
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

	private void doSubmit() {

		// Fields are checked in the order start, end, reason, and the first empty one shows an
		// alert and sends nothing; only an exactly empty string fails here, so a value of spaces
		// passes.
		if (mStartDate.getText().toString().equals("")) {

			DialogFactory diag = new DialogFactory();
			diag.createAlertDialog(this, "提示", "开始时间不能空", "确定").show();
		} else if (mEndDate.getText().toString().equals("")) {

			DialogFactory diag = new DialogFactory();
			diag.createAlertDialog(this, "提示", "结束时间不能空", "确定").show();
		} else if (mApplyPauseReason.getText().toString().equals("")) {

			DialogFactory diag = new DialogFactory();
			diag.createAlertDialog(this, "提示", "挂起原因不能空", "确定").show();
		} else {

			// The progress dialog is shown before the JSON is built, which is why both catch
			// branches must dismiss it.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();

			JSONObject json = new JSONObject();

			try {
				json.put("staffId", session.getStaffInfo().getStaffId());
				json.put("UseName", session.getStaffInfo().getUsername());
				json.put("workOrderId", workOrderId);
				json.put("orderId", orderId);
				// The current contents of the three fields are sent as the pause start, pause end
				// and comment values.
				json.put("PauseTime", mStartDate.getText());
				json.put("UnPauseTime", mEndDate.getText());
				json.put("PauseComments", mApplyPauseReason.getText());

				// The same endpoint is used to build the parameter map and to send the request.
				Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/pause/pnet/apply", json);

				Log.e(TAG, "请求参数json:" + json.toString());
				// The call is asynchronous; the result arrives later in reportOrderCallback.
				aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/pause/pnet/apply", params, JSONObject.class, reportOrderCallback);

			} catch (JSONException e) {
				AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
				e.printStackTrace();
				mPgDialog.dismiss();
			} catch (Exception ex) {
				AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
				ex.printStackTrace();
				mPgDialog.dismiss();
			}

		}
	}

	/**
	 * Cancelling the progress dialog, for example with the back key, aborts pending aQuery
	 * requests and closes the dialog; the local variable shadows the field, and doSubmit stores
	 * the returned dialog.
	 */
	private Dialog createPgDialog(int resId) {
		DialogFactory mDialogFactory = new DialogFactory();
		Dialog mPgDialog = mDialogFactory.createProgressDialog(PnetApplyPauseBzActivity.this, res.getString(resId));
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
	 * Only the success path is customised here; JsonCallbackHandler decides from the status and
	 * JSON whether onSuccess runs.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {

		JsonResultParser resultParser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				CustomDialog.Builder builder = new CustomDialog.Builder(PnetApplyPauseBzActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The REFRESH result code is set before finish so that the screen that
						// launched this one receives it.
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
