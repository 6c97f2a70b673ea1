/*
 * Shows a terminal's online information for an entered user account or phone number. A spinner
 * backed by SearchSpinnerValue's resource-type labels picks the input kind, and changing it clears
 * the input field. On confirm, a non-blank value is sent with the code for the chosen spinner
 * position and a fixed service code. The reply fills seven result views and reveals the panel.
 * doSubmit and the callback share the progress dialog field, and cancelling the dialog cancels the
 * request.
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

public class TerminalSearchActivity extends BaseActivity {
	private Session session;
	private AjaxCallback<JSONObject> replyOrderCallback;
	private static final String mTitleName = "终端在线信息";
	private Button mConfirmBtn;
	private LinearLayout search_result_pn;
	private TextView account_state_tv;
	private TextView limit_template_tv;
	private TextView bind_state_tv;
	private TextView online_state_tv;
	private TextView online_time_tv;
	private TextView in_out_flow_tv;
	private TextView outline_reason_tv;
	private Spinner input_type;
	private EditText value_et;
	private Dialog mPgDialog; 
	private Resources res;
	private static final String TAG = "TerminalSearchActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terminal_info_search_layout);
		showSupportActionBar(mTitleName, true,false);
		res = getResources();
		session = mAppContext.getSession();
		// This must run before initControls. The spinner adapter reads spinnerResType and doSubmit
		// reads spinnerResTypeValue, and both stay null until this call.
		SearchSpinnerValue.initResType();
		initControls();
	}

	private void initControls() {
		account_state_tv = (TextView)findViewById(R.id.account_state_tv);
		search_result_pn = (LinearLayout)findViewById(R.id.search_result_pn);
		limit_template_tv = (TextView) findViewById(R.id.limit_template_tv);
		bind_state_tv = (TextView) findViewById(R.id.bind_state_tv);
		online_state_tv = (TextView) findViewById(R.id.online_state_tv);
		online_time_tv = (TextView) findViewById(R.id.online_time_tv);
		in_out_flow_tv = (TextView) findViewById(R.id.in_out_flow_tv);
		outline_reason_tv = (TextView) findViewById(R.id.outline_reason_tv);
		input_type = (Spinner) findViewById(R.id.input_type);
		value_et = (EditText) findViewById(R.id.value_et);
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		// Spinner positions follow spinnerResType, which lines up with spinnerResTypeValue. For
		// example, position 1 later becomes the code UserTel.
		ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				SearchSpinnerValue.spinnerResType);// 创建数据源的适配器
		searchAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		input_type.setAdapter(searchAdapter);
		//清空搜索值
		AdapterView.OnItemSelectedListener providerResSpinnerListener = new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing the value on every selection keeps a value typed for one input type
				// from being sent under the other.
				value_et.setText("");
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		};

		// The panel stays hidden until a successful reply arrives. Later searches leave it shown
		// with the old values until new ones replace them.
		search_result_pn.setVisibility(View.GONE);
		input_type.setOnItemSelectedListener(providerResSpinnerListener);
		
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (StringUtils.isBlank(value_et.getText())) {
					UIHelper.toastMessage(TerminalSearchActivity.this, R.string.search_value_null);
					return;
				}
				doSubmit();
			}
		});
	}
	
	private void doSubmit() {
		JSONObject json = new JSONObject();
		try {
			// Reads the code at the spinner's current position. For example, picking the second
			// label sends InputType UserTel. The input value and the fixed code SVC0021 complete
			// the body.
			json.put("InputType", SearchSpinnerValue.spinnerResTypeValue[input_type.getSelectedItemPosition()]);
			json.put("InputValue", value_et.getText());
			json.put("ServiceType", "SVC0021");
			String url = null;
			url = "http://203.0.113.10:7003/MOBILE/api/client/terminalInfo/operations";
			Map<String, Object> params = ParamHelper.buildJSONParam(url,
					json);
			// The dialog is stored in the field so the callback can dismiss it. It is shown before
			// the request starts.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();

			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// Dismissing first closes the dialog for both successful and failed replies.
					mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}

			};
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax(url, params, JSONObject.class,
					replyOrderCallback);
		} catch (JSONException e) {
			// JSON errors while building the body get a parse-failure alert. Anything else gets a
			// generic error alert, including an out-of-range spinner index from
			// getSelectedItemPosition.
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
	 * Cancelling the progress dialog also calls aQuery.ajaxCancel, so the pending lookup is
	 * abandoned along with the dialog.
	 */
	private Dialog createPgDialog(int resId) {
		DialogFactory factory = new DialogFactory();
		Dialog mPgDialog = factory.createProgressDialog(this,
				res.getString(resId));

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
	 * JsonCallbackHandler receives the raw reply and this parser. The parser's onSuccess copies
	 * seven string fields into the matching views, each becoming an empty string when its key is
	 * absent, and then shows the panel.
	 */
	private void parseSubmitResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, "" + json.toString());
				if (json != null) {
					account_state_tv.setText(json.optString("AccountState"));
					limit_template_tv.setText(json.optString("LimitTemplate"));
					bind_state_tv.setText(json.optString("BindState"));
					online_state_tv.setText(json.optString("OnlineState"));
					online_time_tv.setText(json.optString("OnlineTime"));
					in_out_flow_tv.setText(json.optString("InOutFlow"));
					outline_reason_tv.setText(json.optString("OutlineReason"));
					search_result_pn.setVisibility(View.VISIBLE);
				}
			};
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

}
