/*
 * Sends a fault-diagnosis request for one work order as soon as the screen opens and shows the
 * returned result and reference text. onCreate reads the order extras, initControls binds the two
 * text views, and initQry posts the request behind a progress dialog that can be cancelled. The
 * callback dismisses the dialog and passes the response to parseSubmitResult, which fills both
 * views from the first entry of the "Result" array.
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

public class FaultDiagnoseActivity extends BaseActivity {

	private static final String TAG = "FaultDiagnoseActivity";


	private static final String mTitleName = "故障诊断";



	private String workOrderId;
	private String workOrderCode;
	
	private String accNbr;
	
	private String orderId;
	
	private TextView result_tv;
	
	private TextView reference_vl;

	private AjaxCallback<JSONObject> replyOrderCallback;
	private Dialog mPgDialog;
	private Resources res;
	private Session session;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fault_diagnose_result);
		super.showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();

		// The launching intent must carry extras, because getExtras returns null when there are
		// none.
		Bundle data = getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("WorkOrderCode");
		
		orderId=data.getString("OrderID");
		
		accNbr=data.getString("AccNbr");

		// Views are bound before the request starts, so the response callback always finds them
		// set.
		initControls();

		initQry();
	}

	private void initControls() {
		result_tv = (TextView) findViewById(R.id.result_tv);
		reference_vl =(TextView) findViewById(R.id.reference_vl);
	}

	

	private void initQry() {
		JSONObject json = new JSONObject();
		try {
			json.put("WorkOrderId", workOrderId);
			json.put("orderId", orderId);
			json.put("workOrderCode", workOrderCode);
			json.put("AccNbr", accNbr);
			// The user name comes from the SessionManager singleton, not from the session field
			// set in onCreate.
			json.put("UserName", SessionManager.getInstance().getStaffInfo()
					.getUsername());
			// A fixed service type, sent unchanged with every request.
			json.put("ServiceType","SVC0046");
			
			Map<String, Object> params;
			params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/faultDiagnose/operations", json);

			// Created after the params are built, so a failure while building them leaves no
			// progress dialog showing.
			mPgDialog = createPgDialog(R.string.fault_diagnoseing_and_wait);
			mPgDialog.show();
			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}
			};
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/faultDiagnose/operations", params,
					JSONObject.class, replyOrderCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(FaultDiagnoseActivity.this,
					R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(FaultDiagnoseActivity.this,
					R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}

	}

	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(resId));
		// cancelling the progress dialog aborts the pending request
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	private void parseSubmitResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray orderArr = json.optJSONArray("Result");
				int len = orderArr == null ? 0 : orderArr.length();
				Log.e("FaultDiagnoseActivity","" + orderArr);
				// A missing or empty "Result" array clears both views instead of keeping older
				// text.
				if(orderArr==null || len==0){
					result_tv.setText("");
					reference_vl.setText("");
					return;
				}
				// Only the first entry is shown; any later entries are ignored.
				JSONObject itemObj =(JSONObject) orderArr.get(0);
				// Turns the two-character sequence backslash-n into real line breaks, so "a\nb" as
				// sent shows as two lines. A missing key shows as empty text.
				result_tv.setText(itemObj.optString("ResultInfo", "")
						.replace("\\n","\n"));
				reference_vl.setText(itemObj.optString("ReferenceInfo", "")
						.replace("\\n","\n"));
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	
}
