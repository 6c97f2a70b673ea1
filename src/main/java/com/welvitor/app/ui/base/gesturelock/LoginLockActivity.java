/*
 * Unlocks a login by gesture: once the drawn pattern matches the one stored under "lock_key", the
 * saved account and password are sent to the staff login service. The JSON reply is turned into
 * session state before the app moves on. Control runs from onPatternDetected to doHandLogin, then
 * through the AJAX callback into parseResult. Its success handler posts an ongoing notification,
 * stores the credentials with autoLogin set, loads staff, job and mapping data, and opens either
 * the main screen or a job picker. The progress dialog built in onCreate is shown before the
 * request and dismissed just before leaving on each success path.
 */
package com.welvitor.app.ui.base.gesturelock;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.bean.base.AppStaffMapping;
import com.welvitor.app.bean.base.JobInfo;
import com.welvitor.app.bean.base.StaffInfo;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.base.gesturelock.LockPatternView.Cell;
import com.welvitor.app.ui.base.gesturelock.LockPatternView.DisplayMode;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.CryptUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginLockActivity extends BaseActivity implements LockPatternView.OnPatternListener{
	
	private static final String TAG="LoginLockActivity";


	private LockPatternView  lockPatternView;
	private List<Cell> lockPattern;
	private Dialog mPgDialog;
	private AjaxCallback<JSONObject> loginCallback; 
	private String userName;
	private String password;
	/**
	 * Overwritten in onCreate by the "Login" extra, which may be null; the value is only logged.
	 */
	private String loginFlag="false";
	private NotificationManager nm;
	private Resources res;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       
	       showSupportActionBar("手势密码登录",true, false);
	       res=this.getResources();

		   SharedPreferences prefs = this.getSharedPreferences("lock", 0);
		   String historylocpattern=prefs.getString("lock_key",null);

		   // No saved pattern means no gesture login, so the activity ends without inflating its
		   // layout or creating the progress dialog.
		   if (historylocpattern==null) {
			  finish();
		   }else {
		
			   lockPattern=LockPatternView.stringToPattern(historylocpattern);
	         
			   setContentView(R.layout.activity_lock);
			   lockPatternView=(LockPatternView)findViewById(R.id.lock_pattern); 
			   lockPatternView.setOnPatternListener(this);
		   
			   nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			   
			   loginFlag=this.getIntent().getStringExtra("Login");
			   Log.e(TAG, "loginFlag="+loginFlag);
			   
			   // The dialog is built from the login_ing string before any pattern is drawn, so
			   // doHandLogin can show it at once.
			   mPgDialog=new DialogFactory().createProgressDialog(this, res.getString(R.string.login_ing));	 
		   }
  }



@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
			   // The back key is swallowed so the lock cannot be skipped
			   if (keyCode == KeyEvent.KEYCODE_BACK) {
			      // Returning true consumes the back press, so the screen is left only through a
			      // successful login or when no pattern is stored.
			      return true;
		       }
			   return super.onKeyDown(keyCode, event);
 }



@Override
	public void onPatternStart() {
		   Log.d(TAG, "onPatternStart");
}

@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

@Override
	public void onPatternCellAdded(List<Cell> pattern) {
		   Log.d(TAG, "onPatternCellAdded");
  }

 @Override
	public void onPatternDetected(List<Cell> pattern) {
		   Log.d(TAG, "onPatternDetected");
		// A match starts the network login instead of returning at once; the result is set only
		// after the server accepts the credentials.
		if(pattern.equals(lockPattern)){
			doHandLogin();
		}else{
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			Toast.makeText(this, R.string.lockpattern_error, Toast.LENGTH_LONG).show();
		}
   }
  
  @SuppressWarnings("unchecked")
  private void doHandLogin(){
      SharedPreferences secrecyprefs = this.getSharedPreferences("secrecy", 0);
      userName=secrecyprefs.getString("account","");
      password=secrecyprefs.getString("password","");
      Log.e(TAG,"userName="+userName);
      
      // With no stored password the method returns before showing the dialog, so a correct pattern
      // gets no visible response.
      if(password==null||"".equals(password)) return;
      
      // The request body carries the account name plus the password in two encoded forms, and
      // ParamHelper wraps it into the parameter map the AJAX call sends.
      JSONObject param=new JSONObject();
		Map<String,Object> p=null;
		try {
			param.put("username", userName);
			param.put("password", CryptUtils.encryptMD5(password));
			param.put("passwordCheck", CryptUtils.encryptString(password));
			p= ParamHelper.buildJSONParam("http://203.0.113.1:7003/MOBILE/api/client/staff/login",param);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		mPgDialog.show();
		
		// Every reply, successful or not, is handed to parseResult together with its URL and
		// status.
		loginCallback=new JsonAjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
                Log.e(TAG,"调用:"+json);
				parseResult(url,json,status);
			}
 
		};
		 // The same login URL is used for the parameter map and the request, and the reply arrives
		 // as a JSONObject in loginCallback.
		 aQuery.ajax("http://203.0.113.1:7003/MOBILE/api/client/staff/login", p, JSONObject.class, loginCallback);
   }
 
 @SuppressWarnings({ "unchecked" })
   private void parseResult(String url, JSONObject json, AjaxStatus status) {
	  
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				Toast.makeText(LoginLockActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			protected void onSuccess(JSONObject data) throws Exception {
				Log.e(TAG,data+"");
				
				// RESULT_OK is set first so it holds whichever screen the code moves to next.
				setResult(RESULT_OK);
		        
		        Intent intent = new Intent(AppContext.NOTIFY_BROADCAST);
		        PendingIntent operation = PendingIntent.getBroadcast(LoginLockActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		        Notification n = new Notification(R.drawable.app_icon, "易运营运行中...", System.currentTimeMillis());
		        // FLAG_ONGOING_EVENT keeps the notification from being swiped away, and notifying
		        // with id 0 means a later login replaces it instead of adding another.
		        n.flags |= Notification.FLAG_ONGOING_EVENT;
		        
		        n.setLatestEventInfo(LoginLockActivity.this, "已登录", "当前登录工号:"+userName, operation);
	            nm.notify(0, n);
		        
		        SharedPreferences prefs = LoginLockActivity.this.getSharedPreferences("secrecy",  MODE_PRIVATE);
			    final SharedPreferences.Editor editor = prefs.edit();
			    editor.putString("account", userName);
		        editor.putString("password", password);
		        // The same credentials are written back with autoLogin switched on; commit writes
		        // synchronously before the job data is read.
		        editor.putBoolean("autoLogin", true);
			    editor.commit();
		        
		        JSONObject jStaffInfo = data.optJSONObject("staffInfo");
				JSONObject jDefaultJob = data.optJSONObject("defaultJob");
				JSONArray jNormalJobList = data.optJSONArray("normalJobList");
				
				
				StaffInfo bStaffInfo = objectMapper.readValue(jStaffInfo.toString(), StaffInfo.class);
				
				JobInfo bDefaultJob = objectMapper.readValue(jDefaultJob.toString(), JobInfo.class);
				JSONArray jStaffMappingList = data.optJSONArray("staffMappingList");
				
				// Session state is filled before any navigation so the next screen can read the
				// staff info and jobs.
				AppContext appContext = (AppContext) LoginLockActivity.this.getApplication();
				appContext.getSession().setDefaultJob(bDefaultJob);
				appContext.getSession().setStaffInfo(bStaffInfo);
				// Each staff mapping entry is stored in ebizDB one by one; a missing or empty
				// array adds nothing.
				if (jStaffMappingList != null && jStaffMappingList.length() != 0) {
					for (int i = 0; i < jStaffMappingList.length(); i++) {
						AppStaffMapping item = objectMapper.readValue(jStaffMappingList.getString(i), AppStaffMapping.class);
						AppContext.ebizDB.addStaffMapping(item);
					}
				}
				
				// A missing list is treated as empty, so the branch below depends only on its
				// length: 0, 1, or 2 and more.
				if(jNormalJobList == null) {
					jNormalJobList = new JSONArray();
				}
				
				// With no normal jobs the default job becomes the current job, and the menu is
				// fetched for it before the main screen opens.
				if(jNormalJobList.length() == 0) {
					JobInfo bCurrentJob = bDefaultJob;
					appContext.getSession().setCurrentJob(bCurrentJob);
					
					MenuHelper.requestMenu(LoginLockActivity.this, bStaffInfo.getStaffId(), bCurrentJob.getJobId(), bDefaultJob.getJobId(), new MenuHelper.OnMenuFetchedListener() {
						@Override
						public void beforeFetched(Context context) {

						}

						@Override
						public void afterFetched(Context context) {
							// The dialog closes only once the menu fetch finishes, right before
							// the main screen opens and this activity ends.
							if (mPgDialog != null && mPgDialog.isShowing()) {
								mPgDialog.dismiss();
							}
							UIHelper.showMain(LoginLockActivity.this, new Bundle());
							
								finish();
						}

					});
				} else if (1 == jNormalJobList.length()) {
					// With exactly one normal job, that entry becomes the current job instead of
					// the default job, though the default job's id is still passed to the menu
					// request.
					JobInfo bCurrentJob = objectMapper.readValue(jNormalJobList.getString(0), JobInfo.class);
					appContext.getSession().setCurrentJob(bCurrentJob);
					MenuHelper.requestMenu(LoginLockActivity.this, bStaffInfo.getStaffId(), bCurrentJob.getJobId(), bDefaultJob.getJobId(), new MenuHelper.OnMenuFetchedListener() {
						@Override
						public void beforeFetched(Context context) {

						}

						@Override
						public void afterFetched(Context context) {
							if (mPgDialog != null && mPgDialog.isShowing()) {
								mPgDialog.dismiss();
							}
							UIHelper.showMain(LoginLockActivity.this, new Bundle());
							
								finish();
						}

					});
				} else {

					// Two or more jobs leave the choice to the user: the raw array goes to the job
					// list as a JSON string under "normalJobList", and no current job is set here.
					Bundle bundle = new Bundle();
					bundle.putString("normalJobList", jNormalJobList.toString());
					
					if (mPgDialog != null && mPgDialog.isShowing()) {
						mPgDialog.dismiss();
					}
					UIHelper.showJobList(LoginLockActivity.this, bundle);
					finish();
				}
			}

		};

		// Dispatches the reply to the onFailure and onSuccess hooks defined above.
		new JsonCallbackHandler(this).handle(url, json, status, parser);

	}

}
