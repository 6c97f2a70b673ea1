/*
 * Runs a terminal-version lookup: the user picks a query type from a spinner, types a value and
 * taps confirm, and the activity posts both as JSON to the server. onCreate fills
 * SearchSpinnerValue before initControls builds the spinner from it. doSubmit shows a progress
 * dialog and sends the request, and the callback closes the dialog and hands the reply to
 * parseSubmitResult. On success the whole reply JSON is passed as a string to
 * TerminalVersionDetailActivity, which displays it.
 */
package com.welvitor.app.ui.workform.revision.assist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

public class TerminalVersionSearchActivity extends BaseActivity {

	private static final String TAG = "TerminalVersionSearchActivity";
	
	private static final String mTitleName = "终端版本信息";
	
	private Button mConfirmBtn;
	
	/**
	 * Shared by doSubmit and its callback: each submit replaces it, and the callback dismisses
	 * whichever dialog the field holds when the reply arrives.
	 */
	private Dialog mPgDialog;
	
	private AjaxCallback<JSONObject> replyOrderCallback;
	
	private Session session;
	
	//UI控件 查询类型、查询值
	private Spinner input_type;
	private EditText value_et;
	
	private Resources res;
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.terminal_version_search_layout);
		
		showSupportActionBar(mTitleName, true, false);
		
		res = getResources();
		session = mAppContext.getSession();
		//初始化查询类型
		SearchSpinnerValue.initResType();
		
		// Must run after SearchSpinnerValue.initResType(), because initControls builds the spinner
		// adapter from SearchSpinnerValue.spinnerResType.
		initControls();
	}



	

	/*初始化UI组件*/
	private void initControls(){
		input_type = (Spinner)findViewById(R.id.input_type);
		value_et = (EditText)findViewById(R.id.value_et);
		
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		
		
		//设置查询类型select 的数据源
		ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SearchSpinnerValue.spinnerResType);
		searchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		input_type.setAdapter(searchAdapter);
		
		
		//查询类型发生变化 清空值框
		AdapterView.OnItemSelectedListener providerResSpinnerListener = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A value typed for one query type is discarded when the type changes; Android
				// also fires this once for the initial selection, when the field is still empty.
				value_et.setText("");
			}
			public void onNothingSelected(AdapterView<?> adapterView) {	}
		};
		
		input_type.setOnItemSelectedListener(providerResSpinnerListener);
		
		//点击查询按钮
		mConfirmBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// 查询值不能为空
				if(StringUtils.isBlank(value_et.getText())){
					// A blank value only shows a toast; nothing is sent and no dialog opens.
					UIHelper.toastMessage(TerminalVersionSearchActivity.this, R.string.search_value_null);
				} else {
					doSubmit();
				}
				
			}
			
		});
	}




	/**
	 * 查询数据 
	 */
	private void doSubmit(){
		
		JSONObject json = new JSONObject();
		// InputType is looked up by the spinner's selected position in spinnerResTypeValue, so
		// that array must stay index-aligned with spinnerResType, which feeds the adapter; a
		// position outside it lands in the generic Exception branch below.
		try {
			//查询类型
			json.put("InputType", SearchSpinnerValue.spinnerResTypeValue[input_type.getSelectedItemPosition()]);
			//查询值
			json.put("InputValue", value_et.getText());
			
			//服务类型
			json.put("ServiceType", "SVC0022");
			
			// The same endpoint is passed again to aQuery.ajax below, so the two strings must
			// change together.
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/terminalVersion/operations", json);
			
			// The dialog is shown before the request goes out so the screen stays blocked until
			// the callback dismisses it.
			mPgDialog = this.createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			
			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					// The dialog closes before parsing, so it goes away whether the reply turns
					// out to be a success or an error.
					mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}
			};
			
			Log.e(TAG, "请求参数json:" + json.toString());
			
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/terminalVersion/operations", params, JSONObject.class, replyOrderCallback);
			
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			// Any other failure while building or sending the request ends here with a generic
			// alert, and no dialog is left open because show() comes after the parameter building.
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	/**
	 * Cancelling the progress dialog, for example with the back key, also calls
	 * aQuery.ajaxCancel() on the pending request.
	 */
	private Dialog createPgDialog(int msgId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(msgId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	private void parseSubmitResult(String url, JSONObject json, AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception{
				Log.e(TAG, json.toString()+"");
				
				if(json != null){
					//json -- String
					Bundle bundle = new Bundle();
					// A JSONObject cannot go into a Bundle directly, so it travels as its string
					// form; the detail screen must read it back under the same key, retJson.
					bundle.putString("retJson", json.toString());
					Context context = TerminalVersionSearchActivity.this;
					context.startActivity(new Intent(TerminalVersionSearchActivity.this, TerminalVersionDetailActivity.class) 
							.putExtras(bundle)
					);
				}
			}
		};
	
		// JsonCallbackHandler receives the raw url, body and status together with the parser; the
		// screen-specific handling lives only in the parser's onSuccess.
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
	
}
