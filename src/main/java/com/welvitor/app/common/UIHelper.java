/*
 * Adds work-order screens to the shared UI helper: a sign-in flow, plus launchers for the detail,
 * delay, cancel and reply activities. Sign-in chains three steps. A confirmation dialog comes
 * first, then a one-shot location request on the application's shared location client, then a POST
 * of staff, order and position data. The server result appears in a dialog, and on success the
 * list position goes to the caller's handler. The launchers copy a bundle into an intent; three of
 * them start for a result, so their context must be an Activity.
 */
package com.welvitor.app.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.welvitor.app.AppContext;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.ui.workform.revision.kt.CancelOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.DelayOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.ReplyOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.contorl.WorkOrderDetailKtActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UIHelper extends BaseUIHelper {
	
	private static final String TAG = UIHelper.class.getSimpleName();

	public UIHelper() {
		super();
	}
	
	/**
	 * Delegates with the fixed confirm-to-sign-in message; position comes back in Message.arg1 on
	 * success so the caller can update that row.
	 */
	public static void showWorkOrderSignin(Context context, final Long workOrderId, final int position, 
			final Handler handler, final String style) {
		showSignin(context, R.string.confirm_to_signin, workOrderId, position, handler, style);
	}
	
	/**
	 * 签到
	 * @param context
	 * @param workOrderId
	 */
	public static void showSignin(final Context context, int msgId, final Long workOrderId, 
			final int position, final Handler handler, final String style) {
				
		// The application context must be an AppContext; its location client is shared, so this
		// flow stops the client when finished instead of creating its own.
		final AppContext appContext = (AppContext)context.getApplicationContext();
		final LocationClient mLocClient = appContext.getLocationClient();	
		final AQuery aQuery = new AQuery(context);
		
		// Built up front but shown only after the user confirms, and dismissed by either location
		// callback.
		final ProgressDialog mPgDialog = new ProgressDialog(context);					
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage(appContext.getResources().getString(R.string.signining_and_wait));
		
		CustomDialog.Builder builder = new CustomDialog.Builder(context);	
		builder.setTitle(R.string.signin);
		builder.setMessage(msgId);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();
				
				mPgDialog.show();
									
				LocationClient client = mLocClient;
				// The listener is one-shot: on its first delivery it unregisters itself and stops
				// the client, so each sign-in starts a fresh request and posts at most once.
				BDLocationListener listener = new BDLocationListener() {
					
					@Override
					public void onReceiveLocation(BDLocation loc) {						
						mPgDialog.dismiss();
						mLocClient.unRegisterLocationListener(this);
						if(mLocClient.isStarted()) {
							mLocClient.stop();
						}
						if (loc != null) {
							int bdLocType = loc.getLocType(); 
							Log.d(TAG, "百度定位返回值: " + bdLocType);
							// Only location types 61 and 161 are accepted; any other type shows
							// the network-location failure dialog and sends nothing.
							if(61 != bdLocType && 161 != bdLocType) {
								new DialogFactory().createAlertDialog(context, "提示", 
										context.getString(R.string.network_loc_failed), "确定").show();
								return;
							}
							double longitude = loc.getLongitude();
							double latitude  = loc.getLatitude();
							String signinAddr = loc.getAddrStr();
							
							UIHelper.toastMessage(context, "当前签到位置：" + signinAddr, Toast.LENGTH_LONG);
							
							JSONObject json = new JSONObject();
							Map<String, Object> map = null;
							try {
								json.put("staffName", SessionManager.getInstance().getStaffName());
								json.put("staffId", SessionManager.getInstance().getStaffId());
								json.put("workOrderId", workOrderId);
								json.put("address", signinAddr);								
								// Coordinates go as a single string with longitude first, e.g.
								// longitude 114.5 and latitude 38.0 become "(114.5,38.0)".
								json.put("gpsCoordinate", "(" + String.valueOf(longitude) 
										+ "," + String.valueOf(latitude) + ")");
								json.put("style", style);
								// If building the JSON throws, the method returns without a
								// request; the progress dialog has already been dismissed by then.
								map = ParamHelper.buildJSONParam(json);
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/workorder/signin", map, 
									JSONObject.class, new JsonAjaxCallback<JSONObject>() {
								@Override
								public void callback(String url, JSONObject json,
										AjaxStatus status) {
									// The parser decides success or failure from the response
									// body; JsonCallbackHandler below passes it the url, json and
									// status.
									JsonResultParser parser = new JsonResultParser(context) {
										@Override
										protected void onSuccess(JSONObject json) throws Exception {											
											new DialogFactory().createAlertDialog(context, "提示",
													context.getString(R.string.signin_success), "确定").show();
											// The Message carries only arg1, so the receiving
											// handler cannot tell it apart by what and must treat
											// any message as a sign-in result.
											Message msg = new Message();
											msg.arg1 = position;
											handler.sendMessage(msg);
										}
										
										@Override
										protected void onFailure(int resultCode, String resultMsg) {
											new DialogFactory().createAlertDialog(context, "提示", 
													resultMsg, "确定").show();
										}																				
									};									
									
									new JsonCallbackHandler(context).handle(url, json, status, parser);
								}								
							});								
						}
					}

					// Only dismisses the progress dialog here.
					@Override
					public void onReceivePoi(BDLocation loc) {
						mPgDialog.dismiss();
					}
						
				};
				client.registerLocationListener(listener);
				Log.d(TAG, "百度定位服务是否启动: " + (mLocClient.isStarted() ? "是" : "否"));
				// If the client is already running, only the listener is registered and no
				// requestLocation is issued, so the result depends on the running client
				// delivering a location.
				if (!mLocClient.isStarted()) {
					mLocClient.start();
					if (mLocClient != null && mLocClient.isStarted()) {
						Log.d(TAG, "发起百度定位请求");
						mLocClient.requestLocation();
					}
				}
			}  
		});  
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog, int which) {  
				dialog.dismiss();
				// Cancelling also stops the shared client if it is running, whoever started it.
				if(mLocClient.isStarted()) {
					mLocClient.stop();
				}
			}  
		});  
		builder.create().show(); 
	}
	
	/**
	 * 工单详情
	 * @param context
	 * @param bundle
	 */
	public static void showKtWorkOrderDetial(Context context, Bundle bundle)
	{
		// Uses plain startActivity, so any Context works; the bundle's entries become the intent's
		// extras.
		Intent intent = new Intent(context, WorkOrderDetailKtActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * 工单延单
	 * @param context
	 * @param bundle
	 * @param requestCode
	 */
	public static void showDelayOrder(Context context, Bundle bundle, int requestCode) {
		// The cast requires an Activity context; the delay screen's result returns to that
		// activity's onActivityResult under requestCode.
		Intent intent = new Intent(context, DelayOrderKtActivity.class);
		intent.putExtras(bundle);
		((Activity)context).startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 撤单
	 * @param context
	 * @param bundle
	 * @param requestCode
	 */
	public static void showKtCancelOrder(Context context, Bundle bundle, int requestCode) {
		// Same pattern as the delay screen; the caller matches requestCode to handle the cancel
		// result.
		Intent intent = new Intent(context, CancelOrderKtActivity.class);
		intent.putExtras(bundle);
        ((Activity)context).startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 回单
	 * @param context
	 * @param bundle
	 * @param requestCode
	 */
	public static void showKtReplyOrder(Context context, Bundle bundle, int requestCode) {
		// Same pattern again, for the reply screen; the bundle must carry whatever
		// ReplyOrderKtActivity reads from its extras.
		Intent intent = new Intent(context, ReplyOrderKtActivity.class);
		intent.putExtras(bundle);
		((Activity)context).startActivityForResult(intent, requestCode);
	}
}
