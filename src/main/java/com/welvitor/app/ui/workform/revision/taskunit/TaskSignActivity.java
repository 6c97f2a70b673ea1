/*
 * Collects who should handle a task order and submits the sign-off to the server. onCreate reads
 * the work order id, order code and order id from the launching intent. The dispatch radio group
 * switches between a dispatcher section and the maker and cooperator sections. Each choose button
 * opens OrgStaffTreeView under its own request code, and onActivityResult stores the returned
 * staff id, org id and name for that party. Confirm asks the user to confirm, then doSubmit checks
 * the selections and posts a JSON body. When the reply parses as a success, the activity sets a
 * refresh result and finishes.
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能 : 任务单签收
 */
public class TaskSignActivity extends BaseActivity{

	//标题
	private static final String mTitleName = "签收";
	/**
	 * Log tag for the request dump in doSubmit and the picked-staff logs in onActivityResult.
	 */
	private static final String TAG = TaskSignActivity.class.getSimpleName();

	/**
	 * Each of the four choose buttons opens the same staff picker, and its request code alone
	 * tells onActivityResult which party the pick belongs to.
	 */
	private Button mChooseCooperatorBtn, mChooseMakerBtn, mChooseDispatchBtn,
			mCancelBtn, mConfirmBtn, mDealBtn;
	/**
	 * These read-only fields show names returned by the picker. doSubmit checks mDispatch and
	 * mMaker together with their staff ids before sending.
	 */
	private EditText mCooperator, mMaker, mDispatch, mDeal;
	private RadioButton mIsDispatchYes, mIsDispatchNo;
	/**
	 * The checked option decides which layout sections are visible and which party keys doSubmit
	 * sends.
	 */
	private RadioGroup is_dispatch_rg;
	private EditText Comments;
	private LinearLayout maker_ly,dispatch_ly,cooper_ly;

	/**
	 * Set in onCreate. Its current job's org id roots every picker launch, and its staff info
	 * supplies the StaffId that is submitted.
	 */
	private Session session;

	//从人员选择界面返回的orgId与StaffId
	private String cooperatorOrgId;
	/**
	 * Org ids arrive as strings from the picker's "orgId" extra and staff ids as longs from "id".
	 * Each stays null until a pick for its request code returns RESULT_OK, except dealOrgId and
	 * dealId, which initControls sets to the logged-in user.
	 */
	private String makerOrgId;
	private String dispatchOrgId;
	private String dealOrgId;
	private Long cooperatorStaffId;
	private Long makerStaffId;
	private Long dispatchStaffId;
	private Long dealId;
	//员工类型
	private String mType;
	/**
	 * Copied from the launch extras. workOrderId and orderId go into the submit body; orderCode is
	 * only shown in the header field.
	 */
	private String orderId;
	private String workOrderId;
	private String orderCode;
	/**
	 * Resources used for the progress and success message strings.
	 */
	private Resources res;

	/**
	 * Request codes passed to startActivityForResult. onActivityResult compares resultCode-bearing
	 * replies against them to route the picked staff to the right fields.
	 */
	public static final int OPEN_ORG_JOB_STAFF_REQUEST_COOPER = 132,
			OPEN_ORG_JOB_STAFF_REQUEST_MAKER = 131,
			OPEN_ORG_JOB_STAFF_REQUEST_DISPATCH = 133,
			OPEN_ORG_JOB_STAFF_REQUEST_DEAL = 134;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_workorder_sign_task);
		showSupportActionBar(mTitleName, true, false);
		res = getResources();
		session=mAppContext.getSession();
		
		// getExtras returns null when the intent carries no extras, so the reads below would
		// throw. Launchers must supply WorkOrderID, OrderCode and OrderID.
		Bundle data = getIntent().getExtras();
		workOrderId = data.getString("WorkOrderID");
		orderCode  = data.getString("OrderCode");
		orderId  = data.getString("OrderID");
		// Runs after the extras are read because it writes orderCode into the header view.
		initControls();		
	}

	public void initControls() {
		TextView mWorkOrderCode = (TextView) findViewById(R.id.order_code_tv);

		mWorkOrderCode.setText(orderCode);
		mWorkOrderCode.setEnabled(false);
		Comments = (EditText) findViewById(R.id.remark_et);

		/*******************协助******************/
		mChooseCooperatorBtn = (Button) findViewById(R.id.btn_cooper);
		mCooperator = (EditText) findViewById(R.id.cooper_et);
		// Disabled so the name can change only through the picker, keeping the shown name and the
		// stored id in step.
		mCooperator.setEnabled(false);
		cooper_ly = (LinearLayout) findViewById(R.id.cooper_ly);
		
		/****************制作人*****************/
		mChooseMakerBtn = (Button) findViewById(R.id.btn_maker);
		mMaker = (EditText) findViewById(R.id.maker_et);
		mMaker.setEnabled(false);
		maker_ly = (LinearLayout) findViewById(R.id.maker_ly);
	
		
		/**********************转派************************/
		mChooseDispatchBtn = (Button) findViewById(R.id.btn_dispatch);
		mDispatch = (EditText) findViewById(R.id.dispatch_et);
		mDispatch.setEnabled(false);
		dispatch_ly = (LinearLayout) findViewById(R.id.dispatch_ly);
		
		
		/*****************承办人*****************/
		mDealBtn = (Button) findViewById(R.id.btn_deal);
		mDeal = (EditText) findViewById(R.id.deal_et);
		mDeal.setEnabled(false);
		// The handler defaults to the logged-in staff, so DealStaff is sent even if the user never
		// picks one. A pick through mDealBtn overwrites the name, id and org together.
		mDeal.setText(SessionManager.getInstance().getStaffName()); //默认
		dealId = SessionManager.getInstance().getStaffId();
		// Concatenating with an empty string stores the org id as text, the same type the picker
		// returns in its "orgId" extra.
		dealOrgId = SessionManager.getInstance().getOrgId()+"";
		
		/****************单选按钮***************/
		is_dispatch_rg = (RadioGroup) findViewById(R.id.is_dispatch_rg);
		mIsDispatchYes = (RadioButton) findViewById(R.id.is_dispatch_yes);
		mIsDispatchNo = (RadioButton) findViewById(R.id.is_dispatch_no);
		
		// Only the fields for the chosen mode are shown. Picks made in a hidden section stay
		// stored, but doSubmit sends only the checked mode's parties. Visibility comes from the
		// layout until the first change.
		is_dispatch_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is compared with the two buttons' ids. Clearing the group passes -1,
				// which matches neither, so visibility is left as it was.
				if(checkedId==mIsDispatchYes.getId()){
					dispatch_ly.setVisibility(View.VISIBLE);
					cooper_ly.setVisibility(View.GONE);
				    maker_ly.setVisibility(View.GONE);
				}else if(checkedId==mIsDispatchNo.getId()){
					dispatch_ly.setVisibility(View.GONE);
				    cooper_ly.setVisibility(View.VISIBLE);
				    maker_ly.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		mChooseCooperatorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The picker is rooted at the current job's org with party type "STA"; the reply
				// is routed by request code.
				intent.putExtra("OrgId",session.getCurrentJob().getOrgId()+"");
				intent.putExtra("PartyType", "STA");
				intent.setClass(TaskSignActivity.this, OrgStaffTreeView.class);
				startActivityForResult(intent,
						OPEN_ORG_JOB_STAFF_REQUEST_COOPER);
			}
		});

		mChooseMakerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("OrgId",session.getCurrentJob().getOrgId()+"");
				intent.putExtra("PartyType", "STA");
				intent.setClass(TaskSignActivity.this, OrgStaffTreeView.class);
				startActivityForResult(intent, OPEN_ORG_JOB_STAFF_REQUEST_MAKER);
			}
		});

		mChooseDispatchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("OrgId",session.getCurrentJob().getOrgId()+"");
				intent.putExtra("PartyType", "STA");
				intent.setClass(TaskSignActivity.this, OrgStaffTreeView.class);
				startActivityForResult(intent,
						OPEN_ORG_JOB_STAFF_REQUEST_DISPATCH);
			}
		});
		
		mDealBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("OrgId",session.getCurrentJob().getOrgId()+"");
				intent.putExtra("PartyType", "STA");
				intent.setClass(TaskSignActivity.this, OrgStaffTreeView.class);
				startActivityForResult(intent,
						OPEN_ORG_JOB_STAFF_REQUEST_DEAL);
			}
		});

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission happens only from the positive button, after the confirmation dialog
				// is dismissed.
				CustomDialog.Builder builder = new CustomDialog.Builder(TaskSignActivity.this);
				builder.setMessage("确定要签收吗?");
				builder.setPositiveButton(R.string.confirm,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								doSubmit();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
		});
		// Finishing without setResult returns RESULT_CANCELED to the caller, so the caller does
		// not get the refresh code.
		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TaskSignActivity.this.finish();
			}
		});
	}

	/**************************			签收逻辑		**************************/


	private Dialog createPgDialog(final int resId) {
		// Builds a progress dialog showing the given string resource. Cancelling it, for example
		// with the back key, calls aQuery.ajaxCancel to abort the pending request before
		// dismissing.
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(resId));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				aQuery.ajaxCancel();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/**
	 * Progress dialog of the current submit. It is replaced on each submit and dismissed by the
	 * response callback.
	 */
	private Dialog mPgDialog;
	private AjaxCallback<JSONObject> replyOrderCallback;

	/**
	 * Checks run in order: the party the mode requires (the dispatcher when dispatch is checked,
	 * otherwise the maker), then a non-blank remark. The first failure shows an alert and nothing
	 * is sent. If neither radio button is checked, the maker rule applies.
	 */
	private void doSubmit() {
		JSONObject json = new JSONObject();
		if(mIsDispatchYes.isChecked()){ //选择了转派
			if(StringUtils.isBlank(mDispatch.getText())||dispatchStaffId==null||"".equals(dispatchStaffId)){
				new DialogFactory().createAlertDialog(TaskSignActivity.this, "提示", "请选择转派人!", "确定").show();
				return;
			}
		}else{
			if(StringUtils.isBlank(mMaker.getText())||makerStaffId==null||"".equals(makerStaffId)){
				new DialogFactory().createAlertDialog(TaskSignActivity.this, "提示", "请选择制作人人员!", "确定").show();
				return;
			}
		}
		
		if(StringUtils.isBlank(Comments.getText())){
			new DialogFactory().createAlertDialog(TaskSignActivity.this, "提示", "签收意见不能为空!", "确定").show();
		}else{
			try {
				json.put("WorkOrderID", workOrderId);
				json.put("StaffId", session.getStaffInfo().getStaffId());
				// Dispatch mode sends IsDispatch "1" with the dispatcher's ids; otherwise it sends
				// "0" with the maker and cooperator ids. An unpicked cooperator leaves its keys
				// out, because JSONObject.put with a null value removes the key.
				if(mIsDispatchYes.isChecked()){
					json.put("IsDispatch", "1");
					json.put("DispatchStaffId", dispatchStaffId);
					json.put("DispatchOrgId", dispatchOrgId);
				}else{
					json.put("IsDispatch", "0");
					json.put("MakerStaffId", makerStaffId);
					json.put("MakerOrgId", makerOrgId);
					json.put("CooperStaffId", cooperatorStaffId);
					json.put("CooperOrgId", cooperatorOrgId);
				}
				json.put("Remark", Comments.getText());
				json.put("DealStaff", dealId);
				json.put("DealOrg", dealOrgId);
				// The trackHelp fields always carry the logged-in user, even when a different
				// handler was picked.
				json.put("trackHelpId", SessionManager.getInstance().getStaffId());
				json.put("trackHelpOrgId", SessionManager.getInstance().getOrgId());
				//订单Id
				json.put("OrderID", orderId);
				json.put("OperName", "signTaskOrderForEBiz");
				
				// ParamHelper wraps the JSON body into request parameters for the same endpoint
				// the ajax call below posts to.
				Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/task/operations",json);
				mPgDialog = createPgDialog(R.string.submitting_and_wait);
				mPgDialog.show();
				// The callback dismisses the progress dialog before parsing, so any result or
				// error dialog appears without the spinner behind it.
				replyOrderCallback = new JsonAjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						mPgDialog.dismiss();
						parseSubmitResult(url, json, status);
					}
				};
				Log.e(TAG, "请求参数json:" + json.toString());
				aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/task/operations", params, JSONObject.class,
						replyOrderCallback);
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
	}

	/**
	 * JsonCallbackHandler deals with the HTTP status and error replies. Only onSuccess is
	 * overridden here, to show the success dialog.
	 */
	private void parseSubmitResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				CustomDialog.Builder builder = new CustomDialog.Builder(
						TaskSignActivity.this);
				builder.setMessage(res.getString(R.string.opt_success));
				builder.setPositiveButton(R.string.confirm,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// The REFRESH result tells the launching screen to reload. The
								// activity finishes only after the user taps confirm, not when the
								// reply arrives.
								TaskSignActivity.this
										.setResult(BaseConstants.ActivityCallbackOpt.REFRESH.intValue());
								dialog.dismiss();
								TaskSignActivity.this.finish();
							}
						});
				builder.create().show();
			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this);
		handler.handle(url, json, status, parser);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			Long objId = null;
			String objName = null;
			String partyType = null;
			if (requestCode == OPEN_ORG_JOB_STAFF_REQUEST_DISPATCH) { // 转派人
				if (RESULT_OK == resultCode) {
					// 从Extra 中取出所选人员信息
					Bundle extras = data.getExtras();
					objId = extras.getLong("id");
					objName = extras.getString("name");
					partyType = extras.getString("partyType");
					dispatchOrgId = extras.getString("orgId");
					dispatchStaffId = objId;
					mDispatch.setText(objName);
					// mType holds the party type of the most recent pick, whichever party it was
					// for.
					this.mType = partyType;
					Log.d(TAG, "dispatchStaffId==>" + dispatchStaffId);
				}
			} else if (requestCode == OPEN_ORG_JOB_STAFF_REQUEST_MAKER) { // 制作人
				if (RESULT_OK == resultCode) {
					// 从Extra 中取出所选人员信息
					Bundle extras = data.getExtras();
					objId = extras.getLong("id");
					objName = extras.getString("name");
					partyType = extras.getString("partyType");
					makerOrgId = extras.getString("orgId");
					makerStaffId = objId;
					mMaker.setText(objName);
					this.mType = partyType;
					Log.d(TAG, "makerStaffId==>" + makerStaffId);

				}
			} else if (requestCode == OPEN_ORG_JOB_STAFF_REQUEST_COOPER) { // 协助人
				if (RESULT_OK == resultCode) {
					// 从Extra 中取出所选人员信息
					Bundle extras = data.getExtras();
					objId = extras.getLong("id");
					objName = extras.getString("name");
					partyType = extras.getString("partyType");
					cooperatorOrgId = extras.getString("orgId");
					cooperatorStaffId = objId;
					mCooperator.setText(objName);
					this.mType = partyType;
					Log.d(TAG, "cooperatorStaffId==>" + cooperatorStaffId);
				}
			}
			else if (requestCode == OPEN_ORG_JOB_STAFF_REQUEST_DEAL) { // 承办人
				if (RESULT_OK == resultCode) {
					// 从Extra 中取出所选人员信息
					Bundle extras = data.getExtras();
					objId = extras.getLong("id");
					objName = extras.getString("name");
					partyType = extras.getString("partyType");
					dealOrgId = extras.getString("orgId");
					dealId = objId;
					mDeal.setText(objName);
					this.mType = partyType;
					Log.d(TAG, "dealId==>" + dealId);
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
}
