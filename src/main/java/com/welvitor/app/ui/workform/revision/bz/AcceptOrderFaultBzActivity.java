/*
 * Lets the signed-in staff member accept a fault work order, with an optional comment. The work
 * order ID, code and optional list position arrive as intent extras. Confirm opens a confirmation
 * dialog. Its positive button runs doSubmit, which posts staff ID, username, work order ID,
 * current time and comment to the accept endpoint while a cancellable progress dialog is shown.
 * acceptOrderCallback dismisses that dialog and hands the reply to parseResult, which on success
 * returns a REFRESH result carrying the order ID and position, then finishes.
 */
package com.welvitor.app.ui.workform.revision.bz;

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
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateTimeUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: 接单Activity<br />
 * </p>
 * 
 */
public class AcceptOrderFaultBzActivity extends BaseActivity {
	
	private static final String TAG = AcceptOrderFaultBzActivity.class.getSimpleName();
	private static final String mTitleName = "接单";

	private Session session;
	private Resources res;
	private Dialog mPgDialog;
	
	private String workOrderId;
	private String workOrderCode;
	private String orderId;
	/**
	 * Stays -1 when the caller sends no "position" extra; it is echoed back in the result so the
	 * caller can tell which list row, if any, to refresh.
	 */
	private int position = -1;	// 从哪个列表项跳转过来，默认为-1
	
	private TextView mWorkOrderCode;
	private TextView mAcceptOrderStaff;
	private EditText mAcceptOrderComment;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	
	private AjaxCallback<JSONObject> acceptOrderCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.xj_workorder_fault_accept_bz);
		
		showSupportActionBar(mTitleName, true, false);
		
		res = getResources();
		session = mAppContext.getSession();
		
		// 获取intent传递参数
		Bundle data = getIntent().getExtras();
		// Requires the launching intent to carry extras; WorkOrderID is both sent to the server
		// and returned in the result intent.
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("WorkOrderCode");
		// The containsKey check keeps the -1 default, since Bundle.getInt on a missing key would
		// yield 0, a valid row index.
		if(data.containsKey("position")) {
			position = data.getInt("position");
		}
		
		// Must run before any submit, because doSubmit hands acceptOrderCallback to aQuery.
		initAjaxCallback();
		initControls();
	}
	
	private void initAjaxCallback() {
		acceptOrderCallback = new JsonAjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// mPgDialog is assigned in doSubmit before the request starts, so it is set here;
				// it is dismissed first so the result dialog is not covered.
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}
	
	private void initControls() {
		mWorkOrderCode = (TextView) findViewById(R.id.workorder_code_content_tv);
		mWorkOrderCode.setText(workOrderCode);
		
		mAcceptOrderStaff = (TextView) findViewById(R.id.accept_order_staff_tv);
		mAcceptOrderStaff.setText(session.getStaffInfo().getStaffName().toString());
		
		mAcceptOrderComment = (EditText) findViewById(R.id.accept_order_comment_et);
		
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click only asks for confirmation; the request is sent solely from the positive
				// button.
				CustomDialog.Builder builder = new CustomDialog.Builder(AcceptOrderFaultBzActivity.this);
				builder.setMessage(res.getString(R.string.confirm_to_accept_order));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The confirmation dialog closes before doSubmit opens the
								// progress dialog, so only one dialog is on screen.
								dialog.dismiss();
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
		try {
			json.put("staffId", session.getStaffInfo().getStaffId());	// 指定账号的Id
			json.put("Username", session.getStaffInfo().getUsername());	// 指定账号的Login Name
			json.put("WorkOrderID", workOrderId);		// 工单标识
			// The accept time is the device time when Confirm is pressed, not when the screen
			// opened.
			json.put("AcceptTime", DateTimeUtils.now());		// 签收时间
			// No emptiness check here, so a blank comment is submitted as is.
			json.put("AcceptComment", mAcceptOrderComment.getText());		// 回复内容
			
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/accept", json);

			// A new progress dialog is built on each submit and kept in the field so the callback
			// can dismiss that same instance.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/accept", params, JSONObject.class, acceptOrderCallback);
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
	
	/***
	 * 广义的http的POST进度条
	 * 
	 * @param resid
	 *            提示文字的字符串资源id
	 */
	private Dialog createPgDialog(int resid) {
		// The local variable shadows the field; the caller stores the returned dialog into the
		// field.
		Dialog mPgDialog = new DialogFactory().createProgressDialog( this, res.getString(resid) );
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog, for example with the back key, aborts outstanding aQuery
				// requests, so no result screen follows.
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});

		return mPgDialog;
	}
	
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// Only the success branch is overridden here; other outcomes are left to JsonResultParser
		// and JsonCallbackHandler.
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						AcceptOrderFaultBzActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The result intent carries WorkOrderID and position (-1 when not
								// opened from a list), with the REFRESH result code.
								Intent data = new Intent();
								data.putExtra("WorkOrderID", workOrderId);
								data.putExtra("position", position);
								setResult(
										BaseConstants.ActivityCallbackOpt.REFRESH
												.intValue(), data);
								
								dialog.dismiss();
								
								// The activity finishes only after OK is tapped, so the success
								// message stays up until it is acknowledged.
								finish();
							}
						});
				builder.create().show();
			}
		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
}
