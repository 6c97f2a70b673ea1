/*
 * Lets the signed-in staff member return a work order with a chosen reason type and a free-text
 * reason. onCreate reads the work order ID and code, builds the views, then queries the reason
 * list behind a progress dialog. parseReasonTypeResult fills cancelReasonList and mCancelReasonArr
 * in the same order and binds the array to the spinner. Selecting an item updates mCancelReasonId
 * from the list at that position. Confirm requires non-blank reason text, asks for confirmation,
 * then posts reason, reason ID, staff and work order. On success it sets a REFRESH result and
 * finishes once the alert is dismissed.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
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
import com.welvitor.app.BaseConstants;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description: 退单Activity<br />
 * </p>
 * 
 */
public class CancelOrderBzActivity extends BaseActivity {

	private static final String TAG = CancelOrderBzActivity.class
			.getSimpleName();
	private static final String mTitleName = "退单";

	private Session session;
	private Resources res;
	private Dialog mPgDialog;
	
	private String workOrderId;
	private String workOrderCode;

	/**
	 * Entry i describes the reason shown at spinner position i; both this list and
	 * mCancelReasonArr are built in one loop.
	 */
	private List<Map<String, String>> cancelReasonList = new ArrayList<Map<String, String>>();	// 退单原因集合
	private String[] mCancelReasonArr;	// 退单原因名称
	/**
	 * Stays null until reasons load; after a non-empty load it starts as the first reason's code.
	 */
	private String mCancelReasonId;		// 退单原因ID
	
	private TextView mWorkOrderCode;	// 工单编码
	private TextView mCancelStaff;		// 退单人
	private Spinner mCancelReasonType;	// 退单原因类型
	private ArrayAdapter<String> cancelReasonTypeAdapter;
	private EditText mCancelReason;		// 退单原因
	private Button mConfirmBtn;
	private Button mCancelBtn;

	private AjaxCallback<JSONObject> cancelReasonCallback;
	private AjaxCallback<JSONObject> cancelOrderCallback;
	
	protected String style;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xj_workorder_cancel_bz);
		
		res = getResources();
		session = mAppContext.getSession();
		
		showSupportActionBar(mTitleName, true, false);

		// 获取intent传递参数
		Bundle data = getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		workOrderCode = data.getString("WorkOrderCode");
		
		initAjaxCallback();
		initControls();
		// Must follow initControls, because parseReasonTypeResult binds its adapter to the spinner
		// found there.
		initDatas();
	}

	private void initAjaxCallback() {
		cancelReasonCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
		
		cancelOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}
	
	private void initDatas() {
		JSONObject json = new JSONObject();
		try {
			// If this dialog is cancelled, the query is aborted, the spinner gets no adapter and
			// mCancelReasonId stays null.
			mPgDialog = createPgDialog(cancelReasonCallback);
			mPgDialog.show();
			
			json.put("WorkOrderID", workOrderId);
			
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/xj/bz/cancelorder/reason/query", json);

			// The callback actually handed to aQuery is this one, which routes the reply to
			// parseReasonTypeResult instead of parseResult.
			cancelReasonCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseReasonTypeResult(url, json, status);
				}
			};
			
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/cancelorder/reason/query", params, JSONObject.class,
					cancelReasonCallback);
			
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	private void initControls() {
		mWorkOrderCode = (TextView) findViewById(R.id.workorder_code_content_tv);
		mWorkOrderCode.setText(workOrderCode);
		
		mCancelStaff = (TextView) findViewById(R.id.cancel_staff_content_tv);
		mCancelStaff.setText(session.getStaffInfo().getStaffName().toString());
		
		mCancelReasonType = (Spinner) findViewById(R.id.cancel_reason_type_sp);
		
		mCancelReason = (EditText) findViewById(R.id.cancel_reason_et);

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// When StringUtils.isBlank reports the text blank, a toast appears and no
				// confirmation dialog opens, whatever reason type is selected.
				if(StringUtils.isBlank(mCancelReason.getText())) {
					UIHelper.toastMessage(CancelOrderBzActivity.this, R.string.cancelorder_reason_null);
				} else {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							CancelOrderBzActivity.this);
					builder.setMessage(res.getString(R.string.confirm_to_cancel_order));
					builder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									doSubmit();
								}
							});
					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		});

		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void doSubmit() {
		JSONObject json = new JSONObject();
		try {
			json.put("cancelReason", mCancelReason.getText());
			// With org.json, putting a null value removes the key, so the reason ID is left out
			// when mCancelReasonId is null.
			json.put("cancelReasonId", mCancelReasonId);
			json.put("staffId", session.getStaffInfo().getStaffId());
			json.put("userName", session.getStaffInfo().getUsername());
			json.put("workOrderID", workOrderId);

			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/xj/bz/cancelorder/submit", json);

			// The dialog is kept in mPgDialog so the callback that finishes can dismiss it.
			mPgDialog = createPgDialog(cancelOrderCallback);
			mPgDialog.show();
			
			// This is the callback passed to aQuery below; its reply goes to parseResult.
			cancelOrderCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};
			
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/cancelorder/submit", params, JSONObject.class,
					cancelOrderCallback);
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

	/***
	 * 广义的http的POST进度条
	 */
	private Dialog createPgDialog(AjaxCallback<JSONObject> ajaxCallback) {
		// Both the reason query and the submit show the same loading text.
		Dialog mPgDialog = new DialogFactory().createProgressDialog( this, res.getString(R.string.loading_and_wait) );
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});

		return mPgDialog;
	}

	private void parseReasonTypeResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// optJSONArray yields null when the key is missing or not an array, which sends
				// control to the placeholder branch.
				JSONArray cancelReasonTypeArr = json.optJSONArray("CANCEL_REASON_LIST");

				// For example, a three-element array gives a three-slot mCancelReasonArr, three
				// maps in cancelReasonList, and mCancelReasonId set to the first ErrorCode.
				if(cancelReasonTypeArr != null && cancelReasonTypeArr.length() > 0) {
					mCancelReasonArr = new String[cancelReasonTypeArr.length()];
					
					for(int i =0; i < cancelReasonTypeArr.length(); i++) {
						JSONObject cancelReason = cancelReasonTypeArr.getJSONObject(i);
						
		                Map<String, String> map = new HashMap<String, String>();
		                // getString throws JSONException when ErrorCode, ErrorName or TargetTache
		                // is absent, which ends onSuccess before the spinner is bound.
		                map.put("RETURN_REASON_CODE", cancelReason.getString("ErrorCode"));
		                map.put("RETURN_REASON_NAME", cancelReason.getString("ErrorName"));
		                map.put("TARGET_TACHE", cancelReason.getString("TargetTache"));
		                // The list is appended without clearing; initDatas runs only from
		                // onCreate, so it is filled once per activity.
		                cancelReasonList.add(map);
		                
		                mCancelReasonArr[i] = cancelReason.getString("ErrorName");
					}
					
					mCancelReasonId = cancelReasonList.get(0).get("RETURN_REASON_CODE");
				} else {
					// The placeholder branch does not set mCancelReasonId; it can get the
					// placeholder code "1" only through the selection listener.
					mCancelReasonArr = new String[1];
					mCancelReasonArr[0] = "暂无退单原因";
					
					Map<String, String> map = new HashMap<String, String>();
	                map.put("RETURN_REASON_CODE", "1");
	                map.put("RETURN_REASON_NAME", "暂无退单原因");
	                map.put("TARGET_TACHE", "-1");
	                cancelReasonList.add(map);
				}
				
				cancelReasonTypeAdapter = new ArrayAdapter<String>(
						CancelOrderBzActivity.this,
						android.R.layout.simple_spinner_item, mCancelReasonArr);
				cancelReasonTypeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mCancelReasonType.setAdapter(cancelReasonTypeAdapter);
				// The listener is attached after the adapter; it maps spinner positions back into
				// cancelReasonList.
				mCancelReasonType.setOnItemSelectedListener(new CancelReasonSelectedListener());
				// The spinner is shown only after reason data has been bound to it.
				mCancelReasonType.setVisibility(View.VISIBLE);

			}

		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				DialogFactory dFactory = new DialogFactory();
				Dialog aDialog = dFactory.createAlertDialog(CancelOrderBzActivity.this, "提示",
						CancelOrderBzActivity.this.getResources().getString(R.string.opt_success), "确定");
				// The REFRESH result carries no data intent, unlike the accept screen.
				setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
				// finish runs on dismiss, so any way of closing the alert ends the activity.
				aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
				aDialog.show();
			}
		};

		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	class CancelReasonSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			if (cancelReasonList != null || cancelReasonList.size() > 0) {
				// The position indexes cancelReasonList directly, because the list and the adapter
				// array share one order.
				Map<String, String> cancelReasonMap = cancelReasonList.get(position);
				mCancelReasonId = cancelReasonMap.get("RETURN_REASON_CODE");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
