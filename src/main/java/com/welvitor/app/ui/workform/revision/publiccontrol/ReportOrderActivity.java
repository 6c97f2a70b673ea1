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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单反馈：填写反馈内容提交。
 * 入参：WorkOrderID、WorkOrderCode、OrderID、OrderClass、position；成功后返回 REFRESH。
 */
public class ReportOrderActivity extends BaseActivity {
	/** 标题、内容为空提示、确认提示、内容字段与提交地址；解挂（SolutionActivity）换用自己的 */
	protected String mTitleName = "反馈";
	protected int mContentNullId = R.string.feedback_order_content_null;
	protected int mConfirmId = R.string.confirm_to_feedback_order;
	protected String mContentKey = "FeedbackContent";
	protected String mSubmitUrl = BusiURLs.XJ_WORK_ORDER_FEEDBACK_API;

	private Session session;
	private Resources res;
	private Dialog mPgDialog;

	private String workOrderId;
	private String workOrderCode;
	private String orderId;
	private String orderClass;
	private int position = -1;

	private EditText mContent;
	private AjaxCallback<JSONObject> submitCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_feedback);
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

		initControls();
	}

	private void initControls() {
		((TextView) findViewById(R.id.workorder_code_content_tv)).setText(workOrderCode);
		((TextView) findViewById(R.id.opt_staff_content_tv)).setText(session.getStaffInfo().getStaffName());
		mContent = (EditText) findViewById(R.id.opt_content_et);

		Button confirm = (Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isBlank(mContent.getText())) {
					UIHelper.toastMessage(ReportOrderActivity.this, mContentNullId);
					return;
				}
				CustomDialog.Builder builder = new CustomDialog.Builder(ReportOrderActivity.this);
				builder.setMessage(res.getString(mConfirmId));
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
			json.put(mContentKey, mContent.getText().toString());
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
				CustomDialog.Builder builder = new CustomDialog.Builder(ReportOrderActivity.this);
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
