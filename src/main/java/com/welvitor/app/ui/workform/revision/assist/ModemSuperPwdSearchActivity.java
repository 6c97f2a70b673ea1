/*
 * Looks up a modem's LOID and password from a value of a chosen input type. onCreate prepares the
 * SearchSpinnerValue arrays, then initControls fills the spinner with the type labels and hides
 * the result panel. Changing the selected type clears the typed value. Submitting sends the code
 * from the value array at the selected position, plus the typed value and a fixed service type,
 * through aQuery behind a cancellable progress dialog. A successful reply fills the LOID and
 * password views and shows the panel.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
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

public class ModemSuperPwdSearchActivity extends BaseActivity {

	private Dialog mPgDialog;

	private EditText value_et;
	private TextView loid_tv, password_tv;
	private Spinner input_type;
	
	private LinearLayout search_result_pn;

	private AjaxCallback<JSONObject> replyOrderCallback;

	private static final String TAG = "ModemSuperPwdSearchActivity";
	
	private Resources res;
	private static final String mTitleName = "光猫超级密码查询";
	@SuppressWarnings("unused")
	private Session session;

	private Button mConfirmBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modem_super_pwd_search_layout);
		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();
		// Must run before initControls, because the spinner adapter is built from
		// SearchSpinnerValue.spinnerModemQryType.
		SearchSpinnerValue.initModemQryType();
		initControls();
	}

	private void initControls() {

		search_result_pn = (LinearLayout) findViewById(R.id.search_result_pn);
		loid_tv = (TextView) findViewById(R.id.loid_tv);
		password_tv = (TextView) findViewById(R.id.password_tv);
		input_type = (Spinner) findViewById(R.id.input_type);
		value_et = (EditText) findViewById(R.id.value_et);
		mConfirmBtn = (Button) findViewById(R.id.confirm);

		// The spinner shows the labels from spinnerModemQryType, while doSubmit sends the entry at
		// the same position from spinnerModemQryTypeValue, so the two arrays must stay aligned
		// index for index.
		ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				SearchSpinnerValue.spinnerModemQryType);
		searchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		input_type.setAdapter(searchAdapter);

		AdapterView.OnItemSelectedListener providerResSpinnerListener = new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Clears the typed value when the type changes. Android also reports the initial
				// selection once the spinner is laid out, so the field is cleared once at start.
				value_et.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		};
		
		// The panel is hidden until the first successful reply, and nothing here hides it again
		// afterwards.
		search_result_pn.setVisibility(View.GONE);

		input_type.setOnItemSelectedListener(providerResSpinnerListener);

		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isBlank(value_et.getText())) {
					UIHelper.toastMessage(ModemSuperPwdSearchActivity.this, R.string.search_value_null);
				} else {
					doSubmit();
				}
			}
		});

	}

	private void doSubmit() {

		JSONObject json = new JSONObject();
		try {
			// For example, if position 1 is selected, spinnerModemQryTypeValue[1] is sent as
			// InputType.
			json.put("InputType", SearchSpinnerValue.spinnerModemQryTypeValue[input_type.getSelectedItemPosition()]);
			json.put("InputValue", value_et.getText());
			json.put("ServiceType", "SVC0086");

			// The same endpoint string is also passed to aQuery.ajax below, so both must be
			// changed together.
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/modemSuperPwd/operations", json);

			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();

			// Dismisses the dialog before handing the reply to parseSubmitResult, so it closes on
			// every outcome the callback receives.
			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}

			};
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/modemSuperPwd/operations", params, JSONObject.class, replyOrderCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception e) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			e.printStackTrace();
		}

	}

	/**
	 * Cancelling this dialog asks aQuery to cancel its outstanding requests, then closes the
	 * dialog.
	 */
	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(resId));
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
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				if (json != null) {
					// Missing LOID or Password keys show as empty text, because optString returns
					// an empty string instead of throwing.
					loid_tv.setText(json.optString("LOID"));
					password_tv.setText(json.optString("Password"));
					search_result_pn.setVisibility(View.VISIBLE);
				}
			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

}
