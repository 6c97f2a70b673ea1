/*
 * Lets a user file a reply for a fault work order: it shows the order code, recovery and arrival
 * times, the recovery reason, the maintainer, the confirmer and phone, visit flags, remarks and a
 * list of materials used, then posts them as one JSON request. onCreate reads the order
 * identifiers from the launching Intent and builds the form in initControls. When AlertState is
 * exactly "10V", it also loads timeout reasons into a spinner. Pickers for the reason, the
 * maintainer and materials run as child activities, and onActivityResult writes their picks into
 * the fields that doSubmit later reads. On a successful reply the screen returns a REFRESH result
 * and closes.
 */
package com.welvitor.app.ui.workform.revision.bz;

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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.adapter.base.MaterialItemAdapter;
import com.welvitor.app.bean.base.MyAdapterMatertialItem;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.treelist.RecoverReasonTreeViewActivity;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.OrgStaffTreeView;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.ui.workform.revision.kt.AddMaterialKtActivity;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.DateTimeUtils;
import com.welvitor.app.widget.SlideCutListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SlideCutListView.RemoveListener so that a swipe on a row of the material list calls
 * removeItem with that row's position.
 */
public class ReplyOrderFaultBzActivity extends BaseActivity implements SlideCutListView.RemoveListener {

	private static final String TAG = "ReplyOrderFaultBzActivity";
	private Session session;
	/**
	 * Filled from the launching Intent in onCreate. workOrderId goes to both the reason query and
	 * the reply, and orderId goes only to the reply.
	 */
	private String workOrderId;
	private String orderId;
	private String workOrderCode;
	/**
	 * Only the exact value "10V" shows the timeout-reason row, runs the reason query and sends the
	 * chosen timeOutReasonId. Any other value, including null, hides the row and sends an empty
	 * timeOutReasonId.
	 */
	private String alertState;
	/**
	 * Passed as an extra to the recovery-reason tree screen, and not used anywhere else here.
	 */
	private String faultKind;
	
	/**
	 * Spinner labels, matched by index to replyReasonList. It holds one placeholder label when the
	 * server returns no reasons.
	 */
	protected String[] mReplyReasonArr;
	
	/**
	 * Request codes that onActivityResult compares to tell which child screen returned. The
	 * maintainer picker uses the literal 131 instead of a field.
	 */
	private int LOAD_RECOVER_REASON = 1;
	private int LOAD_DESC_REASON = 2;
	public static final int SELECT_MATERIAL = 106;
	public static final int OPEN_CALL_PHONE_REQUEST_CONTACT = 236;
	
	
	//回单主题名称
	private static final String mTitleName = "回单";
	
	/**
	 * Sent as PartyType when the org/staff tree is opened to choose a maintainer.
	 */
	private static final String STAFF_TYPE = "STA";
	private static final String ORG_TYPE = "ORG";
	private static final String JOB_TYPE = "JOB";
	
	private Button mMaintainStaffBtn;
	private Button mRecoverReasonBtn;
	private Button btnReachTime;
	private Button btnRecoverTime;
	private Button btn_contact_number;
	
	private EditText mRecoverTime;
	private EditText mReachTime;
	private EditText mRecoverReason;
	
	private EditText mRecoverConfirmStaff;
	private EditText mConfirmTel;
	
	private EditText mDesc;
	private EditText mRemark;
	private EditText mReliefRemark;
	private EditText mResChangeRemark;
	private EditText mMaintainStaff;
	
	private ImageButton mIsVisitYes;
	private ImageButton mIsVisitNo;
	
	/**
	 * Starts as the logged-in staff id from SessionManager and is replaced when the maintainer
	 * picker returns. It is sent as maintainStaffId.
	 */
	private Long mMaintainStaffId;
	private String mType;
	
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private TextView mWorkorderCode;
	
	
	/**
	 * Set only by a result from the recovery-reason tree. The confirm button checks the visible
	 * reason text, not this id.
	 */
	private String mRecoverReasonId;
	
	/**
	 * "1" or "0", set by the visit buttons and sent as isVisit. It stays "0" until the user picks
	 * yes.
	 */
	private String isVisit="0";
	private String mMaintainOrgId;
	
	
	/**
	 * The callbacks are kept in fields only while their request is in flight. Each one dismisses
	 * mPgDialog before it parses the reply.
	 */
	private JsonAjaxCallback<JSONObject> timeoutReasonCallback;
	private AjaxCallback<JSONObject> workOrderViewDataCallback;
	private AjaxCallback<JSONObject> replyOrderCallback;
	
	/**
	 * Shared by the reason query and the submit. Each call to createPgDialog overwrites it, so a
	 * callback dismisses whichever dialog was created last.
	 */
	private Dialog mPgDialog;
	private Resources res;
	
	private ArrayAdapter<String> cancelReasonTypeAdapter;

	private Spinner mTimeOutReason;
	/**
	 * Holds the code of the selected timeout reason. It stays null until the reason list loads
	 * with at least one entry, and then defaults to the first entry's code.
	 */
	private String mTimeOutReasonId;
	private Long cooperatorStaffId;
	
	//新增物料
	private Button add_material_button;
	private SlideCutListView materialView;
	private EditText mTime;
	private EditText builder_et;
	private Button btnTime;
	
	private String mAlarmState;
	private String[] mTimeOutReasonArr;
	/**
	 * Each entry maps RETURN_REASON_CODE and RETURN_REASON_NAME for one server reason, in the same
	 * order as mReplyReasonArr.
	 */
	private List<Map<String,String>> replyReasonList = new ArrayList<Map<String,String>>();
	
	
	MaterialItemAdapter mAdapter;
	private List<Map<String,String>> mTimeOutReasonList = new ArrayList<Map<String,String>>();
	private List<Map<String,String>> mMaintainStaffList = new ArrayList<Map<String,String>>();
	private Map<String,String> mTimeOutReasonMap;
	private Map<String,String> mMaintainStaffMap;
	private ImageButton mAutoReturnVisitYes;
	private ImageButton mAutoReturnVisitNo;
	private String isAutoReturnVisit = "0";//是否自动回访标志：1为自动回访
	/**
	 * Row that holds the timeout-reason spinner. initControls shows it only for "10V" orders.
	 */
	private LinearLayout time_out_reason_ly;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_fault_reply);
		
		showSupportActionBar(mTitleName, true, false);	
		
		res = this.getResources();
		// Read before initControls because the maintainer button's handler reads
		// session.getCurrentJob() when it is clicked.
		session = mAppContext.getSession();
		// getExtras is read directly, so the Intent must carry extras. The code reads WorkOrderID,
		// OrderID and WorkOrderCode from the bundle, and AlertState and FaultKind through
		// getStringExtra.
		Bundle data = this.getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		orderId = data.getString("OrderID");
		workOrderCode = data.getString("WorkOrderCode");
		alertState = getIntent().getStringExtra("AlertState");
		faultKind = getIntent().getStringExtra("FaultKind");
		/**
		 * 初始化控件
		 */
		initControls();
		//判断是否为超10v工单，如果是则查询超时原因，如果不是不执行查询
		if("10V".equals(alertState)){
			//加载数据
			initDatas();
		}
	}
	
	/**
	 * Posts WorkOrderID to the timeout-reason endpoint and shows a progress dialog until the
	 * callback fires. It runs after initControls because parsing the reply fills mTimeOutReason,
	 * which initControls looks up.
	 */
	private void initDatas(){
		JSONObject json = new JSONObject();
		
		try {
			
			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();			

			//查询超时原因列表
			json.put("WorkOrderID", workOrderId);			
			
			
			// The same endpoint string is passed again to aQuery.ajax, so a change to it must be
			// made in both places.
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/reason/query", json);
			
			timeoutReasonCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					// Dismisses the dialog before parsing, so it closes whether the handler treats
					// the response as success or failure.
					mPgDialog.dismiss();
					
					//解析返回的超时原因数据
					parseTimeoutReasonTypeResult(url, json, status);
				};
			};
							
			//执行AJAX查询
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/reason/query", params, JSONObject.class, timeoutReasonCallback);
							
		}catch(Exception ex){
			// Any exception while building the request shows a generic unknown-error alert, and no
			// request is sent.
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	
	private void initControls(){	
		
		//设置工单号
		mWorkorderCode = (TextView)findViewById(R.id.workorder_code_tv);
		mWorkorderCode.setText(workOrderCode);
		//设置维护人
		mMaintainStaff = (EditText)findViewById(R.id.maintenance_staff_et);
		// The maintainer defaults to the logged-in staff. The org id is turned into a string by
		// concatenation, so an org id of 42 is sent as "42".
		mMaintainStaff.setText(SessionManager.getInstance().getStaffName());
		mMaintainStaffId = SessionManager.getInstance().getStaffId();
		mMaintainOrgId = ""+SessionManager.getInstance().getOrgId();
		//设置是否回访
		mIsVisitYes = (ImageButton)findViewById(R.id.is_visit_yes);
		mIsVisitNo = (ImageButton)findViewById(R.id.is_visit_no);
		
		mAutoReturnVisitYes = (ImageButton)findViewById(R.id.auto_return_visit_yes);
		mAutoReturnVisitNo = (ImageButton)findViewById(R.id.auto_return_visit_no);
		
		
		//恢复原因
		mRecoverReasonBtn = (Button)findViewById(R.id.recover_reason_btn);	
		mRecoverReason = (EditText)findViewById(R.id.recover_reason_et);
		
		
		
		//恢复时间
		mRecoverTime =(EditText)findViewById(R.id.recover_time_et);
		mReachTime =(EditText)findViewById(R.id.reach_site_time_et);
		//超时原因
		mTimeOutReason =(Spinner)findViewById(R.id.time_out_reason_sp);
		
		// Both times start at the current time and are disabled so that only the picker dialogs
		// below can change them.
		mRecoverTime.setText(DateTimeUtils.now());
		mReachTime.setText(DateTimeUtils.now());
		mRecoverTime.setEnabled(false);
		mReachTime.setEnabled(false);
		//恢复确认人及联系电话
		mRecoverConfirmStaff = (EditText)findViewById(R.id.maintain_confirm_contact_staff_et);
		mConfirmTel = (EditText)findViewById(R.id.maintain_confirm_contact_staff_phone_et);
		btn_contact_number=(Button)findViewById(R.id.btn_contact_number);
		// Uses ACTION_CALL, which places the call without the dialer's confirmation step and needs
		// the CALL_PHONE permission. It dials whatever text is in the confirmer phone field.
		btn_contact_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					String contact_phoneNumber = mConfirmTel.getText().toString();
					callIntent.setData(Uri.parse("tel:"+ contact_phoneNumber));
					startActivityForResult(callIntent, OPEN_CALL_PHONE_REQUEST_CONTACT);
			}
		});
		time_out_reason_ly = (LinearLayout)findViewById(R.id.time_out_reason_ly);
		//增加判断，如果是10V不隐藏，如果不是10V，超时原因条目隐藏
		if(("10V").equals(alertState)){
			time_out_reason_ly.setVisibility(View.VISIBLE);
		}else{
			time_out_reason_ly.setVisibility(View.GONE);
		}
		btnRecoverTime=(Button)findViewById(R.id.btnRecoverTime);
		// Opens a time picker bound to mRecoverTime and seeded with the current time as yyyy-MM-dd
		// HH:mm:ss. The reach-time and material-time buttons below do the same for their own
		// fields.
		btnRecoverTime.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            hideIM(v);

	            // 显示日期标签日期
	            SimpleDateFormat myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            String strTime = myDate.format(new Date());

	            DialogFactory dialogFactory = new DialogFactory();
	            Dialog dialog = dialogFactory.createTimeSelDialog(ReplyOrderFaultBzActivity.this,
	                    mRecoverTime, strTime);
	            dialog.show();
	        }
	    });

		btnReachTime=(Button)findViewById(R.id.btnReachTime);
		btnReachTime.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            hideIM(v);

	            // 显示日期标签日期
	            SimpleDateFormat myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            String strTime = myDate.format(new Date());

	            DialogFactory dialogFactory = new DialogFactory();
	            Dialog dialog = dialogFactory.createTimeSelDialog(ReplyOrderFaultBzActivity.this,
	                    mReachTime, strTime);
	            dialog.show();
	        }
	    });

		//选择恢复原因
		mRecoverReasonBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The tree screen receives the fault kind. Its RecoverReasonId and
				// RecoverReasonName come back through onActivityResult under LOAD_RECOVER_REASON.
				Intent intent =new Intent(ReplyOrderFaultBzActivity.this,RecoverReasonTreeViewActivity.class);
				intent.putExtra("FaultKind", faultKind);
				
				ReplyOrderFaultBzActivity.this.startActivityForResult(intent, LOAD_RECOVER_REASON);
			}
		});
		
		//选择维护人
		mMaintainStaffBtn = (Button)findViewById(R.id.choose_maintenance_staff_btn);
		mMaintainStaffBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Limits the tree to the current job's org and to staff entries. The pick comes
				// back under request code 131 with partyId, partyName, partyType and partyOrgId.
				intent.putExtra("OrgId", ""+session.getCurrentJob().getOrgId());
				intent.putExtra("PartyType", STAFF_TYPE);
				intent.setClass(ReplyOrderFaultBzActivity.this,OrgStaffTreeView.class);
	    		ReplyOrderFaultBzActivity.this.startActivityForResult(intent,131);		
			}
		});
		
		//超时原因选择监听
		mTimeOutReason =(Spinner)findViewById(R.id.time_out_reason_sp);
		mTimeOutReason.setOnItemSelectedListener(new TimeOutReasonSelectedListener());
		
		
		
		//描述及备注
		mDesc = (EditText)findViewById(R.id.desc_et);
		mRemark = (EditText)findViewById(R.id.remark_et);
		mReliefRemark = (EditText)findViewById(R.id.relief_remark_et);
		mResChangeRemark = (EditText)findViewById(R.id.resource_description_change_et);
		add_material_button=(Button)findViewById(R.id.add_material_button);
		btnTime = (Button)findViewById(R.id.btnTime);
		
		materialView=(SlideCutListView)findViewById(R.id.materialListView);
		mTime = (EditText)findViewById(R.id.mtime_et);
		materialView.setRemoveListener(this);
		// mMoreList is a field initializer, so it already exists here even though it is declared
		// at the end of the class. The adapter, doSubmit and removeItem all work on this one list.
		mAdapter = new MaterialItemAdapter(this, mMoreList);
		materialView.setAdapter(mAdapter);
		mTime.setText(DateTimeUtils.now());
		mTime.setEnabled(false);
		btnTime.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            hideIM(v);

	            // 显示日期标签日期
	            SimpleDateFormat myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	            String strTime = myDate.format(new Date());

	            DialogFactory dialogFactory = new DialogFactory();
	            Dialog dialog = dialogFactory.createTimeSelDialog(ReplyOrderFaultBzActivity.this,
	                    mTime, strTime);
	            dialog.show();
	        }
	    });
		// Opens the material picker. Its result is added as a row under SELECT_MATERIAL in
		// onActivityResult.
		add_material_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ReplyOrderFaultBzActivity.this, AddMaterialKtActivity.class);
				startActivityForResult(intent, SELECT_MATERIAL); 
			}
		});              
        
        //确定
        mConfirmBtn = (Button)findViewById(R.id.confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Only the recovery reason text is checked before the confirmation dialog. The
				// time, confirmer and phone checks come later, in doSubmit.
				if(StringUtils.isBlank(mRecoverReason.getText())){
					UIHelper.toastMessage(ReplyOrderFaultBzActivity.this, R.string.reply_order_recoverreason_null);
				}else{
			        CustomDialog.Builder builder = new CustomDialog.Builder(ReplyOrderFaultBzActivity.this);
			        builder.setMessage(res.getString(R.string.confirm_to_reply_order));
			        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Closes the confirmation dialog first, then runs doSubmit. doSubmit
							// can still stop with an alert if a required field is empty.
							doSubmit();
						}
					});
			        
			        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			        
			        builder.create().show();
				}
			}
        });
        
        //取消
        mCancelBtn = (Button)findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Closes without setting a result, so the caller gets no REFRESH signal.
				finish();
			}
        });
        // One listener serves both buttons and tells them apart by view id. It swaps the selected
        // and unselected backgrounds and sets isVisit to "1" or "0".
        View.OnClickListener isVisitClick=new View.OnClickListener(){
	        

			public void onClick(View paramView){
				if (paramView.getId() == mIsVisitYes.getId()) {
					mIsVisitYes.setBackgroundResource(R.drawable.singleselected);
					mIsVisitNo.setBackgroundResource(R.drawable.singleselect);
					isVisit="1";
				}
				else if (paramView.getId() == mIsVisitNo.getId()) {
					mIsVisitYes.setBackgroundResource(R.drawable.singleselect);
					mIsVisitNo.setBackgroundResource(R.drawable.singleselected);
					isVisit="0";
				}
			}
        };
        mIsVisitYes.setOnClickListener(isVisitClick);
        mIsVisitNo.setOnClickListener(isVisitClick);
        
        //是否自动回访选择
        View.OnClickListener autoReturnVisitClick=new View.OnClickListener(){

			@Override
			public void onClick(View paramView) {
				if (paramView.getId() == mAutoReturnVisitYes.getId()) {
					mAutoReturnVisitYes.setBackgroundResource(R.drawable.singleselected);
					mAutoReturnVisitNo.setBackgroundResource(R.drawable.singleselect);
					isAutoReturnVisit="1";
				}
				else if (paramView.getId() == mAutoReturnVisitNo.getId()) {
					mAutoReturnVisitYes.setBackgroundResource(R.drawable.singleselect);
					mAutoReturnVisitNo.setBackgroundResource(R.drawable.singleselected);
					isAutoReturnVisit="0";
				}
				
			}
			
        };
        // Works the same way as the visit toggle, but sets isAutoReturnVisit, which is sent as
        // autoReturnVisit.
        mAutoReturnVisitYes.setOnClickListener(autoReturnVisitClick);
        mAutoReturnVisitNo.setOnClickListener(autoReturnVisitClick);
	}
	
	/**
	 * Checks recover time, reach time, confirmer and phone in that order and shows an alert for
	 * the first empty one only. The test is equals(""), so a value of only spaces passes. When all
	 * four are filled it builds the reply JSON and posts it.
	 */
	private void doSubmit(){
		
		if(mRecoverTime.getText().toString().equals("")){
			new DialogFactory().createAlertDialog(ReplyOrderFaultBzActivity.this, "提示", "恢复时间不能空", "确定").show();
		}else if(mReachTime.getText().toString().equals("")){
			new DialogFactory().createAlertDialog(ReplyOrderFaultBzActivity.this, "提示", "到达现场时间不能空", "确定").show();
		}
		else if(mRecoverConfirmStaff.getText().toString().equals("")){
			new DialogFactory().createAlertDialog(ReplyOrderFaultBzActivity.this, "提示", "修复确认人不能空", "确定").show();
		}
		else if(mConfirmTel.getText().toString().equals("")){
			new DialogFactory().createAlertDialog(ReplyOrderFaultBzActivity.this, "提示", "确认人电话不能空", "确定").show();
		}
		else{
		
			JSONObject json = new JSONObject();		
			try {
								
				//组装json参数
				json.put("isVisit", isVisit);
				json.put("autoReturnVisit", isAutoReturnVisit);
				json.put("workOrderId", workOrderId);
				json.put("OrderID", orderId);
				json.put("userName", cooperatorStaffId);
				json.put("recoverTime", mRecoverTime.getText().toString());
				json.put("recoverReasonId", mRecoverReasonId);
				json.put("arriveTime", mReachTime.getText().toString());
					
				json.put("maintainStaffId", mMaintainStaffId);
				json.put("maintainStaffName", mMaintainStaff.getText());
				json.put("maintainOrgId", mMaintainOrgId);
					
				json.put("recoverConfirmStaff", mRecoverConfirmStaff.getText().toString());
				json.put("confirmTel", mConfirmTel.getText().toString());
					
				json.put("desc", mDesc.getText().toString());
				json.put("remark", mRemark.getText().toString());
				json.put("reliefRemark", mReliefRemark.getText().toString());
				json.put("resChangeDes", mResChangeRemark.getText().toString());
				// trackHelpId is always the logged-in staff from the session, even when another
				// maintainer was picked for maintainStaffId.
				json.put("trackHelpId", session.getStaffInfo().getStaffId());
				// For "10V" orders this sends the spinner's code, which can still be null if no
				// reasons loaded. Other orders send an empty string.
				if(this.alertState != null && this.alertState.equals("10V")){
					json.put("timeOutReasonId", mTimeOutReasonId);
				}else{
					json.put("timeOutReasonId", "");
				}
				json.put("MaterialTime", mTime.getText());
				//获得物料列表
				//组装物料XML串，每个物料包含ID和数量
				if(mMoreList != null){
					StringBuffer materialString = new StringBuffer();

					for(int i=0; i < mMoreList.size(); i++){
						MyAdapterMatertialItem item = mMoreList.get(i);
						materialString.append("<Material>");
						materialString.append("<MaterialId>").append(item.getId()).append("</MaterialId>");
						// Keeps only the text before the first space of the count. For example, id
						// 11 with count "2 pcs" becomes
						// <Material><MaterialId>11</MaterialId><Mcount>2</Mcount></Material>.
						materialString.append("<Mcount>").append(item.getCount().toString().split(" ")[0]).append("</Mcount>");
						materialString.append("</Material>");
					}
					
					json.put("MaterialList", materialString.toString());
				}
			
					
				
				//获得HTTP查询参数，并调用AjaxQuery异步查询方法，等候Callback处理返回数据
				//调用第三方库AjaxQuery初始化相关组建，包括URl，Method，Post参数，COOKIE信息等
				Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/reply", json);
					
				
					//显示进度条
					mPgDialog = createPgDialog(R.string.submitting_and_wait);
					mPgDialog.show();
					
					replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject json, AjaxStatus status) {
							mPgDialog.dismiss();
							// Dismisses the progress dialog, then lets parseSubmitResult decide
							// between the success dialog and the handler's error path.
							parseSubmitResult(url, json, status);
						}
					};
									
					//执行AJAX查询
					Log.e(TAG, "请求参数json:"+json.toString());
					aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/reply", params, JSONObject.class, replyOrderCallback);			
				} catch (JSONException e) {
					AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
					e.printStackTrace();
				}catch(Exception ex){
					AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
					ex.printStackTrace();
				}
		}
	
			
	}
	
	/**
	 * 加载进度条对话框
	 * @param titleId:提示文字资源ID
	*/
	private Dialog createPgDialog(int titleId){
		// When the user cancels the progress dialog, for example with back, it cancels pending
		// AQuery requests and closes itself.
		Dialog pgDialag = new DialogFactory().createProgressDialog(this, res.getString(titleId));
		pgDialag.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		
		return pgDialag;
	}
	
	/**
	 * Builds the timeout-reason spinner from the server reply. The parser's onSuccess runs when
	 * JsonCallbackHandler accepts the response, and it fills replyReasonList and mReplyReasonArr
	 * in the same order. For example, three reasons give three labels, and mTimeOutReasonId
	 * defaults to the first reason's code.
	 */
	protected void parseTimeoutReasonTypeResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonCallbackHandler jsonHandler = new JsonCallbackHandler(this);
		 JsonResultParser parser=new JsonResultParser(this) {
			
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// optJSONArray returns null when CANCEL_REASON_LIST is missing or is not an array,
				// and that case falls to the placeholder branch below.
				JSONArray cancelReasonTypeArr = json.optJSONArray("CANCEL_REASON_LIST");
				
                //生成字典表数据
				if (cancelReasonTypeArr != null && cancelReasonTypeArr.length() > 0) {
					
					//生成超时原因数据
					mReplyReasonArr = new String[cancelReasonTypeArr.length()];
					
					//把spinner显示的中文和值相对应
					for (int i = 0; i < cancelReasonTypeArr.length(); i++) {
						JSONObject cancelReason = cancelReasonTypeArr.getJSONObject(i);
						
						Map<String, String> map = new HashMap<String, String>();
						// getString throws if ReasonCode or ReasonName is missing, which aborts
						// onSuccess partway through the loop.
						map.put("RETURN_REASON_CODE", cancelReason.getString("ReasonCode"));
						map.put("RETURN_REASON_NAME", cancelReason.getString("ReasonName"));
						
						replyReasonList.add(map);
						
						mReplyReasonArr[i]=cancelReason.getString("ReasonName");
					}
					
					//设置默认值
					mTimeOutReasonId = replyReasonList.get(0).get("RETURN_REASON_CODE");
				} else {
					// With no reasons the spinner gets one placeholder label, replyReasonList
					// stays empty and mTimeOutReasonId is left unchanged.
					mReplyReasonArr = new String[1];
					mReplyReasonArr[0]="暂无超时原因";
				}
				
				cancelReasonTypeAdapter = new ArrayAdapter<String>(ReplyOrderFaultBzActivity.this,
						android.R.layout.simple_spinner_item, mReplyReasonArr);
				
				//设置选项样式
				cancelReasonTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				//设置适配器，当条目点击，监听器获取值
				mTimeOutReason.setAdapter(cancelReasonTypeAdapter);
				// Replaces the listener set in initControls. This listener reads codes by position
				// from replyReasonList.
				mTimeOutReason.setOnItemSelectedListener(new CancelReasonSelectedListener());
				mTimeOutReason.setVisibility(View.VISIBLE);
			}

			
		};
		
		// Handing over the parser lets JsonCallbackHandler check the status and the result first,
		// and only then call onSuccess.
		jsonHandler.handle(url, json, status, parser);

		
	}

	/**
	 * On success, shows a message dialog whose confirm button sets the REFRESH result and finishes
	 * the activity. Failure handling is left to JsonCallbackHandler.
	 */
	private void parseSubmitResult(String url, JSONObject json, AjaxStatus status){
		JsonCallbackHandler jsonHandler = new JsonCallbackHandler(this);
		 JsonResultParser parser=new JsonResultParser(this) {
			
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				
				//显示业务处理结果
				CustomDialog.Builder builder = new CustomDialog.Builder(ReplyOrderFaultBzActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The result is set before finish so the caller receives REFRESH and can
						// reload its list.
						ReplyOrderFaultBzActivity.this.setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());	
						dialog.dismiss();
						finish();
					}
				});
				builder.create().show();
			
			}
		};
		

			jsonHandler.handle(url, json, status, parser);

		}
	
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		try {
		super.onActivityResult(requestCode,resultCode, data);
		
		if(requestCode == LOAD_RECOVER_REASON){
		
			// A cancelled pick keeps the previous reason text and id.
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				if(bundle!=null){
				
					String reasonId = bundle.getString("RecoverReasonId");
					String reasonName = bundle.getString("RecoverReasonName");
					mRecoverReason.setText(reasonName);
					mRecoverReasonId = reasonId;				
				}
			}
		}
		else if(requestCode == LOAD_DESC_REASON){
			
			if(resultCode == RESULT_OK){
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					// Only the description text is replaced here, and no id is stored.
					String descName = bundle.getString("DescReasonName");
					mDesc.setText(descName);
				}
			}
		}
		else if(requestCode==131){
			//获取员工部门信息
	    	if(RESULT_OK == resultCode){           
	    		   Bundle bundle = data.getExtras(); 
	    		   // parseLong runs before any field changes, so a bad partyId throws and leaves
	    		   // the old maintainer in place.
	    		   long objId = Long.parseLong(bundle.getString("partyId"));
	    		   String objName = bundle.getString("partyName");
	    		   String partyType =bundle.getString("partyType");
	    		   String orgId = bundle.getString("partyOrgId");
	    		   mMaintainStaffId = objId;
	    		   mMaintainStaff.setText(objName);	       
	    		   this.mType = partyType;
	    		   // The org id comes from the picked party, replacing the session org id set in
	    		   // initControls.
	    		   mMaintainOrgId = orgId;
	    		   Log.d(TAG, "mMaintainStaffId==>"+mMaintainStaffId);
	    	} 

		}else if(requestCode == SELECT_MATERIAL){
			// resultCode is not checked here. Any return that carries data adds a row, and a null
			// data returns early.
			if(data == null){
				return;
			}
			Bundle bundle = data.getExtras();
			String MaterialId = bundle.getString("MaterialId");
			String MaterialName = bundle.getString("MaterialName");
			// The Unit extra becomes the row's count text. doSubmit later sends only the part of
			// it before the first space.
			String count = bundle.getString("Unit");
			MyAdapterMatertialItem item = new MyAdapterMatertialItem(MaterialName, count, MaterialId, R.drawable.material_ico);
			mMoreList.add(item);
			// Notifies the adapter and then calls setListViewHeightBasedOnChildren on the list
			// after adding the row. removeItem does the same after a removal.
			mAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(materialView);
			
		}
		}catch(Exception e){
			// Exceptions are only printed to standard output, and no message is shown to the user.
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Becomes the spinner listener once the reasons load, and sets mTimeOutReasonId to the code at
	 * the selected position.
	 */
	class CancelReasonSelectedListener implements AdapterView.OnItemSelectedListener{
		
		//当条目点击，获取spinner中选中的对应值，为了回单时传值
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
				// The bounds check skips the placeholder row. With no reasons loaded, position 0
				// is not below the size of 0, so mTimeOutReasonId is not changed.
				if (position < replyReasonList.size()) {
					Map<String, String> cancelReasonMap = replyReasonList.get(position);
					mTimeOutReasonId = cancelReasonMap.get("RETURN_REASON_CODE");
				}
				
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	/**
	 * Listener set on the spinner in initControls, before any reasons exist.
	 * parseTimeoutReasonTypeResult replaces it with CancelReasonSelectedListener when the list
	 * loads.
	 */
	class TimeOutReasonSelectedListener implements AdapterView.OnItemSelectedListener{
		
		//当条目点击，记录选中的超时原因
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
				JSONObject json =new JSONObject(); 
				mTimeOutReasonMap =mTimeOutReasonList.get(position);
				String reasonId = mTimeOutReasonMap.get("RETURN_REASON_ID");
				
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
	
	/**
	 * Material rows shared by the adapter, onActivityResult, removeItem and doSubmit's
	 * MaterialList builder.
	 */
	private List<MyAdapterMatertialItem> mMoreList=new ArrayList<MyAdapterMatertialItem>();

	@Override
	public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
		// The position comes from the list view, so it indexes mMoreList directly.
		mMoreList.remove(position);
		mAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnChildren(materialView);
	}

}
