/*
 * Runs an IPv6 device check for the IP typed into value_et, using a check category picked from a
 * 31-entry spinner. doSubmit posts ip, menuId 1002 and the chosen category's label as cheType. The
 * returned Result string fills ip_info_tv and reveals the result panel, which starts hidden. A
 * progress dialog covers the request: its cancel listener aborts pending aQuery requests, and the
 * response callback dismisses it before parsing.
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

public class IPv6CheckQryActivity extends BaseActivity {
	private static final String TAG = "IPv6CheckQryActivity";
	private static final String mTitleName = "IPv6一键检测";
	private Session session;
	private Resources res;
	private Dialog mPgDialog;
	private Button mConfirmBtn;
	private EditText value_et;
	private Spinner check_type;
	private TextView ip_info_tv;
	/**
	 * Labels for check_type, which are also the request values: the label at the selected position
	 * is sent as cheType.
	 */
	private String[] checkTypeArr;
	private ArrayAdapter<String> checkTypeAdapter;
	private LinearLayout search_result_pn;
	private AjaxCallback<JSONObject> replyOrderCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ipv6_check_qry_layout);
		this.showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();

		SearchSpinnerValue.initResType();
		initControls();
	}

	private void initControls() {
		ip_info_tv = (TextView)findViewById(R.id.ip_info_tv);
		search_result_pn = (LinearLayout)findViewById(R.id.search_result_pn);
		value_et = (EditText) findViewById(R.id.value_et);
		check_type = (Spinner) findViewById(R.id.check_type);
		// The size of 31 matches indexes 0 to 30 filled below; adding a category means growing the
		// array too, or the adapter would get a null slot.
		checkTypeArr = new String[31];
		// Position 0 is the all-categories entry and the spinner's initial selection.
		checkTypeArr[0] = "全部";
		checkTypeArr[1] = "单机状态";
		checkTypeArr[2] = "网络状态";
		checkTypeArr[3] = "告警信息";
		checkTypeArr[4] = "日志信息";
		checkTypeArr[5] = "设备访问记录";
		checkTypeArr[6] = "版本、补丁";
		checkTypeArr[7] = "设备运行时间";
		checkTypeArr[8] = "设备、板卡温度";
		checkTypeArr[9] = "电压";
		checkTypeArr[10] = "风扇状态";
		checkTypeArr[11] = "内存利用率";
		checkTypeArr[12] = "CPU利用率";
		checkTypeArr[13] = "单板状态";
		checkTypeArr[14] = "端口状态";
		checkTypeArr[15] = "端口流量";
		checkTypeArr[16] = "带宽利用率";
		checkTypeArr[17] = "端口光功率";
		checkTypeArr[18] = "链路聚合组端口状态";
		checkTypeArr[19] = "Vrrp状态";
		checkTypeArr[20] = "Bfd会话状态";
		checkTypeArr[21] = "Arp数量检测";
		checkTypeArr[22] = "Ospf邻居状态检测";
		checkTypeArr[23] = "Isis邻居状态检测";
		checkTypeArr[24] = "Bgp邻居状态检测";
		checkTypeArr[25] = "Ldp邻居状态检测";
		checkTypeArr[26] = "PIM邻居检测";
		checkTypeArr[27] = "NAT Session占用率检查";
		checkTypeArr[28] = "地址池利用率检查";
		checkTypeArr[29] = "License占用率检查";
		checkTypeArr[30] = "最大在线用户数";
		checkTypeAdapter = new ArrayAdapter<String>(IPv6CheckQryActivity.this, android.R.layout.simple_spinner_item,
				checkTypeArr);
		checkTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		check_type.setAdapter(checkTypeAdapter);
		check_type.setOnItemSelectedListener(new CheckTypeSelectedListener());
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		
		// Hidden until a parsed response arrives; only onSuccess in parseSubmitResult shows it.
		search_result_pn.setVisibility(View.GONE);

		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A value that StringUtils.isBlank rejects gets a toast instead of a request.
				if (StringUtils.isBlank(value_et.getText())) {
					UIHelper.toastMessage(IPv6CheckQryActivity.this,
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
			json.put("ip", value_et.getText());
			json.put("menuId", "1002");
			// The label text itself is sent, not its index: selecting position 12 sends "CPU利用率".
			// Editing a label therefore changes the request value.
			json.put("cheType", checkTypeArr[check_type.getSelectedItemPosition()]);
			Map<String, Object> params = ParamHelper
					.buildJSONParam(
							"http://203.0.113.10:7003/MOBILE/api/client/networkmain/list",
							json);

			// Shown before the request starts, so its cancel listener can abort it.
			mPgDialog = createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			replyOrderCallback = new JsonAjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// Dismissed before parsing, so the dialog closes whatever the parser does.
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
			// A JSONException while building the body shows a parse-failure alert; any other
			// exception gets the generic error alert.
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
	 * onSuccess in the anonymous parser fills ip_info_tv; JsonCallbackHandler receives url, json
	 * and status together with that parser.
	 */
	private void parseSubmitResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e(TAG, json.toString());
				if(json != null){
					// optString gives an empty string when Result is absent, so the panel still
					// opens, just with blank text.
					ip_info_tv.setText(json.optString("Result"));
					search_result_pn.setVisibility(View.VISIBLE);
				}
			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
	
	class CheckTypeSelectedListener implements AdapterView.OnItemSelectedListener {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				final int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
