/*
 * Shows terminal version details that the launching intent passes as a JSON string under retJson:
 * return tips, LOID and an upgrade flag. The confirm button runs doSubmit, which posts a request
 * behind a progress dialog. On success it shows an alert, and dismissing that alert closes the
 * screen. The cancel button simply closes the screen.
 */
package com.welvitor.app.ui.workform.revision.assist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.bean.base.Session;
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

public class TerminalVersionDetailActivity extends BaseActivity {
	private Session session;
	private static final String mTitleName = "终端版本信息";
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private TextView return_tips_tv;
	private TextView loid_tv;
	private TextView is_updated_tv;
	private AjaxCallback<JSONObject> terminalCallback;
	private Dialog mPgDialog; 
	private Resources res;
	private static final String TAG = "TerminalVersionDetailActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terminal_version_detail);
		showSupportActionBar(mTitleName, true,false);
		res = getResources();
		session = mAppContext.getSession();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		initControls(bundle);
	}

	private void initControls(Bundle bundle) {
		// retJson must hold a JSON object string. The views below read ReturnTips, LOID and
		// IsUpgrade from it with optString, which gives an empty string for a missing key.
		String retStr = bundle.getString("retJson");
		JSONObject arr = null;
		try {
			arr = new JSONObject(retStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return_tips_tv = (TextView)findViewById(R.id.return_tips_tv);
		loid_tv = (TextView) findViewById(R.id.loid_tv);
		is_updated_tv = (TextView) findViewById(R.id.is_updated_tv);
		return_tips_tv.setText(arr.optString("ReturnTips"));
		loid_tv.setText(arr.optString("LOID"));
		is_updated_tv.setText(arr.optString("IsUpgrade"));
		mConfirmBtn = (Button) findViewById(R.id.terminal_confirm_btn);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		mCancelBtn = (Button) findViewById(R.id.terminal_cancel_btn);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void doSubmit() {
		// Whenever the upgrade view's text is not null, a "function not available" toast is shown
		// and no request is sent.
		if (is_updated_tv.getText() != null) {
			//是否可升级判断
			UIHelper.toastMessage(TerminalVersionDetailActivity.this, R.string.function_is_not_available);
			return;
		}
		// The request body is an empty JSON object. ParamHelper combines it with the URL into the
		// request parameters.
		JSONObject json = new JSONObject();
		try {

			String url = null;
			url = "http://203.0.113.10:7003/MOBILE/api/client/common/feedback/submit";
			Map<String, Object> params = ParamHelper.buildJSONParam(url,
					json);
			// The dialog is kept in the field so the callback can dismiss it before parsing, for
			// both successful and failed replies.
			mPgDialog = createPgDialog();
			mPgDialog.show();

			terminalCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}

			};
			aQuery.ajax(url, params, JSONObject.class,
					terminalCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
		return;
	}
	
	/**
	 * The dialog uses a fixed submitting message. Cancelling it also cancels the pending aQuery
	 * request.
	 */
	private Dialog createPgDialog() {
		DialogFactory factory = new DialogFactory();
		Dialog mPgDialog = factory.createProgressDialog(this,
				res.getString(R.string.submitting_and_wait));

		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	private void parseResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// On success an alert is shown, and its dismiss listener finishes the activity.
				// The screen therefore closes only after the user closes the alert.
				DialogFactory factory = new DialogFactory();
				Dialog successDialog = factory.createAlertDialog(TerminalVersionDetailActivity.this, "提示",
						res.getString(R.string.opt_success), "确定");
				successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
				successDialog.show();
			};
		};

		// JsonCallbackHandler gets the raw reply, its status and this parser, which supplies the
		// success behaviour above.
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
	

}
