package com.welvitor.app.ui.workform.revision.publiccontrol;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.BusiURLs;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateTimeUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 改约申请：选择新的预约时间并说明原因。
 * 入参：WorkOrderID、WorkOrderCode、OrderID、OrderClass、position、BokTime；成功后返回 REFRESH。
 */
public class ChangeAppointApplyActivity extends BaseActivity {
	/** 标题与提交地址；监控改约（ChangeAppointOrderActivity）换用自己的 */
	protected String mTitleName = "改约申请";
	protected String mSubmitUrl = BusiURLs.XJ_WORK_ORDER_CHANGEAPPOINT_APPLY_API;

	private Session session;
	private Resources res;
	private Dialog mPgDialog;

	private String workOrderId;
	private String workOrderCode;
	private String orderId;
	private String orderClass;
	private int position = -1;
	private String bokTime;

	private EditText mContent;
	private EditText mTime;
	private AjaxCallback<JSONObject> submitCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_change_appoint);
		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session = mAppContext.getSession();

		Bundle data = getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("WorkOrderCode");
		orderId = data.getString("OrderID");
		orderClass = data.getString("OrderClass");
		if (data.containsKey("position")) {
			position = data.getInt("position");
		}
		bokTime = data.getString("BokTime");

		initControls();
	}

	private void initControls() {
		((TextView) findViewById(R.id.workorder_code_content_tv)).setText(workOrderCode);
		((TextView) findViewById(R.id.opt_staff_content_tv)).setText(session.getStaffInfo().getStaffName());
		((TextView) findViewById(R.id.old_bok_time_tv)).setText(bokTime);
		mContent = (EditText) findViewById(R.id.opt_content_et);
		mTime = (EditText) findViewById(R.id.opt_time_et);
		mTime.setText(DateTimeUtils.now());
		findViewById(R.id.opt_time_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideIM(v);
				new DialogFactory().createTimeSelDialog(ChangeAppointApplyActivity.this, mTime, DateTimeUtils.now()).show();
			}
		});

		Button confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isBlank(mContent.getText())) {
					UIHelper.toastMessage(ChangeAppointApplyActivity.this, R.string.change_appoint_reason_null);
					return;
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(ChangeAppointApplyActivity.this);
				builder.setMessage(res.getString(R.string.confirm_to_change_appoint));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doSubmit();
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void doSubmit() {
		JSONObject json = new JSONObject();
		try {
			json.put("WorkOrderID", workOrderId);
			json.put("OrderID", orderId);
			json.put("OrderClass", orderClass);
			json.put("staffId", session.getStaffInfo().getStaffId());
			json.put("UseName", session.getStaffInfo().getUsername());
			json.put("BokTime", bokTime);
			json.put("NewBokTime", mTime.getText().toString());
			json.put("ChangeReason", mContent.getText().toString());
			Map<String, Object> params = ParamHelper.buildJSONParam(mSubmitUrl, json);
			mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.submitting_and_wait));
			mPgDialog.show();
			submitCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}
			};
			aQuery.ajax(mSubmitUrl, params, JSONObject.class, submitCallback);
		} catch (JSONException e) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		}
	}

	private void parseSubmitResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				CustomDialog.Builder builder = new CustomDialog.Builder(ChangeAppointApplyActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent data = new Intent();
						data.putExtra("WorkOrderID", workOrderId);
						data.putExtra("position", position);
						setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue(), data);
						dialog.dismiss();
						finish();
					}
				});
				builder.create().show();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
}
