/*
 * Runs the login screen. It checks that username and password are filled in, can remember both
 * encrypted in preferences, and posts the credentials as JSON to the staff login endpoint through
 * aQuery. The reply goes through JsonCallbackHandler to an inline JsonResultParser. On failure the
 * parser shows the server message, plus a change-password popup for code 2022. On success it posts
 * an ongoing notification, stores the account, fills the session with staff and job data, then
 * opens the main screen after menus load or sends the user to job selection. Gesture-lock login is
 * offered when the "lock" preferences say it is enabled.
 */
package com.welvitor.app.ui.base;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.AppContext;
import com.welvitor.app.bean.base.AppMenuConfig;
import com.welvitor.app.bean.base.AppStaffMapping;
import com.welvitor.app.bean.base.JobInfo;
import com.welvitor.app.bean.base.StaffInfo;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.base.gesturelock.LoginLockActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.CryptUtils;
import com.welvitor.app.util.NetWorkUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private final static String TAG = LoginActivity.class.getSimpleName();

	/**
	 * Group id shared by all four options-menu items; onOptionsItemSelected only dispatches items
	 * whose group matches it.
	 */
	private final static int ROOT_ID = -1;

	/**
	 * Item ids count up from Menu.FIRST, so the four ids are distinct and line up with the cases
	 * in onOptionsItemSelected.
	 */
	private final static int FEEDBACK_TAG_ID = Menu.FIRST;

	private final static int SETTINGS_TAG_ID = Menu.FIRST + 1;

	private final static int ABOUT_TAG_ID = Menu.FIRST + 2;

	private final static int EXIT_TAG_ID = Menu.FIRST + 3;

	private Resources res;

	/**
	 * Progress dialog created in initControls and shown during login; the menu-fetch listeners
	 * replace it with a new dialog, so later dismiss calls act on whichever dialog was assigned
	 * last.
	 */
	private Dialog mPgDialog;
	/**
	 * Reassigned on every doLogin call, so it only refers to the most recent request's callback.
	 */
	private AjaxCallback<JSONObject> loginCallback;

	// 通知管理工具类
	private NotificationManager nm = null;

	private Button mLoginButton;
	private EditText mUsername;
	private EditText mPassword;
	private CheckBox mKeepUsername;
	private CheckBox mKeepPass;
	private ImageView clear_ueser_btn_;
	private ImageView clear_pwd_btn_;

	private Button cancel_btn;

	private TextView hand_tv;

	/**
	 * Receives messages posted by sendMessage on the thread that created the activity and logs the
	 * current APN type reported by NetWorkUtil.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// True when the APN type is above NetWorkUtil.NO_NETWORK, for example any type code
			// greater than that constant.
			Boolean isNetworkConnected = NetWorkUtil.getAPNType(LoginActivity.this) > NetWorkUtil.NO_NETWORK ? true
					: false;
			Log.e(TAG, "network:+" + NetWorkUtil.getAPNType(LoginActivity.this));
			super.handleMessage(msg);
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_new);
		getSupportActionBar().hide();

		// Must be set before initControls, which reads several strings from res.
		res = getResources();

		initControls();

		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// 默认保存设置
		this.doPrefKeepUsername(true);
		// These writes run after initControls has already read the keep flags. They shape the next
		// launch rather than this one: keep-username is forced back to true, and auto-login is
		// reset to false every time the screen is created.
		this.doPrefKeepLogin(false);
	}

	/**
	 * Wraps the text in Message.obj and queues it on myHandler, so the handler's work runs on the
	 * handler's thread even when called from elsewhere.
	 */
	void sendMessage(String msg) {
		Message uiMessage = new Message();
		uiMessage.obj = msg;
		myHandler.sendMessage(uiMessage);
	}

	private void initControls() {
		// Created once here and reused by every login attempt from doLogin.
		mPgDialog = new DialogFactory().createProgressDialog(LoginActivity.this,
				res.getString(R.string.login_ing));
		mUsername = (EditText) findViewById(R.id.username_et);
		mPassword = (EditText) findViewById(R.id.password_et);

		clear_ueser_btn_ = (ImageView) findViewById(R.id.clear_ueser_btn_);
		clear_pwd_btn_ = (ImageView) findViewById(R.id.clear_pwd_btn_);

		mKeepUsername = (CheckBox) findViewById(R.id.keep_username_cb);
		mKeepUsername
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						doPrefKeepUsername(isChecked);
					}
				});
		mKeepPass = (CheckBox) findViewById(R.id.keep_passwd_cb);
		mKeepPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				doPrefKeepPass(isChecked);
			}
		});

		// Both flags default to false when never stored, so a first launch shows empty, unchecked
		// fields.
		boolean keepUsername = getPrefKeepUsername();
		boolean keepPass = getPrefKeepPass();

		// With a kept username, the stored value is decrypted into the field and its clear icon is
		// shown. Focus goes to the keep-password checkbox unless the password is kept as well.
		if (keepUsername) {
			mKeepUsername.setChecked(true);
			String tUsername = getPrefUsername();
			mUsername.setText(tUsername);
			clear_ueser_btn_.setVisibility(View.VISIBLE);
			if (!keepPass)
				mKeepPass.requestFocus();
		} else {
			mUsername.requestFocus();
		}

		// A kept password is restored the same way: decrypted from preferences, with its clear
		// icon made visible.
		if (keepPass) {
			mKeepPass.setChecked(true);
			String tPass = getPrefPass();
			mPassword.setText(tPass);
			clear_pwd_btn_.setVisibility(View.VISIBLE);
		}

		mLoginButton = (Button) findViewById(R.id.login_btn);
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doLogin();
			}
		});

		// 启用了手势密码时可用手势密码登录
		hand_tv = (TextView) findViewById(R.id.hand_tv);
		// Request code 120 is the one onActivityResult checks to close this screen after a
		// successful gesture login.
		if (getIsOpenHandPassword()) {
			hand_tv.setVisibility(View.VISIBLE);
			hand_tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivityForResult(new Intent(LoginActivity.this, LoginLockActivity.class), 120);
				}
			});
		}

		// 设置输入框清除按钮的隐藏
		mUsername.addTextChangedListener(new myTextWatcher(clear_ueser_btn_));
		// Each watcher shows or hides the clear icon that sits next to its own field.
		mPassword.addTextChangedListener(new myTextWatcher(clear_pwd_btn_));

		clear_ueser_btn_.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting empty text also fires the watcher, which hides the icon too; the
				// explicit GONE just makes that immediate.
				mUsername.setText("");
				clear_ueser_btn_.setVisibility(View.GONE);
			}
		});
		clear_pwd_btn_.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPassword.setText("");
				clear_pwd_btn_.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Reads "is_open" from the "lock" preferences file and returns false when the key has never
	 * been written.
	 */
	private boolean getIsOpenHandPassword() {
		SharedPreferences preferences = getSharedPreferences("lock",
				MODE_PRIVATE);
		boolean isOpen = preferences.getBoolean("is_open", false);
		return isOpen;
	}

	/**
	 * Builds a menu config whose URI is a fixed class name and hands it to
	 * MenuHelper.handleLoginServiceMenu with an empty Bundle.
	 */
	private void doLoginService() {

		AppMenuConfig appMenuConfig = new AppMenuConfig();
		appMenuConfig.setMenuUri("com.welvitor.android.manager.ressearch.ResourceSearch");
		MenuHelper.handleLoginServiceMenu(this, new Bundle(), appMenuConfig);

	}

	private void doLogin() {
		// Blank username is checked first, so when both fields are empty only the username alert
		// is shown and no request is sent.
		if (StringUtils.isBlank(mUsername.getText()))
			new DialogFactory().createAlertDialog(LoginActivity.this, "提示",
					res.getString(R.string.username_null), "确定").show();
		else if (StringUtils.isBlank(mPassword.getText()))
			new DialogFactory().createAlertDialog(LoginActivity.this, "提示",
					res.getString(R.string.password_null), "确定").show();
		else {
			// An unchecked box leaves any previously stored encrypted username untouched.
			Boolean keepUsername = mKeepUsername.isChecked();
			if (keepUsername) {
				doPrefUsername(CryptUtils.encryptString(mUsername.getText()
						.toString()));
			}

			Boolean keepPass = mKeepPass.isChecked();
			if (keepPass) {
				doPrefPass(CryptUtils.encryptString(mPassword.getText()
						.toString()));
			}

			// The payload carries the username, an MD5 digest of the password, and the password
			// encrypted again with CryptUtils.encryptString under passwordCheck.
			JSONObject json = new JSONObject();
			Map<String, Object> params = null;
			try {
				json.put("username", mUsername.getText());
				// The session records the typed username before the server replies, so a failed
				// login still leaves it set.
				SessionManager.getInstance().setLoginUserName(
						mUsername.getText().toString());

				json.put("password",
						CryptUtils.encryptMD5(mPassword.getText().toString()));
				json.put("passwordCheck",
						CryptUtils.encryptString(mPassword.getText().toString()));
				// If a JSONException is thrown, params stays null and the request below is still
				// sent with it.
				params = ParamHelper.buildJSONParam(
						"http://203.0.113.10:7003/MOBILE/api/client/staff/login", json);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Shown before the request and dismissed first thing in the callback, whatever the
			// outcome.
			mPgDialog.show();

			loginCallback = new JsonAjaxCallback<JSONObject>() {

				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					// Dismissing before parsing means any failure toast or password popup appears
					// with the progress dialog already gone.
					parseResult(url, json, status);
				}
			};

			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/staff/login",
					params, JSONObject.class, loginCallback);
		}
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "调用onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "调用onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "调用onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "LoginActivity 调用onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG, "回来：" + requestCode + " " + resultCode);
		// Only a RESULT_OK from the gesture-lock screen (request 120) closes this screen; a
		// cancelled gesture login leaves the user here.
		if (requestCode == 120 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the app through UIHelper.exit and is consumed. Home and menu return false so
		// they are not handled here, and search is swallowed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIHelper.exit(this);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a parser whose onFailure and onSuccess hold all post-login handling, then gives the
	 * raw reply to JsonCallbackHandler together with the request status.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {

		JsonResultParser resultParser = new JsonResultParser(LoginActivity.this) {

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				
				super.onFailure(resultCode, resultMsg);
				
				Toast.makeText(LoginActivity.this, 
						resultMsg, Toast.LENGTH_SHORT).show();
				
				// 需要修改密码
				if (resultCode == 2022) {
					UIHelper.showUpdatePasswdWin(LoginActivity.this,
							getWindow().getDecorView(),
							new BaseUIHelper.PasswdPopWindowHandler() {

								@Override
								public void onSuccess(JSONObject json) {
									Toast.makeText(mAppContext,
											R.string.update_password_ok,
											Toast.LENGTH_LONG).show();
								}

								@Override
								public void onCancel(View view) {
								}
							});
				}
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {

				// FLAG_UPDATE_CURRENT reuses a matching broadcast PendingIntent (request code 0)
				// and updates it instead of creating another one.
				Intent intent = new Intent(AppContext.NOTIFY_BROADCAST);
				PendingIntent pIntent = PendingIntent.getBroadcast(
						LoginActivity.this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				// 创建一个Notification
				Notification n = new Notification(R.drawable.app_icon, "工程挂测运行中...",
						System.currentTimeMillis());

				// 设置常驻标志
				n.flags |= Notification.FLAG_ONGOING_EVENT;
				// 设置通知的事件信息
				if (!"".equals(mUsername.getText().toString())
						&& mUsername.getText().toString() != null) {
					// A non-empty username yields the logged-in title with the staff number in the
					// text. The else branch shows the not-logged-in title with empty text.
					n.setLatestEventInfo(LoginActivity.this, "已登录",
							"当前登录工号:" + mUsername.getText().toString(), pIntent);
				} else {
					n.setLatestEventInfo(LoginActivity.this, "未登录", "", pIntent);
				}

				// 发出状态栏通知
				nm.notify(0, n);

				// 保存和本地保存
				SharedPreferences preferences = getSharedPreferences("secrecy",
						Context.MODE_PRIVATE);
				// Writes account, the plain typed password and autoLogin=true into the "secrecy"
				// file; commit writes synchronously before the session setup that follows.
				SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
				editor.putString("account", mUsername.getText().toString());
				editor.putString("password", mPassword.getText().toString());
				editor.putBoolean("autoLogin", true);
				editor.commit();

				// optJSONObject returns null when a key is absent. staffInfo and defaultJob must
				// therefore be present, or the toString calls below throw out of onSuccess.
				JSONObject jStaffInfo = json.optJSONObject("staffInfo");
				JSONObject jDefaultJob = json.optJSONObject("defaultJob");
				JSONArray jNormalJobList = json.optJSONArray("normalJobList");

				// 工号信息
				StaffInfo bStaffInfo = objectMapper.readValue(
						jStaffInfo.toString(), StaffInfo.class);
				// 默认岗位信息
				JobInfo bDefaultJob = objectMapper.readValue(
						jDefaultJob.toString(), JobInfo.class);

				// Staff mappings are optional; a missing or empty array skips the insert loop.
				JSONArray jStaffMappingList = json
						.optJSONArray("staffMappingList");

				// The session must hold staff and default job before requestMenu runs, since the
				// later screens read from it.
				AppContext appContext = (AppContext) getApplication();
				appContext.getSession().setDefaultJob(bDefaultJob);
				appContext.getSession().setStaffInfo(bStaffInfo);

				if (jStaffMappingList != null
						&& jStaffMappingList.length() != 0) {
					for (int i = 0; i < jStaffMappingList.length(); i++) {
						// Each array element is fetched with getString, which gives its JSON text,
						// then mapped to AppStaffMapping and added to ebizDB one at a time.
						AppStaffMapping item = objectMapper.readValue(
								jStaffMappingList.getString(i),
								AppStaffMapping.class);
						AppContext.ebizDB.addStaffMapping(item);
					}
				}

				// Three outcomes depend on the job list. With exactly one job, that job becomes
				// current and menus load. With two or more, for example three, the list is sent to
				// job selection and this screen stays open. With none or a missing list, the
				// default job is used.
				if (jNormalJobList != null && jNormalJobList.length() != 0) {
					if (1 == jNormalJobList.length()) {
						JobInfo bCurrentJob = objectMapper.readValue(
								jNormalJobList.getString(0), JobInfo.class);
						appContext.getSession().setCurrentJob(bCurrentJob);

						// 获取指定岗位相关菜单信息
						MenuHelper.requestMenu(LoginActivity.this,
								bStaffInfo.getStaffId(), bCurrentJob.getJobId(),
								bDefaultJob.getJobId(),
								new MenuHelper.OnMenuFetchedListener() {
									@Override
									public void beforeFetched(Context ctx) {
										// Replaces the login progress dialog with a menu-loading
										// one, which afterFetched then dismisses.
										mPgDialog = new DialogFactory()
												.createProgressDialog(
														LoginActivity.this,
														res.getString(R.string.loading_menu_and_wait));
										mPgDialog.show();
									}

									@Override
									public void afterFetched(Context ctx) {
										mPgDialog.dismiss();
										UIHelper.showMain(LoginActivity.this,
												new Bundle());
										// Finishing after showMain keeps the login screen out of
										// the back stack once the main screen is open.
										finish();
									}
								});

					} else {
						// 跳转到岗位选择页面
						Bundle bundle = new Bundle();
						// The job array is passed as its JSON string, so the job selection screen
						// must parse it again.
						bundle.putString("normalJobList",
								jNormalJobList.toString());
						UIHelper.showJobList(LoginActivity.this, bundle);
					}
				} else {
					// With no usable job list, the default job doubles as both current and default
					// job for the menu request.
					JobInfo bCurrentJob = bDefaultJob;
					appContext.getSession().setCurrentJob(bCurrentJob);

					// 获取指定岗位相关菜单信息
					MenuHelper.requestMenu(LoginActivity.this,
							bStaffInfo.getStaffId(), bCurrentJob.getJobId(),
							bDefaultJob.getJobId(), new MenuHelper.OnMenuFetchedListener() {
								@Override
								public void beforeFetched(Context ctx) {
									mPgDialog = new DialogFactory()
											.createProgressDialog(
													LoginActivity.this,
													res.getString(R.string.loading_menu_and_wait));
									mPgDialog.show();
								}

								@Override
								public void afterFetched(Context ctx) {
									mPgDialog.dismiss();
									UIHelper.showMain(LoginActivity.this,
											new Bundle());
									finish();
								}
							});

				}
			}
		};

		JsonCallbackHandler handler = new JsonCallbackHandler(this);

		handler.handle(url, json, status, resultParser);
	}

	/**
	 * Callers pass text already encrypted by CryptUtils, so the stored value is never plain text.
	 */
	private void doPrefUsername(String username) {
		UIHelper.setPreference(this,
				res.getString(R.string.preferences_key),
				res.getString(R.string.preferences_username), username);
	}

	private void doPrefPass(String pass) {
		UIHelper.setPreference(this,
				res.getString(R.string.preferences_key),
				res.getString(R.string.preferences_password), pass);
	}

	/**
	 * Returns the stored username after CryptUtils.decryptString; null is passed through to
	 * decryptString when nothing was saved.
	 */
	private String getPrefUsername() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), 0);
		String mUsername = settings.getString(
				res.getString(R.string.preferences_username), null);
		return CryptUtils.decryptString(mUsername);
	}

	private String getPrefPass() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), 0);
		String mPass = settings.getString(
				res.getString(R.string.preferences_password), null);
		return CryptUtils.decryptString(mPass);
	}

	/**
	 * Called from the checkbox listener, so toggling the box saves the flag at once, without
	 * waiting for a login.
	 */
	private void doPrefKeepUsername(boolean keep) {
		UIHelper.setPreference(this,
				res.getString(R.string.preferences_key),
				res.getString(R.string.preferences_keep_username), keep);
	}

	private void doPrefKeepPass(boolean keep) {
		UIHelper.setPreference(this,
				res.getString(R.string.preferences_key),
				res.getString(R.string.preferences_keep_password), keep);
	}

	/**
	 * Auto-login flag; onCreate sets it to false on every creation of this screen.
	 */
	private void doPrefKeepLogin(boolean keep) {
		UIHelper.setPreference(this,
				res.getString(R.string.preferences_key),
				res.getString(R.string.preferences_auto_login), keep);
	}

	/**
	 * Defaults to false when never written.
	 */
	private boolean getPrefKeepUsername() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), 0);
		boolean keep = settings.getBoolean(
				res.getString(R.string.preferences_keep_username), false);
		return keep;
	}

	private boolean getPrefKeepPass() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), 0);
		boolean keep = settings.getBoolean(
				res.getString(R.string.preferences_keep_password), false);
		return keep;
	}

	/**
	 * Reads the auto-login flag, defaulting to false when absent.
	 */
	private boolean getPrefKeepLogin() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), 0);
		boolean keep = settings.getBoolean(
				res.getString(R.string.preferences_auto_login), false);
		return keep;
	}

	/**
	 * Adds four items to the ROOT_ID group with orders 1 to 4, each with an icon and a title shown
	 * alongside it.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// 创建菜单
		MenuItem item1 = menu.add(ROOT_ID, FEEDBACK_TAG_ID, 1,
				R.string.feedback);
		item1.setIcon(R.drawable.ic_menu_email);
		item1.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
				| com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		MenuItem item2 = menu.add(ROOT_ID, SETTINGS_TAG_ID, 2, R.string.settings);
		item2.setIcon(R.drawable.ic_menu_setting1);
		item2.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
				| com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		MenuItem item3 = menu.add(ROOT_ID, ABOUT_TAG_ID, 3, R.string.about);
		item3.setIcon(R.drawable.ic_menu_about);
		item3.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
				| com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		MenuItem item4 = menu.add(ROOT_ID, EXIT_TAG_ID, 4, R.string.exit);
		item4.setIcon(R.drawable.ic_menu_exit);
		item4.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
				| com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return true;
	}

	/**
	 * Returns true for any item, even outside ROOT_ID, so the selection is always reported as
	 * handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int groupId = item.getGroupId();
		int itemId = item.getItemId();
		if (ROOT_ID == groupId) {
			switch (itemId) {
			case FEEDBACK_TAG_ID:
				UIHelper.showFeedback(this);
				break;
			case SETTINGS_TAG_ID:
				UIHelper.showSettings(this);
				break;
			case ABOUT_TAG_ID:
				UIHelper.showAbout(this);
				break;
			case EXIT_TAG_ID:
				UIHelper.exit(this);
				break;
			}
		}
		return true;
	}

	/**
	 * Keeps one clear icon's visibility in step with its field's text; each field has its own
	 * instance.
	 */
	private class myTextWatcher implements TextWatcher {
		private ImageView clearView;

		public myTextWatcher(ImageView clearView) {
			this.clearView = clearView;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start,
				int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start,
				int before, int count) {
			String content = charSequence.toString();
			// Empty text hides the icon; typing one character makes it visible again.
			if (content == null || "".equals(content)) {
				clearView.setVisibility(View.GONE);
			} else {
				clearView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}

	}

}
