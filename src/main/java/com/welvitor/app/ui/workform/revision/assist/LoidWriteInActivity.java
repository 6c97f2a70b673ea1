/*
 * Collects an LOID, IP address, Wi-Fi name, Wi-Fi password and a device type for one work order,
 * and posts them as a single JSON request. onCreate takes the work order id from the launching
 * intent and builds the form. The confirm button calls doSubmit, which checks the four text
 * fields, builds the JSON, shows a cancellable progress dialog and sends the request through
 * aQuery. The response callback dismisses the dialog and passes the reply to parseResult. On
 * success it shows a dialog whose confirm button returns the REFRESH result code and closes the
 * screen.
 */
package com.welvitor.app.ui.workform.revision.assist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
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

public class LoidWriteInActivity extends BaseActivity {

	/**
	 * Progress dialog for the request in flight; each submit creates a new one, and the response
	 * callback dismisses it.
	 */
	private Dialog mPgDialog;

	private EditText loid_in_vl,ip_addr,wifi_vl,password_vl;
	private Spinner device_type;

	private String workOrderId;

	private AjaxCallback<JSONObject> loidCallback;

	private static final String TAG = "LoidWriteInActivity";
	
	private Resources res;
	private static final String mTitleName = "LOID写入";
	private Session session;

	private Button mConfirmBtn;
	
	private String[] deviceTypeArr;
	private ArrayAdapter<String> deviceTypeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loid_write_layout);
		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras, because getExtras() returns null without them
		// and this line would throw; the id read here is sent later as WorkOrderID.
		workOrderId = getIntent().getExtras().getString("WorkOrderID");
		initControls(bundle);
	}

	private void initControls(Bundle bundle) {

		ip_addr = (EditText) findViewById(R.id.ip_addr);
		wifi_vl = (EditText) findViewById(R.id.wifi_vl);
		password_vl = (EditText) findViewById(R.id.password_vl);
		device_type = (Spinner) findViewById(R.id.device_type);
		loid_in_vl = (EditText) findViewById(R.id.loid_in_vl);
	
		// The labels are fixed here, and doSubmit sends the selected label text itself as
		// DeviceType, not its index.
		deviceTypeArr = new String[3];
		deviceTypeArr[0] = "中兴";
		deviceTypeArr[1] = "华为";
		deviceTypeArr[2] = "爱立信";
		deviceTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, deviceTypeArr);
		deviceTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		device_type.setAdapter(deviceTypeAdapter);
		device_type.setOnItemSelectedListener(new DeviceTypeSelectedListener());

		mConfirmBtn = (Button) findViewById(R.id.loidConfirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					doSubmit();
			}

		});

	}

	private void doSubmit() {
		// Fields are checked in the order password, IP, Wi-Fi, LOID, and the first empty one stops
		// the submit with a toast. The test is length 0, so input made only of spaces still
		// passes.
		if(password_vl.getText().length() == 0){
			UIHelper.toastMessage(this, R.string.function_is_not_available);
		}else if(ip_addr.getText().length() == 0){
			UIHelper.toastMessage(this, R.string.function_is_not_available);
		}else if(wifi_vl.getText().length() == 0){
			UIHelper.toastMessage(this, R.string.function_is_not_available);
		}else if(loid_in_vl.getText().length() == 0){
			UIHelper.toastMessage(this, R.string.function_is_not_available);
		}else{
		
			JSONObject json = new JSONObject();
			try {
				Log.e(TAG, "device_type===" + deviceTypeArr[device_type.getSelectedItemPosition()]);
				json.put("ServiceType", "SVC0032");
				// The spinner's adapter is backed by deviceTypeArr, so the selected position
				// indexes this same array; for example, position 1 sends deviceTypeArr[1].
				json.put("DeviceType", deviceTypeArr[device_type.getSelectedItemPosition()]);
				json.put("IpAddr", ip_addr.getText());
				json.put("Wifi", wifi_vl.getText());
				json.put("WifiPassword", password_vl.getText());
				json.put("LOID", loid_in_vl.getText());
				json.put("WorkOrderID", workOrderId);
				// If the session or its staff info is null, the NullPointerException is caught by
				// the generic catch below, which shows the unknown-error alert and sends nothing.
				json.put("UserName", session.getStaffInfo().getUsername());
	
				// The same endpoint string is also passed to aQuery.ajax below, so both must be
				// changed together.
				Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/loidWriteIn/submit", json);
	
				mPgDialog = createPgDialog();
				mPgDialog.show();
	
				// Dismisses the progress dialog before parsing, so the dialog closes whether or
				// not the reply counts as a success.
				loidCallback = new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						mPgDialog.dismiss();
						parseResult(url, json, status);
					}
				};
	
				aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/loidWriteIn/submit", params, JSONObject.class, loidCallback);
	
			} catch (JSONException e) {
				AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
				e.printStackTrace();
			} catch (Exception e) {
				AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
				e.printStackTrace();
			}
		}
	}

	private Dialog createPgDialog() {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.submitting_and_wait));
		// Cancelling the progress dialog asks aQuery to cancel its outstanding requests, so the
		// callback above should not run for the abandoned submit.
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
		// Only onSuccess is overridden here; handler.handle decides from the status and the reply
		// whether it runs.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				final CustomDialog.Builder builder = new CustomDialog.Builder(LoidWriteInActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The screen closes only after the user confirms the success dialog, and
						// it returns the REFRESH code to the activity that started it.
						setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
						dialog.dismiss();
						finish();
					}
				});
				builder.create().show();

			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

	class DeviceTypeSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

}
