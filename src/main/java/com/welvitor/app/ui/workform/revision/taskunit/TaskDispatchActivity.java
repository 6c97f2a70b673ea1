/*
 * Runs the dispatch screen for a task work order. It reads the work order ids from the launching
 * intent and shows several staff pickers. Each picker opens OrgStaffTreeView for a result, and
 * onActivityResult stores the chosen staff and post ids in field pairs. On confirmation, doSubmit
 * checks the form, builds one JSON request from those fields and the session, and posts it through
 * aQuery. parseSubmitResult passes the reply to JsonCallbackHandler, and on success the screen
 * returns a refresh result and closes. The session, the id fields and the progress dialog are
 * shared state between these steps.
 */
package com.welvitor.app.ui.workform.revision.taskunit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDispatchActivity extends BaseActivity {
	
	/**
	 * Title passed to showSupportActionBar in onCreate.
	 */
	private static final String mTitleName = "调度";
	private static final String TAG = TaskDispatchActivity.class.getSimpleName();
    /**
     * Request codes for the five picker buttons. Each button starts OrgStaffTreeView with its own
     * code, and onActivityResult matches on it to decide which field pair and text box to fill, so
     * the five values must stay distinct.
     */
    public static final int OPEN_ORG_JOB_STAFF_REQUEST_AUDIT = 0x083;//审核弹出树
    public static final int OPEN_ORG_JOB_STAFF_REQUEST_PRE = 0x084;//预签弹出树
    public static final int OPEN_ORG_JOB_STAFF_REQUEST_SEND = 0x085;//派单弹出树
    public static final int OPEN_ORG_JOB_STAFF_REQUEST_SIGN =0x086;//签收弹出树
    public static final int OPEN_ORG_JOB_STAFF_REQUEST_DEAL =0x087;//处理人弹出树
    
    private Resources res;
    private Session session;
    /**
     * Holds the callback of the most recent submit. doSubmit replaces it on every submit.
     */
    private AjaxCallback<JSONObject> replyOrderCallback;
    private EditText Comments;
    private String workOrderId;
    private String orderCode;
    private String orderId;
    /**
     * The staff id fields stay null until their picker returns RESULT_OK and are then put into the
     * request as they are. In org.json, put with a null value removes the key, so an unpicked role
     * is simply absent from the request.
     */
    private Long sendStaffId;//派单第职员ID
    private String sendOrgId;//派单岗位ID

    private Long preSignStaffId;//预签收职员ID
    private String preSignOrgId;//预签收岗位ID

    private Long auditStaffId;//审核职员ID
    private String auditOrgId;//审核岗位ID
    
    private Long signStaffId;//签收职务ID
    private String signOrgId;//签收岗位ID

    /**
     * Unlike the other pairs, the handler pair is preset in initControls from SessionManager, so
     * the current user is the default handler unless the handler picker replaces it.
     */
    private Long dealId;//处理人ID
    private String dealOrgId;//处理人岗位ID
    
    /**
     * Overwritten with the party type of whichever picker returned last.
     */
    private String mType;
    private LinearLayout dispatch_ly;
    private RadioGroup is_dispatch_rg;
    private Button btn_audit, btn_pre_sign, btn_send, btn_sign, btnFeedbackTime,mDealBtn;
    private EditText audit_et, pre_sign_et, send_et, sign_et, feedback_time_et,mDeal;
    private RadioButton mIsDispatchYes,mIsPassYes,mIsPassNo;
    private Dialog mPgDialog;
    private Button mConfirmBtn,  mCancelBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xj_workorder_dispatch_task);
    	
    	super.showSupportActionBar(mTitleName, true, false);
    	    	
        res = getResources();
        session = mAppContext.getSession();

		// The launching intent must carry extras. Otherwise data is null and the first getString
		// throws before the views are set up.
		Bundle data = this.getIntent().getExtras();
        workOrderId = data.getString("WorkOrderID");
        orderCode = data.getString("OrderCode");    
        orderId = data.getString("OrderID");
		
		initControls();
	}
	
	/**
	 * Binds the views and installs every listener. Each picker text box is disabled, so the names
	 * in it can only come from onActivityResult, apart from the handler box's default.
	 */
	public void initControls(){
        TextView mWorkOrderCode = (TextView)this.findViewById(R.id.order_code_tv);
        mWorkOrderCode.setText(orderCode);
        // The work order code is display-only.
        mWorkOrderCode.setEnabled(false);
              
        Comments = (EditText) this.findViewById(R.id.remark_et);
        
        dispatch_ly = (LinearLayout)this.findViewById(R.id.dispatch_ly);
        btn_audit = (Button)this.findViewById(R.id.btn_audit);
        audit_et = (EditText)this.findViewById(R.id.audit_et);
        audit_et.setEnabled(false);
        btn_pre_sign = (Button)this.findViewById(R.id.btn_pre_sign);
        pre_sign_et = (EditText)this.findViewById(R.id.pre_sign_et);
        pre_sign_et.setEnabled(false);
        btn_send = (Button)this.findViewById(R.id.btn_send);
        send_et = (EditText)this.findViewById(R.id.send_et);
        send_et.setEnabled(false);
        btn_sign = (Button)this.findViewById(R.id.btn_sign);
        sign_et = (EditText)this.findViewById(R.id.sign_et);
        sign_et.setEnabled(false);
        //获取处理人信息
        mDealBtn = (Button)this.findViewById(R.id.btn_deal);
        mDeal = (EditText)this.findViewById(R.id.deal_et);
        
        mDeal.setEnabled(false);
        mDeal.setText(SessionManager.getInstance().getStaffName());
        dealId = SessionManager.getInstance().getStaffId();
        // Adding "" turns the numeric org id into the String type that dealOrgId holds. A handler
        // pick later replaces it with the orgId string from the picker's extras.
        dealOrgId = SessionManager.getInstance().getOrgId()+"";

        btnFeedbackTime = (Button)this.findViewById(R.id.btnFeedbackTime);
        feedback_time_et = (EditText)this.findViewById(R.id.feedback_time_et);
        btnFeedbackTime.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			  hideIM(v);
				// The current time, in year-month-day hour:minute:second form, is the starting
				// value for the time dialog. The dialog is also given feedback_time_et, the box
				// doSubmit later checks.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dateTime = sdf.format(new Date());
				DialogFactory dialogFactory = new DialogFactory();
				Dialog dateSelDlg = dialogFactory.createTimeSelDialog(TaskDispatchActivity.this, feedback_time_et, dateTime);
				dateSelDlg.show();
			}
		});
        
        is_dispatch_rg = (RadioGroup)this.findViewById(R.id.is_dispatch_rg);
		mIsDispatchYes = (RadioButton)this.findViewById(R.id.is_dispatch_yes);
		mIsPassYes = (RadioButton)this.findViewById(R.id.is_pass_yes);
		mIsPassNo = (RadioButton)this.findViewById(R.id.is_pass_no);
		
        // The dispatch section is visible only while the "yes" dispatch button is checked. Any
        // other checked id hides it, but the values already picked stay in their fields.
        is_dispatch_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == mIsDispatchYes.getId()) {
					 dispatch_ly.setVisibility(View.VISIBLE);
				}else{
					 dispatch_ly.setVisibility(View.GONE);
				}
			}
		});
        
        // All five picker buttons build the same intent, scoped to the org of the session's
        // current job with party type STA. Only the request code differs, and that code is what
        // routes the result in onActivityResult.
        btn_audit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                Intent intent = new Intent();  
                //ACTIVITY 调转  
                intent.putExtra("OrgId",""+session.getCurrentJob().getOrgId());//调用树的时候，如果不传orgId，则传PartyType=ORG,就是岗位树；
                intent.putExtra("PartyType","STA");//STA 人员树，不带角色
                intent.setClass(TaskDispatchActivity.this, OrgStaffTreeView.class);   
                startActivityForResult(intent, OPEN_ORG_JOB_STAFF_REQUEST_AUDIT);  //指定requestCode  
				
			}
		});
        
        btn_pre_sign.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                Intent intent = new Intent();  
                //ACTIVITY 调转  
                intent.putExtra("OrgId",""+session.getCurrentJob().getOrgId());//调用树的时候，如果不传orgId，则传PartyType=ORG,就是岗位树；
                intent.putExtra("PartyType","STA");//STA 人员树，不带角色
                intent.setClass(TaskDispatchActivity.this, OrgStaffTreeView.class);   
                startActivityForResult(intent, OPEN_ORG_JOB_STAFF_REQUEST_PRE);  //指定requestCode  				
			}
		});
        
        btn_send.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                Intent intent = new Intent();  
                //ACTIVITY 调转  
                intent.putExtra("OrgId",""+session.getCurrentJob().getOrgId());//调用树的时候，如果不传orgId，则传PartyType=ORG,就是岗位树；
                intent.putExtra("PartyType","STA");//STA 人员树，不带角色
                intent.setClass(TaskDispatchActivity.this, OrgStaffTreeView.class);   
                startActivityForResult(intent, OPEN_ORG_JOB_STAFF_REQUEST_SEND);  //指定requestCode  					
			}
		});
        
        btn_sign.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                Intent intent = new Intent();  
                //ACTIVITY 调转  
                intent.putExtra("OrgId",""+session.getCurrentJob().getOrgId());//调用树的时候，如果不传orgId，则传PartyType=ORG,就是岗位树；
                intent.putExtra("PartyType","STA");//STA 人员树，不带角色
                intent.setClass(TaskDispatchActivity.this, OrgStaffTreeView.class);   
                startActivityForResult(intent, OPEN_ORG_JOB_STAFF_REQUEST_SIGN);  //指定requestCode
				
			}
		});
        
        mDealBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
          	  Intent intent = new Intent();  
          	  //ACTIVITY 调转  
          	  intent.putExtra("OrgId",""+session.getCurrentJob().getOrgId());//调用树的时候，如果不传orgId，则传PartyType=ORG,就是岗位树；
          	  intent.putExtra("PartyType","STA");//STA 人员树，不带角色
          	  intent.setClass(TaskDispatchActivity.this, OrgStaffTreeView.class);   
          	  startActivityForResult(intent, OPEN_ORG_JOB_STAFF_REQUEST_DEAL);  //指定requestCode   
			}
		});
        
        mConfirmBtn = (Button)this.findViewById(R.id.confirm);
        // Submitting needs two steps: doSubmit runs only from the positive button of this
        // confirmation dialog. The negative button just closes it.
        mConfirmBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CustomDialog.Builder builder = new CustomDialog.Builder(TaskDispatchActivity.this);
            	builder.setMessage("确定要执行调度吗?");
            	builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
           			@Override
           			public void onClick(DialogInterface dialog, int which) {
           				dialog.dismiss();
           				doSubmit();
           			}
                });
            	builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
           			@Override
           			public void onClick(DialogInterface dialog, int which) {
           				dialog.dismiss();
           			}
                });
            	builder.create().show();				
			}
		});
           
        mCancelBtn = (Button)this.findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Closes without a result, so nothing is sent.
				TaskDispatchActivity.this.finish();
			}
		});

	}
	    
    /**
     * The local mPgDialog shadows the field of the same name; the caller assigns the returned
     * dialog to the field. Cancelling the dialog cancels aQuery's pending requests through
     * ajaxCancel and then dismisses the dialog.
     */
    private Dialog createPgDialog(int msgResId){
    	Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(msgResId));
    	mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
    	});
        return mPgDialog;
    }
	
	/**
	 * Validation happens in order and stops at the first failure, which shows an alert and returns
	 * before any request is built. When dispatch is "yes", a signer and a feedback time are both
	 * required. The remark is always required.
	 */
	private void doSubmit(){
		JSONObject json = new JSONObject();		
		if(mIsDispatchYes.isChecked()){//是否派单选择框判断
			if(StringUtils.isBlank(sign_et.getText())){
				DialogFactory dialogFactory = new DialogFactory();
				Dialog dateSelDlg = dialogFactory.createAlertDialog(TaskDispatchActivity.this, "提示", "请选择签收人!","确定");
				dateSelDlg.show();
				return;
			}
			else if(StringUtils.isBlank(feedback_time_et.getText())){
				DialogFactory dialogFactory = new DialogFactory();
				Dialog dateSelDlg = dialogFactory.createAlertDialog(TaskDispatchActivity.this, "提示", "反馈执行时限不能为空!","确定");
				dateSelDlg.show();
				return;
			}			
		}
		
		if(StringUtils.isBlank(Comments.getText())){
			DialogFactory dialogFactory = new DialogFactory();
			Dialog dateSelDlg = dialogFactory.createAlertDialog(TaskDispatchActivity.this, "提示", "调度内容不能为空!","确定");
			dateSelDlg.show();
			return;
		}

		// Any exception thrown while building or sending the request is caught below and shown as
		// an alert instead of ending the activity.
		try{
	        json.put("WorkOrderID", workOrderId);
	        // The operator is the session's staff info, which is read separately from the
	        // SessionManager values used for the handler defaults.
	        json.put("StaffId", session.getStaffInfo().getStaffId());//操作人员ID
			// IsDispatch is "1" when dispatching, and then the four picked roles are added.
			// Otherwise it is "2" for pass-yes and "3" for pass-no. If neither pass button is
			// checked, the key is left out.
			if(mIsDispatchYes.isChecked()){
				json.put("IsDispatch", "1");
		        json.put("SendStaffId", sendStaffId);//派单人员ID
		        json.put("SendOrgId", sendOrgId);//派单人岗位ID
		        
		        json.put("PreSignStaffId", preSignStaffId);//预签收人员ID
		        json.put("PreSignOrgId", preSignOrgId);//预签收人岗位ID

		        json.put("AuditStaffId", auditStaffId);//审核人员ID
		        json.put("AuditOrgId", auditOrgId);//审核人岗位ID
		        
		        json.put("SignStaffId", signStaffId);//签收人员ID
		        json.put("SignOrgId", signOrgId);//签收人岗位ID
			}else{
				if(mIsPassYes.isChecked()){
					json.put("IsDispatch", "2");
				}else if(mIsPassNo.isChecked()){
					json.put("IsDispatch", "3");
				}
			}
	        json.put("Remark", Comments.getText());
	        json.put("DealStaff", dealId);//处理人Id
	        json.put("DealOrg", dealOrgId);//处理人岗位Id
	        // The track-help pair always comes from SessionManager, the logged-in user. DealStaff
	        // and DealOrg, by contrast, may have been changed by the handler picker.
	        json.put("trackHelpId", SessionManager.getInstance().getStaffId());
	        json.put("trackHelpOrgId", SessionManager.getInstance().getOrgId());	        
	        json.put("OrderID", orderId);//专业调度编号
	        json.put("FeedbackTime", feedback_time_et.getText());//反馈时限
	        // Operation name that the shared operations endpoint receives along with the other
	        // fields.
	        json.put("OperName", "dispatchTaskOrderForEBiz");
	        
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/task/operations", json);
			// The progress dialog is shown before the request is sent. The callback dismisses it
			// before parsing, so it closes on every reply the callback receives.
			mPgDialog = this.createPgDialog(R.string.submitting_and_wait);
			mPgDialog.show();
			
			replyOrderCallback = new JsonAjaxCallback<JSONObject>(){
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseSubmitResult(url, json, status);
				}
			};
			
	        Log.e(TAG, "请求参数json:"+json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/task/operations", params, JSONObject.class, replyOrderCallback);
		}catch(JSONException e){
			// A JSONException from put gets its own message. Any other failure falls through to
			// the generic unknown-error alert.
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
			e.printStackTrace();
		}catch(Exception ex){
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}

	}
	
	/**
	 * Only onSuccess is overridden here. How failed statuses and error replies are reported is
	 * left to JsonCallbackHandler and JsonResultParser.
	 */
	private void parseSubmitResult(String url, JSONObject json, AjaxStatus status){
		JsonResultParser parser = new JsonResultParser(this){
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
		    	CustomDialog.Builder builder = new CustomDialog.Builder(TaskDispatchActivity.this);
            	builder.setMessage(res.getString(R.string.opt_success));
            	builder.setPositiveButton(R.string.confirm,  new DialogInterface.OnClickListener(){
           			@Override
           			public void onClick(DialogInterface dialog, int which) {
           				// The REFRESH result is set before finish(), so the calling screen
           				// receives it when this one closes. It is set only after the user taps
           				// confirm on the success dialog.
           				setResult(BaseConstants.ActivityCallbackOpt.REFRESH);

           				dialog.dismiss();
           				TaskDispatchActivity.this.finish();
           			}
                });
            	builder.create().show();			
			}
		};
		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
	
	
	/**
	 * Each branch reads id, name, partyType and orgId from the picker's extras and updates only
	 * its own field pair and text box. A result other than RESULT_OK changes nothing, so a
	 * cancelled picker keeps the earlier choice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == OPEN_ORG_JOB_STAFF_REQUEST_SEND) {// 派单弹出树回调
				 if(RESULT_OK == resultCode){
					 Bundle extras = data.getExtras();
					 // Bundle.getLong returns 0 when "id" is missing. In that case the staff id
					 // becomes 0, not null, and is then sent in the request.
					 long objId = extras.getLong("id");
					 String objName = extras.getString("name");
					 String partyType = extras.getString("partyType");
					 // The post id is assigned before the staff id and the text box. If a later
					 // line throws, the post id has already changed while the staff id and name
					 // have not.
					 sendOrgId= extras.getString("orgId");

					 sendStaffId = objId;
			    	 send_et.setText(objName);
			    	 mType=partyType;
			    	 Log.d(TAG, "sendStaffId==>"+sendStaffId);
					}
			} else if (requestCode == OPEN_ORG_JOB_STAFF_REQUEST_PRE) {// 预签收弹出树回调
				if(RESULT_OK == resultCode){
			    	  Bundle extras = data.getExtras();
			    	  long objId = extras.getLong("id");
			    	  String objName =extras.getString("name");
			    	  String partyType =extras.getString("partyType");
			    	  preSignOrgId= extras.getString("orgId");
			    	  
			    	  preSignStaffId = objId;
			    	  pre_sign_et.setText(objName);
			    	  mType=partyType;
			    	  Log.d(TAG, "preSignStaffId==>"+preSignStaffId);
				}
			} else if (requestCode == OPEN_ORG_JOB_STAFF_REQUEST_AUDIT) {// 审核弹出树回调
				if(RESULT_OK == resultCode){
			    	  Bundle extras = data.getExtras();
			    	  long objId = extras.getLong("id");
			    	  String objName =extras.getString("name");
			    	  String partyType =extras.getString("partyType");
			    	  auditOrgId= extras.getString("orgId");
			    	  
			    	  auditStaffId = objId;
			    	  audit_et.setText(objName);
			    	  mType=partyType;
			    	  Log.d(TAG, "auditStaffId==>"+auditStaffId);
				}
			} else if (requestCode == OPEN_ORG_JOB_STAFF_REQUEST_SIGN) {// 签收弹出树回调
				if(RESULT_OK == resultCode){
			    	  Bundle extras = data.getExtras();
			    	  long objId = extras.getLong("id");
			    	  String objName = extras.getString("name");
			    	  String partyType = extras.getString("partyType");
			    	  signOrgId= extras.getString("orgId");
			    	  
			    	  signStaffId = objId;
			    	  sign_et.setText(objName);
			    	  mType=partyType;
			    	  Log.d(TAG, "signStaffId==>"+signStaffId);
				}
			}else if (requestCode == OPEN_ORG_JOB_STAFF_REQUEST_DEAL) {// 处理人弹出树回调
				if(RESULT_OK == resultCode){
					  Bundle extras = data.getExtras();
					  long objId = extras.getLong("id");
					  String objName = extras.getString("name");
					  String partyType = extras.getString("partyType");
					  dealOrgId= extras.getString("orgId");
					  
					  dealId = objId;
			    	  mDeal.setText(objName);
			    	  mType=partyType;
			    	  Log.d(TAG, "dealId==>"+dealId);
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
}
