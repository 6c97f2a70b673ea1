/*
 * Runs the screen for delaying one work order: it loads the delay reasons for the order, lets the
 * user pick an executor and a reason, and posts the delay. On create it takes the order id and
 * code from the intent extras, shows the code, and sets the logged-in staff as the default
 * executor. It then calls initDelaysDatas, whose callback fills the reason spinner through
 * parseReasonTypeResult. delayId and delay_reason_type_et_id are shared state: the staff picker
 * result and the spinner listener write them, and doSubmit reads them. Submitting needs a
 * confirmation dialog first. When the server reports success, the screen sets the REFRESH result
 * code and finishes.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.app.Dialog;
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
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.OrgStaffTreeView;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelayOrderKtActivity extends BaseActivity{

	private static final String TAG = DelayOrderKtActivity.class.getSimpleName();
	private static final String mTitleName = "缓装";

	private TextView mWorkOrderCode;
	private EditText delay_et;
	private Button btn_delay;
	private Spinner delay_reason_type_spinner;
	private EditText delay_reason_describe_et;
	private Button mCancelBtn;
	private View mConfirmBtn;
	
	private String workOrderId;
	private String workOrderCode;
	
	private Dialog mPgDialog;
	private Resources res;
	private Session session;
	/**
	 * Executor staff id, sent as ExecStaffId. It starts as the session staff id and is replaced by
	 * the id returned from the staff picker.
	 */
	private Long delayId;
	/**
	 * Reason code sent as ReasonCode. It is set to the first code when reasons load and changed by
	 * DelayReasonSelectedListener; it stays null if no reasons arrive.
	 */
	private String delay_reason_type_et_id;
	private Long orgId;
	/**
	 * Spinner labels. When reasons exist, index i is the same reason as delayReasonList index i;
	 * otherwise the array holds a single placeholder label.
	 */
	protected String[] mDelayReasonArr;
	/**
	 * Each map holds RETURN_REASON_CODE and RETURN_REASON_NAME, in the same order as the spinner
	 * positions.
	 */
	private List<Map<String, String>> delayReasonList = new ArrayList<Map<String, String>>();
	private JsonAjaxCallback<JSONObject> delayReasonCallback;
	private ArrayAdapter<String> delayReasonTypeAdapter;
	
	private JsonAjaxCallback<JSONObject> delayOrderCallback;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.xj_workorder_delay_kt);
			this.res = getResources();
			this.session = mAppContext.getSession();
			
			// Without extras, both the id and the code become "-1", and that value is both shown
			// and sent.
			Bundle data = this.getIntent().getExtras();
			if (data != null) {
				workOrderId = data.getString("WorkOrderID");
				workOrderCode = data.getString("OrderCode");
			} else {
				workOrderId = "-1";
				workOrderCode = "-1";
			}
			Log.d(TAG, "workOrderId==>"+workOrderId+"workOrderCode==>"+workOrderCode);
			showSupportActionBar(mTitleName,true,false);
			initControls();
			// Must run after initControls, because its callback fills the spinner that
			// initControls looked up.
			initDelaysDatas();
		}
		
		private  void initControls() {

			mWorkOrderCode = (TextView)findViewById(R.id.workorder_code_tv);
			mWorkOrderCode.setText(workOrderCode);
			// The code is shown read-only, and doSubmit reads workOrderCode back from this view's
			// text.
			mWorkOrderCode.setEnabled(false);
			
			delay_et = (EditText) findViewById(R.id.delay_et);
			delay_et.setText(SessionManager.getInstance().getStaffName());
			// Defaulting to the current staff lets the user submit without ever opening the
			// picker.
			delayId = SessionManager.getInstance().getStaffId();
			
			btn_delay = (Button) findViewById(R.id.btn_delay);
			btn_delay.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					
					Intent intent = new Intent();
					// The picker gets the current job's org id as a string and party type STA.
					// Request code 131 is the one onActivityResult matches.
					intent.putExtra("OrgId", session.getCurrentJob().getOrgId() + "");
					intent.putExtra("PartyType","STA");
					intent.setClass(DelayOrderKtActivity.this, OrgStaffTreeView.class);
					startActivityForResult(intent, 131);

				}
			});
			delay_reason_type_spinner = (Spinner) findViewById(R.id.delay_reason_type);
			delay_reason_describe_et = (EditText) findViewById(R.id.delay_reason_describe_et);
			
			//确定提交按钮 
					mConfirmBtn = findViewById(R.id.confirm);
					// Only the dialog's positive button reaches doSubmit; the negative button just
					// closes the dialog.
					mConfirmBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
								CustomDialog.Builder builder = new CustomDialog.Builder(DelayOrderKtActivity.this);
								builder.setMessage(res.getString(R.string.confirm_to_delay_order));
								builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										doSubmit();
									}
								});
								builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
	
								builder.create().show();
							}});
			
			
			//取消按钮
			mCancelBtn = (Button) findViewById(R.id.cancel);
			mCancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					DelayOrderKtActivity.this.finish();
				}
			});

		}

		/**
		 * Cancelling this progress dialog only dismisses it; the pending request is not cancelled,
		 * so its callback can still run.
		 */
		private Dialog createPgDialog(int resId) {
			Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
					res.getString(resId));
			mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			return mPgDialog;
		}	
		/**
		 * 处理返回的数据
		 * 
		 * @param json
		 * @param status
		 */
		private void parseResult(String url,JSONObject json, AjaxStatus status) {
			// JsonCallbackHandler decides whether the response counts as success; only onSuccess
			// is customised here. It shows a dialog, and its confirm button returns REFRESH to the
			// caller.
			JsonResultParser parser = new JsonResultParser(this) {

				@Override
				protected void onSuccess(JSONObject json) throws Exception {

					//成功后返回，刷新上一个界面
					CustomDialog.Builder builder = new CustomDialog.Builder(
							DelayOrderKtActivity.this);
					builder.setMessage(res.getString(R.string.opt_success));
					builder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The result code is set before finish so the calling activity
									// receives REFRESH.
									setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
									dialog.dismiss();
									DelayOrderKtActivity.this.finish();
								}
							});
					builder.create().show();
				}
			};

			new JsonCallbackHandler(this).handle(url, json, status, parser);

		}
		/**
		 * Only a RESULT_OK reply to request 131 is used. The partyId string is parsed to a long
		 * and becomes delayId, and partyName is shown. Any exception, such as missing extras or a
		 * non-numeric id, is printed and leaves the previous executor in place.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			try {
				super.onActivityResult(requestCode, resultCode, data);
				if (requestCode == 131 && RESULT_OK == resultCode) {
					Bundle extras = data.getExtras();
					long objId = Long.parseLong(extras.getString("partyId"));
					String objName = extras.getString("partyName");
					extras.getString("partyType");
					delayId = objId;
					delay_et.setText(objName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Builds the delay JSON from the order, the executor, the reason code, the spinner label
		 * and the free-text description. If the spinner has no adapter yet, getSelectedItem
		 * returns null, and the resulting exception is reported as unknown_error.
		 */
		protected void doSubmit() {
			
			//获取查询参数
			JSONObject json = new JSONObject();
			try {
				json.put("WorkOrderID",workOrderId);
				json.put("workOrderCode", mWorkOrderCode.getText().toString());
				json.put("ExecStaffId", delayId);
				// When the code is still null, org.json's put with a null value removes the key,
				// so ReasonCode is omitted.
				json.put("ReasonCode", delay_reason_type_et_id);
				json.put("ReasonName", delay_reason_type_spinner.getSelectedItem().toString());
				json.put("ReasonDesc", delay_reason_describe_et.getText().toString());
				
				Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/delayorder/submit", json);
				
				// 提交信息,显示提交进度
				mPgDialog = createPgDialog(R.string.submitting_and_wait);
				mPgDialog.show();
				delayOrderCallback = new JsonAjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						mPgDialog.dismiss();
						parseResult(url,json, status);
					}
				};

				Log.e(TAG, "请求参数json:" + json.toString());
				aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/delayorder/submit", params, JSONObject.class, delayOrderCallback);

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
		 * Shows the loading dialog, then queries reasons with only WorkOrderID. The callback
		 * dismisses the dialog and passes the response to parseReasonTypeResult.
		 */
		private void initDelaysDatas() {
		
			
			// 请求参数
			JSONObject json = new JSONObject();
			try {
				// 显示加载进度
				mPgDialog = createPgDialog(R.string.loading_and_wait);
				mPgDialog.show();
				
				json.put("WorkOrderID",workOrderId);
				
				Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/delayorder/reason/query",json);
				delayReasonCallback = new JsonAjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						mPgDialog.dismiss();
						parseReasonTypeResult(url, json, status);
					}
				};

				Log.e(TAG, "请求参数json:" + json.toString());
				aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/delayorder/reason/query", params, JSONObject.class, delayReasonCallback);

			} catch (Exception ex) {
				AlertUtils.showAlert(this, R.string.opt_prompt,
						R.string.unknown_error);
				ex.printStackTrace();
			}
		
		
		}
		/**
		 * Reads CANCEL_REASON_LIST. Each entry's ReasonCode and ReasonName go into a map, and the
		 * name goes into the label array at the same index. Example: entries {A,x},{B,y} give
		 * labels [x,y], maps for A and B, and a default code of A.
		 */
		protected void parseReasonTypeResult(String url, JSONObject json,
				AjaxStatus status) {
			JsonResultParser parser = new JsonResultParser(this) {

				@Override
				protected void onSuccess(JSONObject json) throws Exception {

					JSONArray cancelReasonTypeArr = json.optJSONArray("CANCEL_REASON_LIST");// 得到原因类型数据

					// A missing or empty list gives a single placeholder label and adds no maps,
					// so delay_reason_type_et_id keeps its earlier value.
					if (cancelReasonTypeArr != null && cancelReasonTypeArr.length() > 0) {
						// 创建一个数组来接收
						mDelayReasonArr = new String[cancelReasonTypeArr.length()];
						for (int i = 0; i < cancelReasonTypeArr.length(); i++) {
							JSONObject cancelReason = cancelReasonTypeArr.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("RETURN_REASON_CODE",
									cancelReason.getString("ReasonCode"));
							map.put("RETURN_REASON_NAME",
									cancelReason.getString("ReasonName"));

							// 将数组内容转化为List
							delayReasonList.add(map);
							mDelayReasonArr[i] = cancelReason.getString("ReasonName");
						}
						// The spinner starts at position 0, so the first code is preselected to
						// match what the user sees.
						delay_reason_type_et_id = delayReasonList.get(0).get(
								"RETURN_REASON_CODE");

					} else {
						// 先定义一个数组
						mDelayReasonArr = new String[1];
						mDelayReasonArr[0] = "暂无缓装原因";
					}

					// 为缓装原因绑定值
					delayReasonTypeAdapter = new ArrayAdapter<String>(
							DelayOrderKtActivity.this,
							android.R.layout.simple_spinner_item,
							mDelayReasonArr);

					// 为适配器设置下拉列表下拉时的菜单样式。
					delayReasonTypeAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

					// 将适配器添加到下拉列表上
					delay_reason_type_spinner.setAdapter(delayReasonTypeAdapter);
					delay_reason_type_spinner.setOnItemSelectedListener(new DelayReasonSelectedListener());
					// The spinner is made visible here, once its adapter is set.
					delay_reason_type_spinner.setVisibility(View.VISIBLE);

				}
			};

			new JsonCallbackHandler(this).handle(url, json, status, parser);

		}
		
		// 定义一个缓装原因类型下拉列表监听类
		class DelayReasonSelectedListener implements AdapterView.OnItemSelectedListener {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// 无原因数据时只有占位项
				if (position < delayReasonList.size()) {
					// The position maps straight to the list index because labels and maps were
					// added in the same order. With only the placeholder, the list is empty,
					// position 0 fails the check, and the code stays unchanged.
					Map<String, String> cancelReasonMap = delayReasonList.get(position);
					delay_reason_type_et_id = cancelReasonMap.get("RETURN_REASON_CODE");
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		}

}
