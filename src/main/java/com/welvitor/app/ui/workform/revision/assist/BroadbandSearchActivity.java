/*
 * Looks up broadband information for the value typed into value_et. doSubmit sends that value as
 * accId, with menuId 1001, and the returned Result string fills broadband_info_tv. The result
 * panel starts hidden and becomes visible only in the parser's success hook. A progress dialog
 * covers the request: cancelling it aborts pending aQuery requests, and the response callback
 * dismisses it before parsing.
 */
package com.welvitor.app.ui.workform.revision.assist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 宽带信息查询
 */
public class BroadbandSearchActivity extends BaseActivity {
	private static final String TAG = "BroadbandSearchActivity";
	private static final String mTitleName = "宽带信息查询";
	private Session session;
	private Resources res;
	/**
	 * Replaced on each submit; the response callback reads this field to dismiss it.
	 */
	private Dialog mPgDialog;
	private Button mConfirmBtn;
	private EditText value_et;
	private TextView broadband_info_tv;
	private LinearLayout search_result_pn;
	private AjaxCallback<JSONObject> replyOrderCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.broadband_info_search_layout);
		this.showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();

		SearchSpinnerValue.initResType();
		initControls();
	}

	private void initControls() {
		broadband_info_tv = (TextView)findViewById(R.id.broadband_info_tv);
		search_result_pn = (LinearLayout)findViewById(R.id.search_result_pn);
		value_et = (EditText) findViewById(R.id.value_et);
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		
		// Kept hidden until a parsed response arrives; onSuccess in parseSubmitResult is the only
		// place that shows it.
		search_result_pn.setVisibility(View.GONE);

		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A value that StringUtils.isBlank rejects gets a toast instead of a request.
				if (StringUtils.isBlank(value_et.getText())) {
					UIHelper.toastMessage(BroadbandSearchActivity.this,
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
			json.put("accId", value_et.getText());
			// IPv6CheckQryActivity posts to the same URL with menuId 1002, so this field sets the
			// two request bodies apart.
			json.put("menuId", "1001");
			Map<String, Object> params = ParamHelper
					.buildJSONParam(
							"http://203.0.113.10:7003/MOBILE/api/client/networkmain/list",
							json);

			// Shown before aQuery.ajax starts, so its cancel listener can abort the request.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// Dismissed first, so the dialog closes whatever the parser then does.
					mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}
			};
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax(
					"http://203.0.113.10:7003/MOBILE/api/client/networkmain/list",
					params,
					JSONObject.class, replyOrderCallback);
		} catch (JSONException e) {
			// A JSONException while building the body shows a parse-failure alert; anything else
			// gets the generic error alert.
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
	 * Cancelling the dialog calls aQuery.ajaxCancel() on pending requests and then dismisses the
	 * dialog.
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
	 * The anonymous JsonResultParser supplies the success handling; JsonCallbackHandler gets url,
	 * json and status along with it.
	 */
	private void parseSubmitResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, json.toString());
				// optString returns an empty string for a missing Result, so the panel is still
				// revealed, just with blank text.
				if(json != null){
					broadband_info_tv.setText(json.optString("Result"));
					search_result_pn.setVisibility(View.VISIBLE);
				}
			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}

}
