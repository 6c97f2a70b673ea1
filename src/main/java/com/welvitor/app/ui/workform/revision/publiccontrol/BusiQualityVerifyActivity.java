/*
 * Runs a business quality verification for one work order and access number and shows the outcome.
 * onCreate reads both values from the extras, binds the two text views, then initQry posts them
 * with the user name and a fixed service type while a cancellable progress dialog is shown. The
 * success handler shows the first result entry's ResultInfo and ReferenceInfo, or clears both
 * views when the result list is missing or empty.
 */
package com.welvitor.app.ui.workform.revision.publiccontrol;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 业务质量验证
 * 
 */
public class BusiQualityVerifyActivity extends BaseActivity {
	private static final String TAG = "FaultDiagnoseActivity";
	private static final String mTitleName = "\u4e1a\u52a1\u8d28\u91cf\u9a8c\u8bc1";

	private Session session;
	private Resources res;
	private String workOrderId;
	private String accNbr;
	private AjaxCallback<JSONObject> replyOrderCallback;
	private Dialog mPgDialog;
	private TextView result_tv;
	private TextView reference_vl;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fault_diagnose_result);
		showSupportActionBar(mTitleName, true, false);

		res = getResources();
		session = mAppContext.getSession();
		Bundle data = this.getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		accNbr = data.getString("AccNbr");
		// initControls must run first, because the response handler writes into result_tv and
		// reference_vl.
		initControls();
		initQry();

	}

	private void initControls() {
		result_tv = (TextView) findViewById(R.id.result_tv);
		reference_vl = (TextView) findViewById(R.id.reference_vl);
	}

	private void initQry() {
		JSONObject json = new JSONObject();
		try {

			json.put("WorkOrderId", workOrderId);

			json.put("AccNbr", accNbr);
			// The user name comes from the SessionManager singleton, not from the session field
			// set in onCreate.
			json.put("UserName", SessionManager.getInstance().getStaffInfo().getUsername());
			// A fixed service code is sent with every request.
			json.put("ServiceType", "SVC0082");

			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/qualityVerify/operations", json);

			// Cancelling this dialog calls aQuery.ajaxCancel, dropping the pending request.
			mPgDialog = createPgDialog(R.string.busi_quality_verify_wait);
			mPgDialog.show();

			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					// The dialog is dismissed before parsing, so error alerts from the handler
					// show on their own.
					BusiQualityVerifyActivity.this.mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}
			};
			Log.e(TAG, "\u8bf7\u6c42\u53c2\u6570json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/qualityVerify/operations", params, JSONObject.class, replyOrderCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(BusiQualityVerifyActivity.this, res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private void parseSubmitResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(BusiQualityVerifyActivity.this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				JSONArray orderArr = json.optJSONArray("Result");
				// A missing Result array counts as length 0, so both cases take the clearing
				// branch.
				int len = orderArr != null ? orderArr.length() : 0;
				Log.e(TAG, "" + orderArr);
				if (orderArr != null && len != 0) {
					// Only the first entry is used; any later entries are ignored.
					JSONObject itemObj = (JSONObject) orderArr.get(0);

					// Turns each literal two-character backslash-n into a real line break; for
					// example "ok\\ndone" shows as two lines. A missing key shows as empty text.
					result_tv.setText(itemObj.optString("ResultInfo", "").replace("\\n", "\n"));

					reference_vl.setText(itemObj.optString("ReferenceInfo", "").replace("\\n", "\n"));

				}else{
					 
					// Clearing both views means an empty result never leaves earlier text on
					// screen.
					result_tv.setText("");
					reference_vl.setText("");
			
				}
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}


}
