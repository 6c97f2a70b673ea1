/*
 * Lets the user add a party to a work order, chosen from an org/staff tree, with a reason and a
 * comment, and send it to the server. onCreate reads the order extras and wires the party chooser,
 * initControls wires confirm and cancel, and initDispatchDatas loads the reason list into the
 * spinner. The chosen party arrives in onActivityResult, which fills cooperatorStaffId, mType and
 * the name field, while the spinner listener keeps dispatch_reason_type_et_id current. doSubmit
 * reads these shared fields and posts them once the user confirms, and parseSubmitResult ends the
 * screen with a refresh result.
 */
package com.welvitor.app.ui.workform.revision.publiccontrol;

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

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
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

public class DispatchActivity extends BaseActivity {
	private static final String TAG = DispatchActivity.class.getSimpleName();
	
	/**
	 * Request code checked in onActivityResult next to 131, which the party chooser uses.
	 */
	private int LOAD_RECOVER_REASON = 1;

	private static final String mTitleName = "加派";
	private EditText mRecoverReason;
	private static final String STAFF_TYPE = "STA";
	private static final String ORG_TYPE = "ORG";
	private static final String JOB_TYPE = "JOB";
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private String workOrderId;
	private String workOrderCode;
	/**
	 * Null until the tree returns a party; doSubmit treats null as "nothing chosen" and sends this
	 * id as both AddPartyId and AddOrgId.
	 */
	private Long cooperatorStaffId;
	private EditText mCooperator;
	private Button mChooseCooperatorBtn;
	
	private Map<String, String> mMaintainStaffMap;
	private List<Map<String, String>> mMaintainStaffList = new ArrayList<Map<String, String>>();
	
    
	private AjaxCallback<JSONObject> workOrderViewDataCallback;
	private AjaxCallback<JSONObject> replyOrderCallback;
	private String mAlarmState;
	/**
	 * Party type returned by the tree with the chosen party and sent as AddPartyType; null until a
	 * party is chosen.
	 */
	private String mType;
	private String orderId;
	private String OrderClass=null;
	
	private EditText Comments;
	private JsonAjaxCallback<JSONObject> dispatchReasonCallback;
	private Spinner sp_dispatch_reason;
	private String[] mDispatchReasonArr;
	private ArrayAdapter<String> dispatchReasonTypeAdapter;
	/**
	 * Reason code sent as AddReasonId: the first reason's code once the list loads, then whatever
	 * the spinner selects; stays null if the list is empty or never arrives.
	 */
	private String dispatch_reason_type_et_id;
	/**
	 * Kept index-aligned with mDispatchReasonArr, so spinner position i maps to entry i's code and
	 * name.
	 */
	private List<Map<String, String>> dispatchReasonList = new ArrayList<Map<String, String>>();
	/**
	 * Shared by the loading and submitting requests; each createPgDialog call replaces it, and
	 * each callback dismisses whichever dialog is current.
	 */
	private Dialog mPgDialog;
	private ArrayAdapter<String> mMaintainStaffAdapter;
	private String[] mMaintainStaffArr;
	private Spinner mMaintainStaff;
	private EditText mMaintainStaffTel;
	
	private Resources res;
	private Session session;
    
	private Long orgId;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.xj_workorder_fault_dispatch_bz);
        super.showSupportActionBar(mTitleName, true, false);
        res = getResources();
        session = mAppContext.getSession();
   		Comments = (EditText) findViewById(R.id.return_order_comment);
   		
        
        // The launching intent must carry these extras, since getExtras returns null when there
        // are none.
        Bundle data = getIntent().getExtras();
  		workOrderId = data.getString("WorkOrderID");
  		workOrderCode = data.getString("WorkOrderCode");
        TextView workOrderText = (TextView)findViewById(R.id.workorder_code_content_tv);
        workOrderText.setText(workOrderCode);
        orderId = data.getString("OrderID");
        OrderClass=data.getString("OrderClass");
  		mCooperator = (EditText) findViewById(R.id.co_operator_et);
  		
  		mChooseCooperatorBtn = (Button) findViewById(R.id.choose_cooperator_btn);
  		// Opens the tree at the current job's org, limited to staff ("STA"); the choice comes back
  		// in onActivityResult under request code 131.
  		mChooseCooperatorBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("OrgId",""+session.getCurrentJob().getOrgId());
				intent.putExtra("PartyType", "STA");
				intent.setClass(DispatchActivity.this,
						OrgStaffTreeView.class);
				// request code 131: staff chosen in the org/staff tree
				startActivityForResult(intent, 131);
			}
		});
        
        // initControls looks up the reason spinner, so it runs before the reason request whose
        // callback fills that spinner.
        initControls();
        initDispatchDatas();
        
    }
    
    
    public void initControls() {
		
    	sp_dispatch_reason = (Spinner) findViewById(R.id.sp_dispatch_appoint_reason);
    		
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		// Confirm only asks first; doSubmit runs solely from the dialog's positive button, after
		// the dialog is dismissed.
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						DispatchActivity.this);
				builder.setMessage(res
						.getString(R.string.confirm_to_dispatch_order));
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								doSubmit();
								
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
		mCancelBtn = (Button) findViewById(R.id.cancel);
    	mCancelBtn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View view) {
    			finish();
    		}
    	});
	}
    
    /**
     * Shows a progress dialog, then requests the reasons for this order; the callback dismisses
     * the dialog and passes the response to parseDispatchReasonTypeResult.
     */
    private void initDispatchDatas() {
    	JSONObject json = new JSONObject();

		try {
			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();
			json.put("WorkOrderID", workOrderId);
			Map<String, Object> params;
			params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/dispatch/reason/query", json);

			dispatchReasonCallback = new JsonAjaxCallback<JSONObject>() {
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseDispatchReasonTypeResult(url, json, status);
				}
			};

			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/dispatch/reason/query",
					params, JSONObject.class, dispatchReasonCallback);

		} catch (Exception ex) {
			AlertUtils.showAlert(DispatchActivity.this,
					R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}
    
    /**
     * Builds the spinner from the reason response; the parser's onSuccess runs through
     * JsonCallbackHandler.
     */
    protected void parseDispatchReasonTypeResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray cancelReasonTypeArr = json
						.optJSONArray("CANCEL_REASON_LIST");
				// Each item must carry ReasonCode and ReasonName, as org.json getString throws
				// when a key is missing. For example, two items named A and B give the array [A,
				// B], two maps in the list, and A's code as the default reason.
				if (cancelReasonTypeArr != null && cancelReasonTypeArr.length() > 0) {

					mDispatchReasonArr = new String[cancelReasonTypeArr
							.length()];
					for (int i = 0; i < cancelReasonTypeArr.length(); i++) {
						JSONObject cancelReason = cancelReasonTypeArr
								.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_REASON_CODE",
								cancelReason
										.getString("ReasonCode"));
						map.put("RETURN_REASON_NAME",
								cancelReason
										.getString("ReasonName"));
						dispatchReasonList.add(map);
						mDispatchReasonArr[i] = cancelReason
								.getString("ReasonName");
					}

					// Defaults to the first reason, so a submit without touching the spinner still
					// sends a code.
					dispatch_reason_type_et_id = dispatchReasonList.get(0).get(
							"RETURN_REASON_CODE");
				} else {
					mDispatchReasonArr = new String[1];
					mDispatchReasonArr[0] = "暂无指派原因";

				}

				dispatchReasonTypeAdapter = new ArrayAdapter<String>(
						DispatchActivity.this,
						android.R.layout.simple_spinner_item,
						mDispatchReasonArr);

				dispatchReasonTypeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_dispatch_reason.setAdapter(dispatchReasonTypeAdapter);
				sp_dispatch_reason
						.setOnItemSelectedListener(new DispatchReasonSelectedListener());
				sp_dispatch_reason.setVisibility(View.VISIBLE);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
    
    
	@SuppressWarnings("unused")
	private void initDatas() {
		mPgDialog = createPgDialog(R.string.loading_and_wait);
        mPgDialog.show();
		JSONObject json=new JSONObject();
		try {
			json.put("WorkOrderID", workOrderId);
			json.put("UseName", session.getStaffInfo().getUsername());
			Map<String, Object> params;
			params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/dispatch",json);
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/dispatch",params,JSONObject.class,workOrderViewDataCallback);
			
		} catch (Exception ex) {
			AlertUtils.showAlert(DispatchActivity.this,
					R.string.opt_prompt,R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
    /**
     * Builds a progress dialog showing the given string resource; callers show it themselves and
     * keep it in mPgDialog.
     */
    private Dialog createPgDialog(int resId){
    	Dialog mPgDialog =new DialogFactory().createProgressDialog(this, res.getString(resId));
        // cancelling the progress dialog aborts the pending request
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
     * Sends the add-party request, but only after a party has been picked from the tree.
     */
    private void doSubmit(){
		JSONObject json=new JSONObject();
		
		// cooperatorStaffId is set only by the tree result, so this check is what stops a submit
		// with no party chosen.
		if(mCooperator.getText() !=null &&cooperatorStaffId !=null && !"".equals(cooperatorStaffId)){
			try {
				json.put("WorkOrderID", workOrderId);
				json.put("UseName", session.getStaffInfo().getUsername().toString());
				json.put("AddComments", Comments.getText());
				json.put("AddPartyType", mType);
				json.put("AddPartyId", cooperatorStaffId);
				json.put("AddPartyName", mCooperator.getText().toString());
				json.put("OrderClass", OrderClass);
				json.put("OrderID", orderId);
				json.put("AddOrgId",  cooperatorStaffId);
				json.put("AddReasonId", dispatch_reason_type_et_id);
				Map<String, Object> params;
				params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/dispatch",json);
				// The dialog is created only after the params are built, so a JSON failure above
				// leaves no progress dialog on screen.
				mPgDialog = createPgDialog(R.string.submitting_and_wait);
		        mPgDialog.show();
				replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json, AjaxStatus status) {
						mPgDialog.dismiss();
						parseSubmitResult(url, json, status);
					}
				};
				Log.e(TAG, "请求参数json:"+json.toString());
				aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/dispatch",params,JSONObject.class,replyOrderCallback);
			} catch (JSONException e) {
				AlertUtils.showAlert(DispatchActivity.this,
						R.string.opt_prompt,R.string.json_parser_failed);
				e.printStackTrace();
			} catch (Exception ex) {
				AlertUtils.showAlert(DispatchActivity.this,
						R.string.opt_prompt,R.string.unknown_error);
				ex.printStackTrace();
			}
		}else {
			DialogFactory df=new DialogFactory();
			df.createAlertDialog(DispatchActivity.this, "提示", "请选择人员!", "确定").show();
		}
		
	}
    
  	/**
  	 * When the response counts as a success, shows a message whose confirm button sets the REFRESH
  	 * result code and closes the screen.
  	 */
  	private void parseSubmitResult(String url, JSONObject json, AjaxStatus status) {
  		JsonResultParser parser = new JsonResultParser(this) {
  			@Override
  			protected void onSuccess(JSONObject json) throws Exception {
  				CustomDialog.Builder builder = new CustomDialog.Builder(DispatchActivity.this);
  				builder.setMessage(res.getString(R.string.opt_success));
  				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
  					@Override
  					public void onClick(DialogInterface dialog, int which) {
  						setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
  						dialog.dismiss();
  						finish();
  					}
  				});
  				builder.create().show();
  			}
  		};
  		new JsonCallbackHandler(this).handle(url, json, status, parser);
  	}
    
    
	/**
	 * Maps the spinner position to the code at the same index in dispatchReasonList.
	 */
	class DispatchReasonSelectedListener implements
			AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// the placeholder entry shown for an empty list has no reason behind it
			if (arg2 >= dispatchReasonList.size()) {
				return;
			}
			Map<String, String> cancelReasonMap = dispatchReasonList.get(arg2);
			dispatch_reason_type_et_id = cancelReasonMap
					.get("RETURN_REASON_CODE");
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}
    
	/**
	 * Handles the tree result. A missing or non-numeric partyId makes Long.parseLong throw before
	 * any field changes; the outer catch prints the message and the previous choice stays. A
	 * result other than RESULT_OK leaves everything unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		try{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == LOAD_RECOVER_REASON){
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					extras.getString("RecoverReasonId");
					String name = extras.getString("RecoverReasonName");
					mRecoverReason.setText(name);
				}
			}
		} else if (requestCode == 131) {
			if (RESULT_OK == resultCode) {
			Bundle extras = data.getExtras();
			long objId = Long.parseLong(extras.getString("partyId"));
			String objName = extras.getString("partyName");
			String partyType = extras.getString("partyType");
			// These three fields are what doSubmit later sends as the party id, name and type.
			cooperatorStaffId = objId;
			mCooperator.setText(objName);
			mType = partyType;
			Log.d(TAG, "cooperatorStaffId==>" + cooperatorStaffId);
			}
		}
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
		
	}
	
}
