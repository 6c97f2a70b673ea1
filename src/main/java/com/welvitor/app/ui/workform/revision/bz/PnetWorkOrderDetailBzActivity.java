/*
 * Loads one work order's details from the server and fills a read-only screen with them. onCreate
 * reads the work order id from the intent, binds the text views, creates workOrderDetailCallback
 * and then calls loadRemoteData. loadRemoteData posts the staff name, staff id and work order id
 * while a progress dialog is shown. The callback dismisses that dialog and hands the response to
 * parseResult, which maps the workorderDetail object onto WorkOrderDetailBz and copies its fields
 * into the text views. Cancelling the progress dialog aborts the request.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.adapter.workform.revision.WorkOrderDetailAdapter;
import com.welvitor.app.bean.workform.revision.bz.WorkOrderDetailBz;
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
 * 工单信息
 * 
 */
public class PnetWorkOrderDetailBzActivity extends BaseActivity {
	private static String TAG = PnetWorkOrderDetailBzActivity.class.getName();
	private AjaxCallback<JSONObject> workOrderDetailCallback;
	private Context context;
	private Resources res;
	private ListView listView;
	private Dialog mPgDialog;
	private WorkOrderDetailAdapter adapter;
	
	private WorkOrderDetailBz workOrderDetail;
	/**
	 * These are filled from WorkOrderDetailBz in parseResult; until a response arrives they show
	 * the layout's own text.
	 */
	private TextView tvWorkOrderCode, tvWorkOrderServiceName,
			tvWorkOrderServiceNbr, tvWorkOrderCustName, tvWorkOrderCustTel,
			tvWorkOrderAddress, tvWorkOrderSubscribeTime, tvWorkOrderAccount,
			tvWorkOrderAcceptTime, tvWorkOrderId, tvWorkOrderType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate, because Android applies an activity theme only
		// if it is set before the views are created.
		setTheme(THEME);
		showSupportActionBar();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_pnet_workorder_detail_bz);
		initActionBar();
		context = this;

		Bundle bundle = getIntent().getExtras();
		String workOrderId = bundle.getString("WorkOrderID");
		Log.i(TAG, "get Bundle workOrderId==>" + workOrderId);
		res = getResources();

		// The order matters: the views must exist before a response fills them, and the callback
		// must be created before loadRemoteData passes it to the request.
		initControls();
		initAjaxCallback();
		loadRemoteData(workOrderId);
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setIcon(R.drawable.icon_titlebar_home);
		actionBar.setTitle("工单详情");
	}

	private void initControls() {
		// 基本信息
		tvWorkOrderCode = (TextView) findViewById(R.id.workorder_ordercode_tv);
		tvWorkOrderServiceName = (TextView) findViewById(R.id.workorder_service_name_tv);
		tvWorkOrderServiceNbr = (TextView) findViewById(R.id.workorder_service_nbr_tv);
		tvWorkOrderCustName = (TextView) findViewById(R.id.workorder_contact_name_tv);
		tvWorkOrderCustTel = (TextView) findViewById(R.id.workorder_contact_tel_tv);
		tvWorkOrderAddress = (TextView) findViewById(R.id.workorder_address_tv);
		tvWorkOrderSubscribeTime = (TextView) findViewById(R.id.workorder_subscribe_time_tv);
		tvWorkOrderAccount = (TextView) findViewById(R.id.workorder_account_name_tv);
		tvWorkOrderAcceptTime = (TextView) findViewById(R.id.workorder_accept_time_tv);
		tvWorkOrderId = (TextView) findViewById(R.id.workorder_id_tv);
		tvWorkOrderType = (TextView) findViewById(R.id.workorder_ordertype_tv);

		listView = (ListView) this.findViewById(R.id.listViewWorkOrderDetial);
		initListViewData();
	}

	private void initListViewData() {
	}

	/**
	 * 读取数据
	 * 
	 * @param workOrderId
	 *            工单ID
	 */
	private void loadRemoteData(String workOrderId) {

		JSONObject json = new JSONObject();
		try {
			json.put("staffName", mAppContext.getSession().getStaffInfo().getStaffName());// 员工名称
			json.put("staffId", mAppContext.getSession().getStaffInfo().getStaffId());// 员工ID
			// The request key has the same name as the intent extra that supplied the id.
			json.put("WorkOrderID", workOrderId);
			
			Map<String, Object> params = ParamHelper.buildJSONParam(json);
			// The dialog is created only after the JSON is built, so a failure above leaves
			// mPgDialog null; the catch block checks for that before dismissing.
			mPgDialog = createPgDialog();// 创建等待对话框
			mPgDialog.show();// 对话框显示
			Log.e(TAG, "请求参数json:" + json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/workorder/detail", params,
					JSONObject.class, workOrderDetailCallback);// 发ajax请求
		} catch (Exception ex) {
			AlertUtils.showAlert(PnetWorkOrderDetailBzActivity.this,
					R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
			if (mPgDialog != null) {
				mPgDialog.dismiss();
			}
		}
	}

	private void initAjaxCallback() {
		workOrderDetailCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// mPgDialog is assigned in loadRemoteData before the request is sent, so it is set
				// when this runs.
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(
				PnetWorkOrderDetailBzActivity.this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				JSONObject jsonObj = json.optJSONObject("workorderDetail");
				// objectMapper converts the workorderDetail object into the bean, which is kept in
				// a field; the views are filled only when the result is non-null.
				workOrderDetail = objectMapper.readValue(
						jsonObj.toString(), WorkOrderDetailBz.class);
				if (workOrderDetail != null) {
					tvWorkOrderCode.setText(workOrderDetail.getWorkOrderCode());
					tvWorkOrderServiceName.setText(workOrderDetail.getWorkOrderServiceName());
					tvWorkOrderServiceNbr.setText(workOrderDetail.getWorkOrderServiceNbr());
					tvWorkOrderCustName.setText(workOrderDetail.getWorkOrderCustName());
					tvWorkOrderCustTel.setText(workOrderDetail.getWorkOrderCustLinkPhone());
					tvWorkOrderAddress.setText(workOrderDetail.getWorkOrderAddress());
					tvWorkOrderSubscribeTime.setText(workOrderDetail.getWorkOrderSubscribeTime());
					tvWorkOrderAccount.setText(workOrderDetail.getWorkOrderAccount());
					tvWorkOrderAcceptTime.setText(workOrderDetail.getWorkOrderAcceptTime());
					// The id goes through String.valueOf so that it is shown as text whatever type
					// its getter returns.
					tvWorkOrderId.setText(String.valueOf(workOrderDetail.getWorkOrderId()));
					tvWorkOrderType.setText(workOrderDetail.getWorkOrderType());
				}
			}
		};

		new JsonCallbackHandler(PnetWorkOrderDetailBzActivity.this).handle(url, json,
				status, parser);
	}

	private Dialog createPgDialog() {
		// This local dialog shadows the field; loadRemoteData stores the returned dialog in
		// mPgDialog.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(
				PnetWorkOrderDetailBzActivity.this,
				res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog aborts this callback's own request and then closes the
				// dialog.
				workOrderDetailCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
}
