/*
 * Books an appointment for a work order. The order id and code come from the launching Intent's
 * extras, and the contact and business numbers from its string extras. Creation starts a server
 * query for appointment reasons. The user picks a date and a handling staff member, then queries
 * that staff member's time slots for the date. Each reason or slot list from the server is copied
 * into a list of maps and a parallel string array for a spinner, and spinner listeners map the
 * selected position back to the list to set the shared ids and times. Confirming validates the
 * fields, posts them as JSON, and on success returns REFRESH and finishes.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单预约
 */
public class AppointOrderKtActivity extends BaseActivity
{
    /**
     * Request codes for the two call intents. onActivityResult acts only on request code 131, so
     * these results are ignored.
     */
    public static final int OPEN_CALL_PHONE_REQUEST_CONTACT = 236;
    public static final int OPEN_CALL_PHONE_REQUEST_BUSINESS = 237;
    private static final String TAG = AppointOrderKtActivity.class.getSimpleName();
    private static final String mTitleName = "预约";

    private TextView mWorkOrderCode;
    private EditText contact_number_et,business_number_et, appoint_date_et,handle_staff_et,appoint_reason_describe_et,
    		appoint_reason_remark_et;
    private ImageButton btn_contact_number,btn_business_number,radio_yes,radio_no;
    private Dialog mPgDialog,mPgDialog_02;
    private Button mConfirmBtn, mCancelBtn,btn_handle_staff_query,btn_work_time_query;
    private Session session;
    /**
     * appointId is the handling staff id, sent as HandleStaffId on submit and as StaffId in the
     * slot query. It starts as the logged-in staff id and is replaced by the staff picker's
     * result.
     */
    private Long orgId, appointId;
    /**
     * beginTime and endTime come from the selected time slot. doSubmit appends them to the date
     * text to build appointBeginDate and appointEndDate.
     */
    private String appointBeginDate,appointEndDate,beginTime,endTime;
    private String workOrderId, workOrderCode,orderClass;
    /**
     * isSendNotice is null until a radio button is tapped, then "是" or "否". time_seqId is the
     * selected slot code, and "" marks that no usable slot is chosen.
     */
    private String accNumber,phoneNumber,isSendNotice,appoint_reason_type_et_id,
    	change_appoint_reason_type_et_id,time_seqId;
    private Spinner sp_time_seq,sp_appoint_reason, sp_change_appoint_reason;
    private ArrayAdapter<String> appointReasonTypeAdapter, changeAppointReasonTypeAdapter;
    private JsonAjaxCallback<JSONObject> appointOrderCallback, appointReasonCallback,timeSeqListCallback, changeAppointReasonCallback;
    private String [] mAppointReasonArr, mChangeAppointReasonArr, mTimeSeqArr;
    private LinearLayout radioGroup;
    private Resources res;
    private Button begTimebtn;
    /**
     * Each list is index-aligned with its spinner's string array, so spinner position i reads
     * entry i of the list.
     */
    private List<Map<String, String>> appointReasonList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> changeAppointReasonList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> timeSeqList = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xj_workorder_appoint_kt);
        showSupportActionBar(mTitleName, true, false);

        res = getResources();
        session = mAppContext.getSession();
        Bundle data = getIntent().getExtras();
        // These are read straight from the Intent, so they are null when the extras are absent,
        // and initControls then hides the business-number row.
        accNumber = getIntent().getStringExtra("AccNbr");
        phoneNumber = getIntent().getStringExtra("ContactPhone");

        if (data != null)
        {
            workOrderId = data.getString("WorkOrderID");
            orderClass = data.getString("OrderClass");
            // Prefers the OrderCode extra and falls back to WorkOrderCode when OrderCode is
            // missing.
            workOrderCode = data.getString("OrderCode")==null?data.getString("WorkOrderCode"):data.getString("OrderCode");
        }
        else
        {
            // Without extras, "-1" is used as both id and code and orderClass stays null, yet the
            // reason query still runs with this id.
            workOrderId = "-1";
            workOrderCode = "-1";
        }
        Log.d(TAG,"workOrderId==>"+workOrderId+"workOrderCode==>"+workOrderCode);
        // Views must be bound before the reason query starts, because its callback fills
        // sp_appoint_reason.
        initControls();
        initAppointsDatas();
    }

     private void initControls()
    {
        mWorkOrderCode = (TextView)findViewById(R.id.workorder_code_tv); //工单编号
        mWorkOrderCode.setText(workOrderCode);
        mWorkOrderCode.setEnabled(false);
        //联系电话
       contact_number_et=(EditText)findViewById(R.id.contact_number_et);
        btn_contact_number=(ImageButton)findViewById(R.id.btn_contact_number);
        //业务号码
        business_number_et=(EditText)findViewById(R.id.business_number_et);
        btn_business_number=(ImageButton)findViewById(R.id.btn_business_number);
        //预约日期
        appoint_date_et=(EditText)findViewById(R.id.appoint_date_et);
        //预约原因
        sp_appoint_reason=(Spinner)findViewById(R.id.sp_appoint_reason);
        //预约时段
        sp_time_seq=(Spinner)findViewById(R.id.sp_appoint_time_area);
        //处理人员
        handle_staff_et=(EditText)findViewById(R.id.handle_staff_et);
        // The handling staff defaults to the logged-in user, so the slot query and submit work
        // without opening the staff picker.
        handle_staff_et.setText(SessionManager.getInstance().getStaffName());
        appointId = SessionManager.getInstance().getStaffId();
        btn_handle_staff_query = (Button)findViewById(R.id.btn_handle_staff_query);
        radioGroup = (LinearLayout) findViewById(R.id.radioGroup);
        radio_yes = (ImageButton) findViewById(R.id.radio_yes);
        radio_no = (ImageButton) findViewById(R.id.radio_no);
        appoint_reason_describe_et=(EditText)findViewById(R.id.appoint_reason_describe_et);
        //备注
        appoint_reason_remark_et=(EditText)findViewById(R.id.appoint_reason_remark_et);
        //确定按钮
        mConfirmBtn = (Button)findViewById(R.id.confirm);
        //取消按钮
        mCancelBtn = (Button)findViewById(R.id.cancel);
        btn_work_time_query=(Button)findViewById(R.id.btn_work_time_query);
        
        contact_number_et.setText(phoneNumber);
        business_number_et.setText(accNumber);
        LinearLayout accLy = (LinearLayout)findViewById(R.id.business_number_ly);
        // The business-number row is hidden when there is no account number to show or dial.
        if(accNumber==null||accNumber.isEmpty()){
        	accLy.setVisibility(View.GONE);
        }
        btn_contact_number.setOnClickListener(optListener);
        btn_business_number.setOnClickListener(optListener);
        btn_handle_staff_query.setOnClickListener(optListener);
        mConfirmBtn.setOnClickListener(optListener);
        mCancelBtn.setOnClickListener(optListener);
        begTimebtn = (Button) findViewById(R.id.task_plan_btnBeginTime);
        begTimebtn.setOnClickListener(optListener);
        btn_work_time_query.setOnClickListener(optListener);
        // Two image buttons act as a radio pair by swapping their backgrounds. Only the last one
        // tapped decides isSendNotice.
        View.OnClickListener feedListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View paramView)
			{
				if (paramView.getId() == radio_yes.getId())
				{
					radio_yes.setBackgroundResource(R.drawable.singleselected);
					radio_no.setBackgroundResource(R.drawable.singleselect);
					isSendNotice ="是";
				}
				else if (paramView.getId() == radio_no.getId())
				{
					radio_yes.setBackgroundResource(R.drawable.singleselect);
					radio_no.setBackgroundResource(R.drawable.singleselected);
					isSendNotice ="否";
				}
			}
		};
		radio_yes.setOnClickListener(feedListener);
		radio_no.setOnClickListener(feedListener);
    }
    
   

    /**
     * One shared click handler for all action buttons, dispatched by view id.
     */
    private View.OnClickListener optListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
            	case R.id.task_plan_btnBeginTime:
    				hideIM(v);
    				// 弹出日期选择对话框，并清空已选的预约时段
    				final Calendar c = Calendar.getInstance();
    				// The date is written without zero padding, so monthOfYear 2 and dayOfMonth 5
    				// give "Y-3-5" for year Y, and that text is later sent as BokDate and used as
    				// the date prefix.
    				new DatePickerDialog(AppointOrderKtActivity.this,
    						new DatePickerDialog.OnDateSetListener() {
    							@Override
    							public void onDateSet(DatePicker view,
    									int year, int monthOfYear,
    									int dayOfMonth) {
    								appoint_date_et.setText(year + "-" + (monthOfYear + 1) + "-"
    										+ dayOfMonth);
    							}
    						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
    						c.get(Calendar.DAY_OF_MONTH)).show();
    				// Runs right after show() returns, not inside onDateSet. The slot spinner is
    				// emptied and time_seqId cleared even if the picker is cancelled, so slots
    				// must be queried again.
    				appointReasonTypeAdapter = new ArrayAdapter<String>(
        					AppointOrderKtActivity.this, android.R.layout.simple_spinner_item);
        			appointReasonTypeAdapter
        					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        			sp_time_seq.setAdapter(appointReasonTypeAdapter);
        			time_seqId = "";
            		break;
            	case R.id.btn_contact_number:
            		// ACTION_CALL places the call directly with whatever text is currently in the
            		// field.
            		Intent contactIntent=new Intent(Intent.ACTION_CALL);
            		String contact_phoneNumber = contact_number_et.getText().toString();
            		contactIntent.setData(Uri.parse("tel:"+ contact_phoneNumber));
            		startActivityForResult(contactIntent, OPEN_CALL_PHONE_REQUEST_CONTACT);
            		break;
            	case R.id.btn_business_number:
            		Intent businessIntent=new Intent(Intent.ACTION_CALL);
            		String business_phoneNumber = business_number_et.getText().toString();
            		businessIntent.setData(Uri.parse("tel:"+ business_phoneNumber));
            		startActivityForResult(businessIntent, OPEN_CALL_PHONE_REQUEST_BUSINESS);
            		break;
            	case R.id.btn_handle_staff_query:
            		// 进入职员树节点列表，并选择结束后，返回到该Activity界面
    				Intent intent = new Intent();
    				// Lists staff under the current job's org. The id is turned into a string by
    				// concatenation.
    				intent.putExtra("OrgId", session.getCurrentJob()
    						.getOrgId() + "");
    				intent.putExtra("PartyType", "STA");
    				intent.setClass(AppointOrderKtActivity.this, OrgStaffTreeView.class);
    				// Request code 131 is the one onActivityResult handles to take the chosen
    				// staff member.
    				startActivityForResult(intent, 131);
            		break;
            	case R.id.btn_work_time_query:
            		initTimeSeq();
                    break;
                case R.id.confirm:
                	// Submission happens only from the positive button of this confirmation
                	// dialog.
                	CustomDialog.Builder builder = new CustomDialog.Builder(AppointOrderKtActivity.this);
                    builder.setMessage(res.getString(R.string.confirm_to_appoint_order));
                    builder.setPositiveButton(R.string.confirm,
    				new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    						doSubmit();
    					}
    				});
    				
                    builder.setNegativeButton(R.string.cancel,
    				new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}
    				});
                    builder.create().show();
                	break;
                case R.id.cancel:
                	AppointOrderKtActivity.this.finish();
                    break;
                default :
            }
        }
    };
     /**
	 * createPgDialog 获取进度条对话框
	 * @param resId - 文字提示
	 * @return
	 */
	private Dialog createPgDialog(int resId)
	{
		// Builds a progress dialog whose cancel only dismisses it. The request already sent is not
		// stopped, and its callback still runs.
		final Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
     

    /**
     * JsonCallbackHandler checks the reply and passes successful results to onSuccess. This shows
     * a success dialog whose button returns REFRESH to the caller and closes the screen.
     */
    private void parseResult(String url, JSONObject json, AjaxStatus status)
    {
        JsonResultParser parser = new JsonResultParser(this){
            protected void onSuccess(JSONObject json) throws Exception
            {
                CustomDialog.Builder builder = new CustomDialog.Builder(
                        AppointOrderKtActivity.this);
                builder.setMessage(res.getString(R.string.opt_success));
                builder.setPositiveButton(
                        R.string.confirm,
                        new android.content.DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                AppointOrderKtActivity.this.setResult(BaseConstants.ActivityCallbackOpt.REFRESH);
                                dialog.dismiss();
                                AppointOrderKtActivity.this.finish();
                            }
                        });
                builder.create().show();
            }
        };
        new JsonCallbackHandler(this).handle(url, json, status, parser);
    }
    /**
     * Only a successful staff-picker result with request code 131 is used. Any failure, such as a
     * non-numeric partyId, is caught and only logged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	try
		{
			super.onActivityResult(requestCode, resultCode, data);
			// 选择执行人员
			if (requestCode == 131 && RESULT_OK == resultCode)
			{
				Bundle extras = data.getExtras();
				// partyId arrives as a string and is parsed to a long for appointId.
				long objId = Long.parseLong(extras.getString("partyId"));
				String objName = extras.getString("partyName");
				String partyType = extras.getString("partyType");

				appointId = objId;
				handle_staff_et.setText(objName);
				// Slots depend on the staff member, so choosing new staff empties the slot spinner
				// and clears time_seqId, forcing a new slot query.
				appointReasonTypeAdapter = new ArrayAdapter<String>(
    					AppointOrderKtActivity.this, android.R.layout.simple_spinner_item);
    			appointReasonTypeAdapter
    					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    			sp_time_seq.setAdapter(appointReasonTypeAdapter);
    			time_seqId = "";
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
    
    /**
     * Checks run in order: date, slot, reason, staff, description. The first failure shows an
     * alert and returns, so nothing is sent.
     */
    protected  void doSubmit(){
    	if(this.appoint_date_et.getText().toString().equals("")){
    		new DialogFactory().createAlertDialog(this, "提示", "预约日期不能空",
    				"确定").show();
    		return;
    	}else if(this.sp_time_seq.getSelectedItem() == null || this.sp_time_seq.getSelectedItem().toString().equals("")
    			|| time_seqId == null || time_seqId.equals("")){
    		new DialogFactory().createAlertDialog(this, "提示", "预约时段不能空",
    				"确定").show();
    		return;
    	}else{
    		// The begin and end values are the date text, a space, and the slot's time. For
    		// example, date "Y-3-5" and beginTime B give "Y-3-5 B".
    		appointBeginDate = appoint_date_et.getText() + " " + beginTime;
    		appointEndDate = appoint_date_et.getText() + " " + endTime;
    		
    	}
    	if(this.sp_appoint_reason.getSelectedItem() == null || this.sp_appoint_reason.getSelectedItem().toString().equals("")){
    		new DialogFactory().createAlertDialog(this, "提示", "指派原因不能空",
    				"确定").show();
    		return;
    	}else if(this.handle_staff_et.getText().toString().equals("")){
    		new DialogFactory().createAlertDialog(this, "提示", "处理人员不能空",
    				"确定").show();
    		return;
    	}else if(this.appoint_reason_describe_et.getText().toString().equals("")){
    		new DialogFactory().createAlertDialog(this, "提示", "描述不能空",
    				"确定").show();
    		return;
    	}else{
    		//工单提交
            try 
    		{
            	// The request body is built from the shared fields set by the spinner listeners
            	// and the date, staff and notice controls.
            	JSONObject json = new JSONObject();
            	
            	json.put("WorkOrderID", this.workOrderId);
            	json.put("AppointBeginDate", appointBeginDate);
            	json.put("AppointEndDate", appointEndDate);
            	json.put("AssignReason", appoint_reason_type_et_id);
            	json.put("Comment", appoint_reason_remark_et.getText().toString());
            	json.put("Desc", appoint_reason_describe_et.getText().toString());
            	json.put("HandleStaffId", appointId);
            	String sendNotice;
            	// Only "是" maps to "1". "否" and an untouched choice (null) both send "0".
            	if("是".equals(isSendNotice)){
            		sendNotice = "1";
            	}else{
            		sendNotice = "0";
            	}
            	json.put("IsSendNotice", sendNotice);
            	json.put("OrderClass", orderClass);
            	// The tracking staff is always the logged-in user, while HandleStaffId may be
            	// another staff member picked from the tree.
            	json.put("TrackStaffId", SessionManager.getInstance().getStaffId());
            	json.put("TimeSeqId", time_seqId);
            	json.put("ServiceType", "SVC0007");
            	final String url = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/appointorder/submit";
    			// The request parameters are built from the endpoint and the JSON body. The same
    			// call is used by every query here.
    			Map<String, Object> params = ParamHelper.buildJSONParam(
    				url, json);
    			Log.i(TAG, "json:" + json);
    			// The progress dialog is stored in mPgDialog before the request. The callback
    			// dismisses it and then parses the reply.
    			mPgDialog = createPgDialog(R.string.submitting_and_wait);
    			mPgDialog.show();
    			
    			appointOrderCallback = new JsonAjaxCallback<JSONObject>() {
    				@Override
    				public void callback(String url, JSONObject json,
    						AjaxStatus status) {
    					mPgDialog.dismiss();
    					parseResult(url, json, status);
    				}
    			};
    			Log.e(TAG, "请求参数json:" + json.toString());
    			aQuery.ajax(url, params, JSONObject.class,
    					appointOrderCallback);

            } catch (JSONException e) {
            	AlertUtils.showAlert(this, R.string.opt_prompt,
                        R.string.json_parser_failed);
            	
            	e.printStackTrace();
            }
            catch(Exception ex)
			{
				AlertUtils.showAlert(this, R.string.opt_prompt,
						R.string.unknown_error);
				ex.printStackTrace();
			}
    	}
    	
    }
    /**
     * Loads the appointment reasons for this work order. The reply goes to
     * parseAppointReasonTypeResult, which fills sp_appoint_reason.
     */
    private void initAppointsDatas()
	{
		JSONObject json = new JSONObject();
		try
		{
			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();
			json.put("WorkOrderID", this.workOrderId);
			final String url = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/appoint/reason/query";
            Map<String, Object> params = ParamHelper.buildJSONParam(url, json);
            appointReasonCallback = new JsonAjaxCallback<JSONObject>()
            {
                @Override
                public void callback(String url, JSONObject json,
                        AjaxStatus status)
                {
                    mPgDialog.dismiss();
                    parseAppointReasonTypeResult(url,json,status);
                }
            };
            aQuery.ajax(url, params, JSONObject.class, appointReasonCallback);
		}
		catch(Exception ex)
		{
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Queries the time slots of the selected staff member on the chosen date. The date and staff
	 * must be filled first, or an alert is shown and nothing is sent.
	 */
	private void initTimeSeq()
	{
		JSONObject json = new JSONObject();
		try
		{
			if(this.appoint_date_et.getText().toString().equals("")){
	    		new DialogFactory().createAlertDialog(this, "提示", "请先选择预约日期",
	    				"确定").show();
	    		return;
	    	}else if(this.handle_staff_et.getText().toString().equals("")){
	    		new DialogFactory().createAlertDialog(this, "提示", "请先选择处理人员",
	    				"确定").show();
	    		return;
	    	}
			else{
				mPgDialog = createPgDialog(R.string.loading_and_wait);
				mPgDialog.show();
				json.put("StaffId",appointId);
				// The value put here is the field's Editable, not a String.
				json.put("BokDate",this.appoint_date_et.getText());
				final String url = "http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/timeSeq/query";
				Map<String, Object> params = ParamHelper.buildJSONParam(url, json);
				timeSeqListCallback = new JsonAjaxCallback<JSONObject>()
				{
				    @Override
				    public void callback(String url, JSONObject json,
				            AjaxStatus status)
				    {
				        mPgDialog.dismiss();
				        parseTimeSeqResult(url,json, status);
				    }
				};
				aQuery.ajax(url, params, JSONObject.class, timeSeqListCallback);
			}
		}
		catch(Exception ex)
		{
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Reads CANCEL_REASON_LIST into appointReasonList and mAppointReasonArr. If the list is
	 * missing or empty, the spinner shows one placeholder item, and the list stays empty so the
	 * listener ignores it.
	 */
	protected void parseAppointReasonTypeResult(String url, JSONObject json, AjaxStatus status)
	{
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception
			{
				// 指派原因
				JSONArray cancelReasonTypeArr = json
						.optJSONArray("CANCEL_REASON_LIST");
				
				if (cancelReasonTypeArr != null && cancelReasonTypeArr.length() > 0)
				{
					mAppointReasonArr = new String[cancelReasonTypeArr
							.length()];
					
					for (int i = 0; i < cancelReasonTypeArr.length(); i++)
					{
						JSONObject cancelReason = cancelReasonTypeArr
								.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_REASON_CODE",
								cancelReason.getString("ReasonCode"));
						map.put("RETURN_REASON_NAME",
								cancelReason.getString("ReasonName"));
						// This list is not cleared first, so each successful reply appends to what
						// earlier replies added.
						appointReasonList.add(map);
						mAppointReasonArr[i] = cancelReason
								.getString("ReasonName");
					}
					// The first code is preset because the spinner starts on position 0, which
					// keeps the id in step with what is shown before any selection event.
					appoint_reason_type_et_id = appointReasonList.get(0).get("RETURN_REASON_CODE");
				}
				else
				{
					mAppointReasonArr = new String[1];
					mAppointReasonArr[0] = "暂无指派原因";
				}

				appointReasonTypeAdapter = new ArrayAdapter<String>(
						AppointOrderKtActivity.this, android.R.layout.simple_spinner_item,
						mAppointReasonArr);
				appointReasonTypeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_appoint_reason.setAdapter(appointReasonTypeAdapter);
				sp_appoint_reason
						.setOnItemSelectedListener(new AppointReasonSelectedListener());
				sp_appoint_reason.setVisibility(View.VISIBLE);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	/**
	 * Same shape as the reason parser, but each entry also carries BeginTime and EndTime. The
	 * first slot's code and times are preset to match the spinner's initial position 0.
	 */
	protected void parseTimeSeqResult(String url, JSONObject json, AjaxStatus status)
	{
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception
			{
				// 预约时段
				JSONArray cancelReasonTypeArr = json
						.optJSONArray("CANCEL_REASON_LIST");
				// Cleared before refilling so the positions line up with the new mTimeSeqArr after
				// every query.
				timeSeqList.clear();
				
				if (cancelReasonTypeArr != null && cancelReasonTypeArr.length() > 0)
				{
					mTimeSeqArr = new String[cancelReasonTypeArr
							.length()];
					
					for (int i = 0; i < cancelReasonTypeArr.length(); i++)
					{
						JSONObject cancelReason = cancelReasonTypeArr
								.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_REASON_CODE",
								cancelReason.getString("ReasonCode"));
						map.put("RETURN_REASON_NAME",
								cancelReason.getString("ReasonName"));
						map.put("BEGIN_TIME",
								cancelReason.getString("BeginTime"));
						map.put("END_TIME",
								cancelReason.getString("EndTime"));
						timeSeqList.add(map);
						mTimeSeqArr[i] = cancelReason
								.getString("ReasonName");
					}
					time_seqId = timeSeqList.get(0).get("RETURN_REASON_CODE");
					beginTime = timeSeqList.get(0).get("BEGIN_TIME");
					endTime = timeSeqList.get(0).get("END_TIME");
				}
				else
				{
					mTimeSeqArr = new String[1];
					mTimeSeqArr[0] = "当天无时段可选";
					// An empty id makes doSubmit reject the placeholder "no slots" entry.
					time_seqId = "";
				}

				// The field appointReasonTypeAdapter is reused to hold the slot adapter. The
				// reason spinner keeps the adapter it was given earlier.
				appointReasonTypeAdapter = new ArrayAdapter<String>(
						AppointOrderKtActivity.this, android.R.layout.simple_spinner_item,
						mTimeSeqArr);
				appointReasonTypeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_time_seq.setAdapter(appointReasonTypeAdapter);
				sp_time_seq
						.setOnItemSelectedListener(new TimeSeqSelectedListener());
				sp_time_seq.setVisibility(View.VISIBLE);
			}
			
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	/**
	 * Loads the reasons for changing an appointment. It uses its own dialog field, mPgDialog_02,
	 * so it does not replace the dialog held in mPgDialog.
	 */
	private void initChangeAppointDatas()
	{
		JSONObject json = new JSONObject();
		try
		{
			mPgDialog_02 = createPgDialog(R.string.loading_and_wait);
			mPgDialog_02.show();
			json.put("WorkOrderID", this.workOrderId);
			final String url = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/changeappoint/reason/query";
            Map<String, Object> params = ParamHelper.buildJSONParam(url, json);
            changeAppointReasonCallback = new JsonAjaxCallback<JSONObject>()
            {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status)
                {
                    mPgDialog_02.dismiss();
                    parseChangeAppointReasonTypeResult(url,json,status);
                }
            };
            aQuery.ajax(url, params, JSONObject.class, changeAppointReasonCallback);
		}
		catch(Exception ex)
		{
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Fills changeAppointReasonList and its array in the same way as the appointment reasons. No
	 * code is preset, so change_appoint_reason_type_et_id stays unset until onItemSelected runs.
	 */
	protected void parseChangeAppointReasonTypeResult(String url, JSONObject json, AjaxStatus status)
	{
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception
			{
				// 改约原因
				JSONArray cancelReasonTypeArr = json
						.optJSONArray("CANCEL_REASON_LIST");
				
				if (cancelReasonTypeArr != null && cancelReasonTypeArr.length() > 0)
				{
					mChangeAppointReasonArr = new String[cancelReasonTypeArr
							.length()];
					
					for (int i = 0; i < cancelReasonTypeArr.length(); i++)
					{
						JSONObject cancelReason = cancelReasonTypeArr
								.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("RETURN_REASON_CODE",
								cancelReason.getString("ReasonCode"));
						map.put("RETURN_REASON_NAME",
								cancelReason.getString("ReasonName"));
						changeAppointReasonList.add(map);
						mChangeAppointReasonArr[i] = cancelReason
								.getString("ReasonName");
					}
				}
				else
				{
					mChangeAppointReasonArr = new String[1];
					mChangeAppointReasonArr[0] = "暂无改约原因";
				}

				changeAppointReasonTypeAdapter = new ArrayAdapter<String>(
						AppointOrderKtActivity.this, android.R.layout.simple_spinner_item,
						mChangeAppointReasonArr);
				changeAppointReasonTypeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_change_appoint_reason.setAdapter(changeAppointReasonTypeAdapter);
				sp_change_appoint_reason
						.setOnItemSelectedListener(new ChangeAppointReasonSelectedListener());
				sp_change_appoint_reason.setVisibility(View.VISIBLE);
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}


	/**
	 * Maps the change-reason spinner position to its reason code in
	 * change_appoint_reason_type_et_id.
	 */
	class ChangeAppointReasonSelectedListener implements AdapterView.OnItemSelectedListener
	{


		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// 占位项没有对应的原因数据
			if (position >= changeAppointReasonList.size()) {
				return;
			}
			Map<String, String> cancelReasonMap = changeAppointReasonList
			.get(position);
			change_appoint_reason_type_et_id = cancelReasonMap
					.get("RETURN_REASON_CODE");
		}


		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	/**
	 * Sets the slot id and its begin and end times together from one list entry, so submit always
	 * pairs matching times with the id.
	 */
	class TimeSeqSelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// 占位项没有对应的时段数据
			if (position >= timeSeqList.size()) {
				return;
			}
			Map<String, String> cancelReasonMap = timeSeqList
					.get(position);
			time_seqId = cancelReasonMap.get("RETURN_REASON_CODE");
			beginTime = cancelReasonMap.get("BEGIN_TIME");
			endTime = cancelReasonMap.get("END_TIME");
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/**
	 * Keeps appoint_reason_type_et_id in step with the reason spinner by reading the code at the
	 * same index in appointReasonList.
	 */
	class AppointReasonSelectedListener implements AdapterView.OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// 占位项没有对应的原因数据
			if (position >= appointReasonList.size()) {
				return;
			}
			Map<String, String> cancelReasonMap = appointReasonList
					.get(position);
			
			appoint_reason_type_et_id = cancelReasonMap
					.get("RETURN_REASON_CODE");
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
