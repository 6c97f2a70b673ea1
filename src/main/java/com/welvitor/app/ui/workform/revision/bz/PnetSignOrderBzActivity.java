/*
 * Lets the current staff member sign or decline a work order. It shows the order code passed in
 * the launching intent and the staff's name, mobile and organization from the session, takes a
 * comment, and posts the choice to the server. Confirm needs a non-blank comment and a second
 * confirmation in a dialog before doSubmit runs. doSubmit shows a progress dialog, stores it in
 * mPgDialog and sends the request with reportOrderCallback, which dismisses that dialog and passes
 * the response to parseResult. On success a dialog reports it, and its confirm button sets the
 * REFRESH result and closes the activity.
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
import android.widget.ImageButton;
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

/**
 * 签单界面
 */
public class PnetSignOrderBzActivity extends BaseActivity {

	private static final String TAG = PnetSignOrderBzActivity.class
			.getSimpleName();
	private Resources res;
	private String mTitleName = "签单";
	private Session session;

	private Button mCancelBtn;
	private Button mConfirmBtn;

	private ImageButton signOptYes, signOptNo;

	private TextView mWorkOrderCode;
	private TextView mSignStaff;
	private TextView mSignContact;
	private TextView mSignDepart;
	private EditText mSignContent;
	/**
	 * Replaced on each doSubmit; the callback dismisses whichever dialog was created last.
	 */
	private Dialog mPgDialog;
	/**
	 * Shared by every submission; it is built in onCreate before any button can trigger doSubmit.
	 */
	private AjaxCallback<JSONObject> reportOrderCallback;

	private String workOrderId;
	private String workOrderCode;
	private String orderId;
	/**
	 * Tracks the yes/no choice and starts true to match signing; doSubmit maps true to optMethod
	 * "1" and false to "2".
	 */
	boolean isSign = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xj_pnet_workorder_sign_bz);
		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();
		// Extras carry the work order id, the order code shown on screen and the order id; both
		// ids are sent with the submission.
		Bundle data = getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("OrderCode");
		orderId = data.getString("OrderID");
		initAjaxCallback();
		initControls();
	}

	private void initAjaxCallback() {
		reportOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// mPgDialog is assigned in doSubmit before the request starts, so it is set by the
				// time a response arrives.
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	private void initControls() {
		signOptYes = (ImageButton) findViewById(R.id.sign_order_opt_yes);
		signOptNo = (ImageButton) findViewById(R.id.sign_order_opt_no);
		
		mWorkOrderCode = (TextView) findViewById(R.id.workorder_code_content_tv);
		mWorkOrderCode.setText(workOrderCode);
		mSignStaff = (TextView) findViewById(R.id.sign_order_staff_content_tv);
		mSignStaff.setText(session.getStaffInfo().getStaffName());
		String mobile = session.getStaffInfo().getMobile();
		mSignContact = (TextView) findViewById(R.id.sign_order_contact_content_tv);
		// A null or blank mobile is shown as empty text.
		mSignContact.setText(StringUtils.isBlank(mobile) ? "" : mobile);
		mSignDepart = (TextView) findViewById(R.id.sign_order_depart_content_tv);
		mSignDepart.setText(session.getCurrentJob().getOrgName());
		mSignContent = (EditText) findViewById(R.id.sign_order_issue_et);

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank comment only shows a toast; nothing is sent and no dialog opens.
				if (StringUtils.isBlank(mSignContent.getText())) {
					UIHelper.toastMessage(PnetSignOrderBzActivity.this,
							R.string.sign_order_issue_null);
				} else {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							PnetSignOrderBzActivity.this);
					builder.setMessage(res
							.getString(R.string.confirm_to_sign_order));
					builder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The request is sent only after the user confirms in this
									// dialog; Cancel just closes it and keeps the form.
									doSubmit();
								}
							});
					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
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
		
		// One listener serves both image buttons. It tells them apart by view id, swaps their
		// selected and unselected backgrounds, and sets isSign to match. For example, tapping No
		// makes isSign false, so the next submission sends optMethod "2".
		View.OnClickListener isLeftListener = new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				if (paramView.getId() == signOptYes.getId()) {
					signOptYes.setBackgroundResource(R.drawable.singleselected);
					signOptNo.setBackgroundResource(R.drawable.singleselect);
					if (!isSign) {
						isSign = true;
					}
					
				} else if (paramView.getId() == signOptNo.getId()) {
					signOptYes.setBackgroundResource(R.drawable.singleselect);
					signOptNo.setBackgroundResource(R.drawable.singleselected);
					if (isSign) {
						isSign = false;
					}
				}
			}
		};
		
		signOptYes.setOnClickListener(isLeftListener);
		signOptNo.setOnClickListener(isLeftListener);

	}

	private void doSubmit() {
		// The progress dialog is shown before the request is built and sent; cancelling it stops
		// the request.
		mPgDialog = createPgDialog(R.string.submitting_and_wait);
		mPgDialog.show();
		JSONObject json = new JSONObject();
		try {
			json.put("staffId", session.getStaffInfo().getStaffId());
			json.put("staffName", session.getStaffInfo().getStaffName());
			json.put("orgId", session.getCurrentJob().getOrgId());
			// 是否签单
			if (isSign) {
				json.put("optMethod", "1");
			}else {
				json.put("optMethod", "2");
			}
			json.put("signContent", mSignContent.getText());
			json.put("workOrderId", workOrderId);
			json.put("orderId", orderId);
		    
			// The parameters wrap the JSON body and are built with the same endpoint that the
			// request is sent to.
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/xj/bz/workorder/pnet/sign", json);
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/workorder/pnet/sign",
					params, JSONObject.class,
					reportOrderCallback);
		} catch (JSONException e) {
			// A JSONException from any put lands here and shows a parse-failure alert.
			AlertUtils.showAlert(PnetSignOrderBzActivity.this,
					R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			// Any other failure dismisses the progress dialog and reports an unknown error.
			mPgDialog.dismiss();
			AlertUtils.showAlert(PnetSignOrderBzActivity.this,
					R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	private Dialog createPgDialog(int resId) {
		// This local dialog shadows the field; doSubmit stores the returned instance in mPgDialog.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(
				PnetSignOrderBzActivity.this, res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog, for example with the back key, cancels the pending AQuery
				// request before closing the dialog.
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(PnetSignOrderBzActivity.this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						PnetSignOrderBzActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The REFRESH code is set before finish, so the launching activity
								// receives it as this activity's result.
								setResult(BaseConstants.ActivityCallbackOpt.REFRESH
										.intValue());
								dialog.dismiss();
								finish();
							}
						});

				builder.create().show();
			}
		};

		// JsonCallbackHandler takes the raw url, JSON and status and handles them with parser,
		// whose onSuccess override shows the success dialog.
		new JsonCallbackHandler(PnetSignOrderBzActivity.this).handle(url, json,
				status, parser);
	}
}
