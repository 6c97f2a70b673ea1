/*
 * Lets staff create an order by hand from an account number, a customer name, an address and one
 * of four fixed operation types. Confirm submits at once, with no confirmation dialog. The posted
 * JSON adds the session's staff and its current job details. One callback, created in onCreate,
 * handles every submit: it closes the progress dialog and shows a success dialog that finishes the
 * screen. Cancelling the progress dialog aborts requests through ajaxCancel.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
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

public class InsideSelfBuiltOrderActivity extends BaseActivity {

	
	private static final String TAG = InsideSelfBuiltOrderActivity.class.getSimpleName();
	private static final String mTitleName = "自建单";
	/**
	 * Positions 0 to 3 of these labels are turned into operation codes in doSubmit, so the order
	 * must match that mapping.
	 */
	private String[] selectArr = {"家庭宽带-新装","家庭宽带-拆机","家庭宽带-移机","魔百盒-新装"}; 
	private Context mContext;
	private Dialog mPgDialog;
	private Resources res;
	private Session session;
	
	private Spinner operate_type_sp;
	private Button cancel;
	private Button confirm;
	private EditText business_code_edt;
	private EditText customer_name_edt;
	private EditText address_edt;
	private ArrayAdapter<String> selectAdapter;
	private JsonAjaxCallback<JSONObject> selfBuiltOrderCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_built_order);
		showSupportActionBar(mTitleName,true,false);
		this.mContext = this;
		res = this.getResources();
		this.session = mAppContext.getSession();
		
		// The callback is created before the buttons are wired, so it exists before any submit can
		// happen. Every submit reuses it.
		initAjaxCallback();
		initControls();
	
	}
	private void initAjaxCallback() {
		selfBuiltOrderCallback = new JsonAjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject json,
					AjaxStatus status) {
				// Dismisses the progress dialog that doSubmit stored in the field just before
				// sending.
				mPgDialog.dismiss();
				parseResult(url,json,status);
			}
			
		};
		
	}
	
	private void initControls() {
		business_code_edt = (EditText) findViewById(R.id.business_code_edt);
		customer_name_edt = (EditText) findViewById(R.id.customer_name_edt);
		address_edt = (EditText) findViewById(R.id.address_edt);
		operate_type_sp = (Spinner) findViewById(R.id.operate_type_sp);
		cancel = (Button) findViewById(R.id.cancel);
		confirm = (Button) findViewById(R.id.confirm);
		
		selectAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item,
				selectArr);
		// 为适配器设置下拉列表下拉时的菜单样式。
		selectAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将适配器添加到下拉列表上
		operate_type_sp.setAdapter(selectAdapter);

		//绑定确认提交点击事件
				confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						doSubmit();
					}
				});

				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						finish();
					}
				});

		
	}
	
	private void doSubmit(){
		// 请求参数
		JSONObject json = new JSONObject();
		try {
			
			json.put("AccNbr",business_code_edt.getText().toString());
			json.put("CustName",customer_name_edt.getText().toString());
			json.put("Address",address_edt.getText().toString());
			// The selected spinner position picks the operation code, for example position 2 gives
			// "JTKD-YJ". Any other position leaves the code null, and org.json then drops OprType
			// from the request.
			String code = null;
			if(operate_type_sp.getSelectedItemPosition() == 0 ){
				code = "JTKD-XZ";
			}else if(operate_type_sp.getSelectedItemPosition() == 1){
				code = "JTKD-CJ";
			}else if(operate_type_sp.getSelectedItemPosition() == 2){
				code = "JTKD-YJ";
			}else if(operate_type_sp.getSelectedItemPosition() == 3){
				code = "MBH-XZ";
			}
			
			json.put("OprType",code);
			// The selected label itself is sent as OprTypeName, next to its code.
			json.put("OprTypeName",operate_type_sp.getSelectedItem());
			//获取当前职员
			json.put("staffId", session.getStaffInfo().getStaffId());
			json.put("staffName", session.getStaffInfo().getStaffName());
			//获取当前岗位
			json.put("orgId", session.getCurrentJob().getOrgId());
			json.put("orgName", session.getCurrentJob().getOrgName());
			json.put("jobId", session.getCurrentJob().getJobId());
			json.put("jobName", session.getCurrentJob().getJobName());
			json.put("areaId", session.getCurrentJob().getAreaId());

			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/gs/self/built/order",json);

			// 提交信息,显示提交进度
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			
			Log.e(TAG, "请求参数json:" + json.toString());
			this.aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/gs/self/built/order", params,
					JSONObject.class, this.selfBuiltOrderCallback);

		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
			e.printStackTrace();
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * 处理返回的数据
	 * 
	 * @param json
	 * @param status
	 */
	private void parseResult(String url,JSONObject json, AjaxStatus status) {
		// Only success is handled here; JsonCallbackHandler deals with the other outcomes. No
		// result code is set, so the caller just sees the screen close.
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				//成功后提示
				CustomDialog.Builder builder = new CustomDialog.Builder(
						InsideSelfBuiltOrderActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								
								//点击确认时 ，直接关闭
								InsideSelfBuiltOrderActivity.this.finish();
							}
						});
				builder.create().show();
			}
		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);

	}
	
	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(resId));
		// Cancelling the progress dialog also aborts in-flight requests through aQuery.ajaxCancel
		// before closing the dialog.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				InsideSelfBuiltOrderActivity.this.aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
}
