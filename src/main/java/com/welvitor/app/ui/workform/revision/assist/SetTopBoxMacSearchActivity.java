/*
 * Looks up a set-top box by MAC address. The confirm button first rejects a blank field. doSubmit
 * then builds a JSON body with the MAC and a fixed service code, shows a progress dialog and posts
 * the body through aQuery. The callback closes the dialog and passes the reply to
 * parseSubmitResult, which fills the attribution and status views and reveals the result panel.
 * Cancelling the progress dialog also cancels the pending request.
 */
package com.welvitor.app.ui.workform.revision.assist;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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

public class SetTopBoxMacSearchActivity extends BaseActivity {
	private static final String mTitleName = "机顶盒MAC查询";
	private Session session;
	private AjaxCallback<JSONObject> replyOrderCallback;
	private Button mConfirmBtn;
	private LinearLayout search_result_pn;
	private TextView attribution_tv;
	private TextView status_tv;
	private EditText mac_et;
	private Dialog mPgDialog; 
	private Resources res;
	private static final String TAG = "SetTopBoxMacSearchActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_top_box_mac_search_layout);
		showSupportActionBar(mTitleName, true,false);
		res = getResources();
		session = mAppContext.getSession();
		SearchSpinnerValue.initResType();
		initControls();
	}

	private void initControls() {
		search_result_pn = (LinearLayout)findViewById(R.id.search_result_pn);
		attribution_tv = (TextView) findViewById(R.id.attribution_tv);
		status_tv = (TextView) findViewById(R.id.status_tv);
		mac_et = (EditText) findViewById(R.id.mac_et);
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		//清空搜索值
		AdapterView.OnItemSelectedListener providerResSpinnerListener = new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mac_et.setText("");
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		};

		// The panel stays hidden until a successful reply arrives. It is never hidden again, so a
		// later search keeps showing the old values until new ones replace them.
		search_result_pn.setVisibility(View.GONE);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A blank MAC stops here with a toast, so neither a request nor a progress dialog
				// is created.
				if (StringUtils.isBlank(mac_et.getText())) {
					UIHelper.toastMessage(SetTopBoxMacSearchActivity.this, R.string.search_value_null);
					return;
				}
				doSubmit();
			}
		});
	}
	
	private void doSubmit() {
		JSONObject json = new JSONObject();
		try {
			// The body carries the typed MAC and the fixed service code SVC0085. ParamHelper then
			// combines it with the URL into the request parameters.
			json.put("Mac", mac_et.getText());
			json.put("ServiceType", "SVC0085");
			String url = null;
			url = "http://203.0.113.10:7003/MOBILE/api/client/setTopBoxMac/operations";
			Map<String, Object> params = ParamHelper.buildJSONParam(url,
					json);
			// The dialog is kept in the field because the callback dismisses it through that
			// field. It is shown before the request starts.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();

			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// The dialog is dismissed before parsing, so it closes for both successful and
					// failed replies.
					mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}

			};
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax(url, params, JSONObject.class,
					replyOrderCallback);
		} catch (JSONException e) {
			// A JSON error while building the body shows a parse-failure alert. Any other
			// exception shows a generic error alert.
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
	 * The cancel listener calls aQuery.ajaxCancel, so backing out of the progress dialog also
	 * abandons the request.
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
	 * The raw reply goes to JsonCallbackHandler together with a parser whose onSuccess fills the
	 * two result views. optString yields an empty string when a key is absent.
	 */
	private void parseSubmitResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, "" + json.toString());
				if (json != null) {
					attribution_tv.setText(json.optString("Attribution"));
					status_tv.setText(json.optString("Status"));
					search_result_pn.setVisibility(View.VISIBLE);
				}
			};
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
}
