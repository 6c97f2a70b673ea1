/*
 * Shows the detail text of one task order. onCreate reads WorkOrderID and OrderID from the
 * launching intent, builds the response callback, then posts a queryTaskDetailForEBiz request
 * while a progress dialog shows. The callback dismisses the dialog and passes the reply to
 * JsonCallbackHandler. On success, the first entry of workorderDetail fills the text view.
 */
package com.welvitor.app.ui.workform.revision.taskunit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 功能 : 任务单详情
 */
public class WorkOrderDetailTaskActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private Context context;
	//标题
	private static final String mTitleName = "任务单详情";
	private static String TAG = WorkOrderDetailTaskActivity.class.getName();
	
	private TextView detail_xml_tv;
	private AjaxCallback<JSONObject> workOrderDetailCallback;
	/**
	 * Both ids come from the launch extras and are sent in the request body.
	 */
	private String orderId,workOrderId;
	private Dialog mPgDialog;
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xj_workorder_detail_task);
		this.context = this;
		Bundle data = getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		orderId = data.getString("OrderID");
		Log.i(TAG,"get Bundle workOrderId==>"+workOrderId+",orderId===>"+orderId);
		res = getResources();
		//显示标题等
		showSupportActionBar(mTitleName, true,false);
		//界面控件初始化
		initControls();
		//加载远程服务器数据
		initAjaxCallback();
		// initAjaxCallback has to run first so that workOrderDetailCallback is set when the
		// request is sent.
		loadRemoteData(orderId);
	}


	
	private void initControls() {
		detail_xml_tv = (TextView)findViewById(R.id.detail_xml_tv);
	}
	
	
	
	/*** 加载远程服务器数据 */
	private void loadRemoteData(String orderId) {
		JSONObject json = new JSONObject();
		try {
			json.put("OrderID", orderId);
			json.put("WorkOrderID",workOrderId);
			json.put("OperName","queryTaskDetailForEBiz");
			Map<String, Object> params = ParamHelper.buildJSONParam(json);
			mPgDialog = createPgDialog();
			mPgDialog.show();
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/task/operations", params, JSONObject.class,workOrderDetailCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,R.string.unknown_error);
			ex.printStackTrace();
			mPgDialog.dismiss();
		}
	}

	private void initAjaxCallback() {
		workOrderDetailCallback = new JsonAjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject json,AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}
	
	/** 解析远程返回的数据 */
 	private void parseResult(String url, JSONObject json,AjaxStatus status) {
 		//定义并初始化json结果解析器
 		JsonResultParser parser = new JsonResultParser(this){
 			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("fanh", json.toString());
				// Only the first array element is read. getJSONArray throws if the key is missing
				// and get(0) throws on an empty array, in either case leaving the text view
				// unchanged.
				JSONObject itemObj = (JSONObject)json.getJSONArray("workorderDetail").get(0);
				if(itemObj!=null){
					// Literal backslash-n pairs in DetailXml become real line breaks, so "a\\nb"
					// shows as two lines. A missing key shows an empty string.
					detail_xml_tv.setText(itemObj.optString("DetailXml","").replace("\\n", "\n"));
				}
			}
 		};
 		//定义并初始化回调处理器
 		JsonCallbackHandler handler = new JsonCallbackHandler(this);
 		//处理回调
 		handler.handle(url, json, status, parser);	
 	}

	private Dialog createPgDialog(){
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		// Cancelling only hides the dialog. The request keeps running, so the callback still fires
		// and parses the reply.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

}
