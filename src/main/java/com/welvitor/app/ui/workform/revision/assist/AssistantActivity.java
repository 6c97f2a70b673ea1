/*
 * Runs a two-level lookup: the user picks a search type, then an input type that depends on it,
 * types a value, and submits them as one JSON request. The first entry of the server's Result
 * array is shown as text. onCreate must run SearchSpinnerValue.init() before initControls(),
 * because the spinner adapters read its static arrays. A submit goes from doSubmit to aQuery.ajax
 * and then to the callback, which closes the progress dialog and passes the response to
 * parseSubmitResult.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户查询
 */
public class AssistantActivity extends BaseActivity {
	private static final String TAG = "AssistantActivity";
	private static final String mTitleName = "用户查询";
	private Session session;
	private Resources res;
	/**
	 * Progress dialog for the request in flight; replaced on each submit and dismissed by the
	 * response callback.
	 */
	private Dialog mPgDialog;
	private Button mConfirmBtn;
	private Spinner search_type;
	private Spinner input_type;
	private EditText value_et;
	private TextView result_tv;
	private AjaxCallback<JSONObject> replyOrderCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.assist_layout);
		this.showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();

		// Fills the static label and value arrays that initControls binds to the spinners, so it
		// has to come first.
		SearchSpinnerValue.init();
		initControls();
	}

	private void initControls() {
		result_tv = (TextView)findViewById(R.id.result_tv);
		search_type = (Spinner) findViewById(R.id.search_type);
		input_type = (Spinner) findViewById(R.id.input_type);
		value_et = (EditText) findViewById(R.id.value_et);
		mConfirmBtn = (Button) findViewById(R.id.confirm);

		ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(
				AssistantActivity.this, android.R.layout.simple_spinner_item,
				SearchSpinnerValue.spinnerUpper);
		searchAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		search_type.setAdapter(searchAdapter);

		// 查询类型变化时刷新输入类型列表并清空输入值
		AdapterView.OnItemSelectedListener providerResSpinnerListener = new AdapterView.OnItemSelectedListener() {

			// Rebuilds the input-type list from spinnerLower[position], so the second spinner
			// always matches the chosen search type, and clears any value typed for the old type.
			// Spinner also reports the initial selection once its adapter is set, which is what
			// first fills input_type.
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				ArrayAdapter<String> faultKindAdapter = new ArrayAdapter<String>(
						AssistantActivity.this,
						android.R.layout.simple_spinner_item,
						SearchSpinnerValue.spinnerLower[position]);
				faultKindAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				input_type.setAdapter(faultKindAdapter);
				value_et.setText("");
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		search_type.setOnItemSelectedListener(providerResSpinnerListener);

		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A value that StringUtils.isBlank rejects gets a toast instead of a request.
				if (StringUtils.isBlank(value_et.getText())) {
					UIHelper.toastMessage(AssistantActivity.this,
							R.string.search_value_null);
				} else {
					doSubmit();
				}
			}
		});

	}

	private void doSubmit() {
		JSONObject json = new JSONObject();
		try {
			// The value arrays use the same positions as the label arrays: search type 1 with
			// input type 2 sends spinnerUpperValue[1] and spinnerLowerValue[1][2].
			json.put("SearchType", SearchSpinnerValue.spinnerUpperValue[search_type.getSelectedItemPosition()]);
			json.put("InputType", SearchSpinnerValue.spinnerLowerValue[search_type.getSelectedItemPosition()][input_type.getSelectedItemPosition()]);
			json.put("InputValue", value_et.getText());
			json.put("OperName", "search");

			Map<String, Object> params = ParamHelper
					.buildJSONParam(
							"http://203.0.113.10:7003/MOBILE/api/client/sx/assist/operations",
							json);

			// Shown before the request starts, so a cancel through the dialog's listener can abort
			// it.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// Dismissed before parsing, so the dialog closes whatever the parser does with
					// the response.
					mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}
			};
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax(
					"http://203.0.113.10:7003/MOBILE/api/client/sx/assist/operations",
					params,
					JSONObject.class, replyOrderCallback);
		} catch (JSONException e) {
			// A JSONException while building the body shows a parse-failure alert; any other
			// exception falls to the generic alert below.
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils
					.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a progress dialog whose message is the given string resource; cancelling it calls
	 * aQuery.ajaxCancel() to stop pending requests, then dismisses it.
	 */
	private Dialog createPgDialog(final int msgId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(msgId));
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
	 * Wraps the response in a JsonResultParser whose onSuccess fills result_tv, then passes url,
	 * json and status with that parser to JsonCallbackHandler.
	 */
	private void parseSubmitResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray orderArr = json.optJSONArray("Result");
				int len = orderArr == null ? 0 : orderArr.length();
				Log.e(TAG, "" + orderArr);
				// A missing or empty Result array clears the text; otherwise only element 0 is
				// used.
				if(orderArr == null || len == 0){
					result_tv.setText("");
				}else{
					JSONObject itemObj = (JSONObject) orderArr.get(0);
					// The pattern "\\n" is a backslash followed by n, so a reply holding a\nb as
					// literal characters shows as two lines. A missing ResultInfo shows an empty
					// string.
					result_tv.setText(itemObj.optString("ResultInfo", "").replace("\\n", "\n"));
				}

			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

}
