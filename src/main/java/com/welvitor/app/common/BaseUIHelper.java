/*
 * Static helpers that the app's screens call for navigation, confirmation dialogs, small server
 * requests and typed preference access. Most show* methods build an Intent for one activity, copy
 * an optional Bundle into it and start it. The confirmation methods build a CustomDialog whose
 * positive button runs the action. Network actions (password change, data sync, sign-in) build
 * parameters with ParamHelper, send them with AQuery and pass the reply to JsonCallbackHandler
 * along with a JsonResultParser whose onSuccess does the follow-up. Session data is read from, and
 * on logout cleared in, the SessionManager singleton.
 */
package com.welvitor.app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.LocationClient;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.AppContext;
import com.welvitor.app.AppManager;
import com.welvitor.app.bean.base.AppStaffSignin;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.download.DownLoadActivity;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.base.AboutActivity;
import com.welvitor.app.ui.base.BarcodeResultActivity;
import com.welvitor.app.ui.base.BuiltInWebActivity;
import com.welvitor.app.ui.base.FeedbackActivity;
import com.welvitor.app.ui.base.FlowOverUsedActivity;
import com.welvitor.app.ui.base.ImagePreviewActivity;
import com.welvitor.app.ui.base.JobListActivity;
import com.welvitor.app.ui.base.LoginActivity;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.base.MyCameraActivity;
import com.welvitor.app.ui.base.NoticeActivity;
import com.welvitor.app.ui.base.SettingsActivity;
import com.welvitor.app.ui.base.SigninHisActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;
import com.welvitor.app.util.CryptUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
@SuppressLint("NewApi")
public class BaseUIHelper {

	/**
	 * Log tag used by the sign-in methods below.
	 */
	private static final String TAG = UIHelper.class.getSimpleName();

	/**
	 * Codes for why a list is being loaded. They share the values 1 to 4 with the LISTVIEW_DATA_*
	 * states, so compare a value only against constants of its own group.
	 */
	public static final int LISTVIEW_ACTION_INIT = 0x01;
	public static final int LISTVIEW_ACTION_REFRESH = 0x02;
	public static final int LISTVIEW_ACTION_SCROLL = 0x03;
	public static final int LISTVIEW_ACTION_CHANGE_CATALOG = 0x04;

	/**
	 * Load states of a list's data, numbered 1 to 4 like the action codes above, so the two groups
	 * must not be mixed.
	 */
	public static final int LISTVIEW_DATA_MORE = 0x01;
	public static final int LISTVIEW_DATA_LOADING = 0x02;
	public static final int LISTVIEW_DATA_FULL = 0x03;
	public static final int LISTVIEW_DATA_EMPTY = 0x04;

	/***
	 * 设置SharedPreferences中的键值对
	 * 
	 * @param activity
	 * @param preferenceHolder
	 *            SharedPreferences名
	 * @param <T>
	 * @param preferenceKey
	 *            键
	 * @param preferenceValue
	 *            键对应的值
	 */
	@SuppressWarnings("unchecked")
	public static <T> void setPreference(Activity activity,
			String preferenceHolder, String preferenceKey, T preferenceValue) {
		// MODE_PRIVATE keeps the file readable only by this app. Pass the same holder name to the
		// get*Preference readers or they will not see the value.
		SharedPreferences settings = activity.getSharedPreferences(
				preferenceHolder, android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// The runtime class of the value picks the editor method. For example, passing 5 autoboxes
		// to Integer and goes to putInt. A null value throws NullPointerException here, before
		// anything is written.
		Class<? extends Object> clazz = preferenceValue.getClass();

		if (int.class == clazz || Integer.class == clazz) {
			editor.putInt(preferenceKey, (Integer) preferenceValue);
		} else if (float.class == clazz || Float.class == clazz) {
			editor.putFloat(preferenceKey, (Float) preferenceValue);
		} else if (long.class == clazz || Long.class == clazz) {
			editor.putLong(preferenceKey, (Long) preferenceValue);
		} else if (String.class == clazz) {
			editor.putString(preferenceKey, (String) preferenceValue);
		} else if (boolean.class == clazz || Boolean.class == clazz) {
			editor.putBoolean(preferenceKey, (Boolean) preferenceValue);
		} else {
			// Any other type, such as Double or a Set, is rejected here, and nothing is written
			// because commit is never reached.
			throw new IllegalArgumentException("preferenceValue参数类型不正确");
		}
		// commit writes synchronously on the calling thread, so the value is stored by the time
		// this method returns.
		editor.commit();
	}

	/***
	 * 获取SharedPreferences中键对应的整型值
	 * 
	 * @param activity
	 * @param preferenceHolder
	 *            SharedPreferences名
	 * @param preferenceKey
	 *            键
	 * @param defaultVal
	 *            对应键值无效时，返回的默认需要
	 * @return
	 */
	public static int getIntPreference(Activity activity,
			String preferenceHolder, String preferenceKey, int defaultVal) {
		SharedPreferences settings = activity.getSharedPreferences(
				preferenceHolder, android.content.Context.MODE_PRIVATE);
		// SharedPreferences returns defaultVal only when the key is absent. A key stored with
		// another type, for example a String written by setPreference, throws ClassCastException
		// instead.
		return settings.getInt(preferenceKey, defaultVal);
	}

	/***
	 * 获取SharedPreferences中键对应的布尔型值
	 * 
	 * @param activity
	 * @param preferenceHolder
	 *            SharedPreferences名
	 * @param preferenceKey
	 *            键
	 * @param defaultVal
	 *            对应键值无效时，返回的默认需要
	 * @return
	 */
	public static boolean getBooleanPreference(Activity activity,
			String preferenceHolder, String preferenceKey, boolean defaultVal) {
		SharedPreferences settings = activity.getSharedPreferences(
				preferenceHolder, android.content.Context.MODE_PRIVATE);
		// Same lookup rule as the int reader: the default applies only to a missing key, not to a
		// key stored with another type.
		return settings.getBoolean(preferenceKey, defaultVal);
	}

	/***
	 * 获取SharedPreferences中键对应的字符串值
	 * 
	 * @param activity
	 * @param preferenceHolder
	 *            SharedPreferences名
	 * @param preferenceKey
	 *            键
	 * @param defaultVal
	 *            对应键值无效时，返回的默认需要
	 * @return
	 */
	public static String getStringPreference(Activity activity,
			String preferenceHolder, String preferenceKey, String defaultVal) {
		SharedPreferences settings = activity.getSharedPreferences(
				preferenceHolder, android.content.Context.MODE_PRIVATE);
		// A key that exists but was written as a number throws ClassCastException rather than
		// being converted to text.
		return settings.getString(preferenceKey, defaultVal);
	}

	/***
	 * 获取SharedPreferences中键对应的浮点型值
	 * 
	 * @param activity
	 * @param preferenceHolder
	 *            SharedPreferences名
	 * @param preferenceKey
	 *            键
	 * @param defaultVal
	 *            对应键值无效时，返回的默认需要
	 * @return
	 */
	public static float getFloatPreference(Activity activity,
			String preferenceHolder, String preferenceKey, float defaultVal) {
		SharedPreferences settings = activity.getSharedPreferences(
				preferenceHolder, android.content.Context.MODE_PRIVATE);
		// A key written as an Integer is not widened to float; reading it here throws instead of
		// converting.
		return settings.getFloat(preferenceKey, defaultVal);
	}

	/***
	 * 获取SharedPreferences中键对应的长整型值
	 * 
	 * @param activity
	 * @param preferenceHolder
	 *            SharedPreferences名
	 * @param preferenceKey
	 *            键
	 * @param defaultVal
	 *            对应键值无效时，返回的默认需要
	 * @return
	 */
	public static long getLongPreference(Activity activity,
			String preferenceHolder, String preferenceKey, long defaultVal) {
		SharedPreferences settings = activity.getSharedPreferences(
				preferenceHolder, android.content.Context.MODE_PRIVATE);
		// A key written as an Integer (putInt) is not read as long here, so callers of
		// setPreference must pass a Long such as 5L.
		return settings.getLong(preferenceKey, defaultVal);
	}

	/**
	 * Starts LoginActivity with the given extras. logout calls this after beforeLogout has cleared
	 * the session.
	 */
	public static void showLogin(Context context, final Bundle bundle) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 显示应用主页面
	 * 
	 * @param context
	 * @param bundle
	 */
	public static void showMain(Context context, final Bundle bundle) {
		// These plain show* methods add no FLAG_ACTIVITY_NEW_TASK, so context should be an
		// Activity. Starting from an Application context without that flag makes startActivity
		// throw.
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void showJobList(Context context, final Bundle bundle) {
		Intent intent = new Intent(context, JobListActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 显示应用相关详情
	 * 
	 * @param context
	 */
	public static void showAbout(Context context) {
		Intent intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}

	public static void showSearch(final Context context) {
		new DialogFactory().createAlertDialog(context, "提示", "搜索未实现", "确定")
				.show();
	}

	/**
	 * 显示设置页面
	 * 
	 * @param context
	 */
	public static void showSettings(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 打开意见反馈
	 * 
	 * @param context
	 */
	public static void showFeedback(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}

	public static void showNotice(Context context, final Bundle bundle) {
		Intent intent = new Intent(context, NoticeActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Shows a full-screen password change popup over parent. Cancel calls handler.onCancel and
	 * then dismisses the popup. Confirm validates the three fields and posts the change. The popup
	 * is dismissed, and handler.onSuccess called, only from the parser's onSuccess, so a reply
	 * that does not reach it leaves the popup open. handler may be null.
	 */
	public static void showUpdatePasswdWin(final Context context, View parent,
			final PasswdPopWindowHandler handler) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rootView = layoutInflater.inflate(
				R.layout.update_password, null);

		// -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height, so the popup covers
		// the whole window.
		final PopupWindow mPopupWindow = new PopupWindow(rootView, -1, -1);

		final Button cancelBtn = (Button) rootView
				.findViewById(R.id.update_passwd_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != handler)
					handler.onCancel(view);
				mPopupWindow.dismiss();
			}
		});

		final Button confirmBtn = (Button) rootView
				.findViewById(R.id.update_passwd_confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Fields are looked up on every click, so each check reads whatever the user has
				// typed at that moment.
				EditText oldPasswdEt = (EditText) rootView
						.findViewById(R.id.old_password_et),
						newPasswdEt = (EditText) rootView
								.findViewById(R.id.new_password_et),
						cfmPasswdEt = (EditText) rootView
								.findViewById(R.id.confirm_password_et);
				// Checks run in screen order and stop at the first failure, so only one message
				// shows. For example, with both old and new fields empty, only old_password_null
				// is reported.
				if (StringUtils.isBlank(oldPasswdEt.getEditableText())) {
					Toast.makeText(context, R.string.old_password_null, Toast.LENGTH_LONG).show();
					return;
				}
				if (StringUtils.isBlank(newPasswdEt.getEditableText())) {
					Toast.makeText(context, R.string.new_password_null, Toast.LENGTH_LONG).show();
					return;
				}
				if (StringUtils.isBlank(cfmPasswdEt.getEditableText())) {
					Toast.makeText(context, R.string.cfm_password_null, Toast.LENGTH_LONG).show();
					return;
				}
				String sOldPasswd = oldPasswdEt.getEditableText().toString();
				String sNewPasswd = newPasswdEt.getEditableText().toString();
				String sCfmPasswd = cfmPasswdEt.getEditableText().toString();

				// The comparison is exact and case-sensitive. Only the new and confirm values are
				// compared; the old password is not checked against the new one.
				if (!sNewPasswd.equals(sCfmPasswd)) {
					Toast.makeText(context, R.string.new_and_cfm_password_not_match, Toast.LENGTH_LONG).show();
					return;
				}

				// Both buttons are disabled while the request is in flight, which blocks a second
				// submit or a cancel mid-request. The AJAX callback turns them back on whatever
				// the outcome.
				confirmBtn.setClickable(false);
				cancelBtn.setClickable(false);
				// 调用密码修改接口
				AQuery aQuery = new AQuery(context);
				Map<String, Object> paramMap = new HashMap<String, Object>();
				// The username and staff id come from the SessionManager singleton, so a user must
				// be logged in.
				paramMap.put("username", SessionManager.getInstance()
						.getLoginUserName());
				paramMap.put("staffId", SessionManager.getInstance()
						.getStaffId());
				// Each password is sent twice under separate keys: once through
				// CryptUtils.encryptString and once through CryptUtils.encryptMD5.
				paramMap.put("oldPasswd", CryptUtils.encryptString(sOldPasswd));
				paramMap.put("newPasswd", CryptUtils.encryptString(sNewPasswd));
				paramMap.put("oldPasswdMd5", CryptUtils.encryptMD5(sOldPasswd));
				paramMap.put("newPasswdMd5", CryptUtils.encryptMD5(sNewPasswd));
				String httpUrl = "http://203.0.113.10:7003/MOBILE/api/client/staff/passwd/update";
				try {
					// buildJSONParam turns paramMap into the request parameters for this URL. If
					// it throws JSONException, no request is sent.
					Map<String, Object> params = ParamHelper.buildJSONParam(
							httpUrl, paramMap);
					aQuery.ajax(httpUrl, params, JSONObject.class,
							new JsonAjaxCallback<JSONObject>() {
								@Override
								public void callback(String url,
										JSONObject json, AjaxStatus status) {
									Log.e("更新密码", "" + json);
									// The parser's onSuccess is the only place a confirm dismisses
									// the popup. Any other outcome handled by JsonCallbackHandler
									// leaves it on screen.
									JsonResultParser parser = new JsonResultParser(
											context) {
										@Override
										protected void onSuccess(
												JSONObject json) throws Exception {
											mPopupWindow.dismiss();
											if (null != handler)
												handler.onSuccess(json);
										}
									};
									new JsonCallbackHandler(context).handle(url,
											json, status, parser);
									confirmBtn.setClickable(true);
									cancelBtn.setClickable(true);
								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
					// If the request cannot be built, an alert is shown and the popup stays open.
					new DialogFactory().createAlertDialog(context, "提示",
							context.getString(R.string.json_parser_failed), "确定")
							.show();
				}
			}
		});
		// A PopupWindow must be focusable for its EditTexts to receive keyboard input. update
		// applies that setting before the popup is shown centred over parent.
		mPopupWindow.setFocusable(true);
		mPopupWindow.update();
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Callbacks for showUpdatePasswdWin. onSuccess receives the server reply after the popup is
	 * dismissed. onCancel receives the clicked cancel button before the popup is dismissed.
	 */
	public static interface PasswdPopWindowHandler {
		void onSuccess(JSONObject json);

		void onCancel(View view);
	}

	public static void showMultiCapture(final Context context) {
		// This uses an implicit action rather than a class, so startActivity throws
		// ActivityNotFoundException if no installed activity declares this action.
		Intent intent = new Intent(
				"com.welvitor.app.intent.action.MultiCapture");
		context.startActivity(intent);
	}

	/**
	 * 显示刷新菜单提示
	 * 
	 * 
	 * @param context
	 * @param staffId
	 * @param jobId
	 */
	public static void showRefreshMenu(final Context context,
			final Long staffId, final Long jobId, final Long defaultJobId,
			final MenuHelper.OnMenuFetchedListener listener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.refresh_app_list);
		builder.setMessage(R.string.confirm_to_refresh_app_list);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The dialog is closed before the request starts. The ids and listener are
						// passed to MenuHelper.requestMenu unchanged, and nothing is requested
						// unless the user confirms.
						MenuHelper.requestMenu(context, staffId, jobId,
								defaultJobId, listener);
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

	/**
	 * 显示添加快捷方式提示
	 * 
	 * @param context
	 * @param staffId
	 * @param jobId
	 * @param menuId
	 * @param menuName
	 * @param handler
	 */
	public static void showAddShortcut(final Context context,
			final Long staffId, final Long jobId, final Long menuId,
			String menuName, final ShortcutHandler handler) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		// String.format fills the placeholder of confirm_to_add_shortcut with menuName.
		String msg = String.format(
				context.getString(R.string.confirm_to_add_shortcut), menuName);
		builder.setTitle(R.string.add_shortcut);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// handler.beforeAdd can take over the add. If it returns true, the
						// database insert is skipped and afterAdd receives false. With no handler,
						// or when beforeAdd returns false, flag is whatever ebizDB.addShortcut
						// returns.
						boolean handled = false;
						if (null != handler) {
							handled = handler.beforeAdd(context);
						}
						boolean flag = false;
						if (!handled) {
							flag = AppContext.ebizDB.addShortcut(staffId,
									jobId, menuId);
						}
						if (null != handler) {
							handler.afterAdd(context, flag);
						}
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

	/**
	 * 显示移除快捷方式提示
	 * 
	 * @param context
	 * @param staffId
	 * @param jobId
	 * @param menuId
	 * @param menuName
	 * @param handler
	 */
	public static void showRemoveShortcut(final Context context,
			final Long staffId, final Long jobId, final Long menuId,
			String menuName, final ShortcutHandler handler) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		String msg = String.format(context
				.getString(R.string.confirm_to_remove_shortcut), menuName);
		builder.setTitle(R.string.remove_shortcut);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Same hook rule as adding: if beforeRemove returns true, the delete is
						// skipped and afterRemove receives false.
						boolean handled = false;
						if (null != handler) {
							handled = handler.beforeRemove(context);
						}
						boolean flag = false;
						if (!handled) {
							// deleteShortcut takes menuId first, while addShortcut takes it last.
							// Keep the argument order of each call as it is.
							flag = AppContext.ebizDB.deleteShortcut(menuId,
									staffId, jobId);
						}
						if (null != handler) {
							handler.afterRemove(context, flag);
						}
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

	/**
	 * 快捷方式事件处理器
	 */
	public static class ShortcutHandler {
		public boolean beforeAdd(Context context) {
			return false;
		}

		public void afterAdd(Context context, boolean success) {

		}

		public boolean beforeRemove(Context context) {
			return false;
		}

		public void afterRemove(Context context, boolean success) {

		}
	}

	/**
	 * 显示检查新版本
	 * 
	 * @param context
	 * @param staffId
	 */
	public static void showCheckVersion(final Context context, Long staffId) {
	}

	/**
	 * 显示应用列表
	 * 
	 * @param context
	 */
	public static void showAppList(Context context) {
		Intent intent = new Intent(context, DownLoadActivity.class);
		context.startActivity(intent);
	}

	/***
	 * 跳转同步界面
	 * 
	 * @param context
	 * @param bundle
	 */
	public static void showAppSync(final Context context, final Bundle bundle) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(R.string.confirm_to_sync_app_data);
		builder.setPositiveButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Bundle.getLong returns 0 for a missing key, so any of the three ids
						// absent from bundle is sent as 0.
						Long staffId = bundle.getLong("staffId");
						Long jobId = bundle.getLong("jobId");
						Long defaultJobId = bundle.getLong("defaultJobId");

						final AQuery aQuery = new AQuery(context);

						// A new progress dialog is created for each confirm and shown only after
						// the parameters are built, so a build failure never leaves it on screen.
						final ProgressDialog mPgDialog = new ProgressDialog(
								context);
						mPgDialog.setTitle(R.string.opt_prompt);
						mPgDialog
								.setMessage(context
										.getString(R.string.app_data_syncing_and_wait));
						// Cancelling only closes the progress dialog; nothing here stops the AJAX
						// request.
						mPgDialog
								.setOnCancelListener(new DialogInterface.OnCancelListener() {
									public void onCancel(
											DialogInterface dialog) {
										dialog.dismiss();
									}
								});
						AjaxCallback<JSONObject> callback = new JsonAjaxCallback<JSONObject>() {
							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								// The progress dialog is dismissed first, so it closes whatever
								// JsonCallbackHandler then does with the reply.
								mPgDialog.dismiss();
								JsonResultParser parser = new JsonResultParser(
										context) {
									@Override
									protected void onSuccess(JSONObject json)
											throws Exception {
									}
								};
								new JsonCallbackHandler(context)
										.handle(url, json, status, parser);
							}
						};
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("staffId", staffId);
						params.put("jobId", jobId);
						params.put("defaultJobId", defaultJobId);
						Map<String, Object> paramMap = Collections.emptyMap();
						try {
							paramMap = ParamHelper
									.buildJSONParam(
											"http://203.0.113.10:7003/MOBILE/api/client/common/app/sync/android",
											params);
						} catch (JSONException e) {
							e.printStackTrace();
							// Shows the error as an alert through UIHelper and returns before the
							// progress dialog appears.
							UIHelper.toastMessage(context,
									R.string.format_request_data_error);
							return;
						}
						mPgDialog.show();
						aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/common/app/sync/android", paramMap,
								JSONObject.class, callback);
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
	
	/**
	 * 显示签到历史
	 * 
	 * @param context
	 */
	public static void showSigninHis(Context context, Long staffId) {
		Intent intent = new Intent(context, SigninHisActivity.class);
		context.startActivity(intent);
	}

	/***
	 * 用户手动签到
	 * 
	 * @param context
	 * @param staffId
	 * @param staffName
	 * @param username
	 */
	public static void showTodaySignin(final Context context,
			final Long staffId, final String staffName, final String username) {
		// Same flow as the other showSignin overloads; only the confirmation text differs
		// (confirm_to_today_signin).
		showSignin(context, R.string.confirm_to_today_signin, staffId,
				staffName, username);
	}

	/***
	 * 用户定位签到
	 * 
	 * @param context
	 * @param staffId
	 * @param staffName
	 * @param username
	 */
	public static void showSignin(final Context context, final Long staffId,
			final String staffName, final String username) {
		// Delegates with the standard confirm_to_signin message.
		showSignin(context, R.string.confirm_to_signin, staffId, staffName,
				username);
	}

	/***
	 * 用户定位签到
	 * 
	 * @param context
	 * @param msgId
	 * @param staffId
	 * @param staffName
	 * @param username
	 */
	public static void showSignin(final Context context, int msgId,
			final Long staffId, final String staffName, final String username) {
		// The application object is cast to AppContext, so this only works when the app's
		// Application class is AppContext.
		final AppContext appContext = (AppContext) context
				.getApplicationContext();
		final LocationClient mLocClient = appContext.getLocationClient();
		final AQuery aQuery = new AQuery(context);
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.signin);
		builder.setMessage(msgId);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 如果定位处于启动状态，发起手动更新位置请求
						Log.d(TAG,
								"百度定位服务是否启动: "
										+ (mLocClient != null && mLocClient.isStarted() ? "是" : "否"));
						// requestLocation only asks the Baidu client for a fresh fix, and the
						// result arrives later. The coordinates read just below are therefore the
						// last ones saved under uploadlocation, not the result of this request.
						if (mLocClient != null && mLocClient.isStarted()) {
							Log.d(TAG, "发起百度定位请求");
							mLocClient.requestLocation();
						}
						SharedPreferences usersetting = context
								.getSharedPreferences("uploadlocation",
										Context.MODE_PRIVATE);
						// Missing keys default to "0", which gives 0.0. A stored value that is not
						// a number makes parseDouble throw NumberFormatException.
						double longitude = Double.parseDouble(usersetting
								.getString("Location_longitude", "0"));
						double latitude = Double.parseDouble(usersetting
								.getString("Location_latitude", "0"));
						String address = usersetting.getString(
								"Location_address", "");
						Log.e(TAG, "手动签到：" + "经度=" + longitude + " 纬度="
								+ latitude + " " + address);
						// The item is final so the success callback can add the server's id and
						// time to this same object before saving it.
						final AppStaffSignin item = new AppStaffSignin();

						Map<String, Object> paramMap;
						try {
							// Coordinates are stored as text. For example, a missing longitude
							// becomes "0.0".
							item.setLongitude("" + longitude);
							item.setLatitude("" + latitude);
							item.setSigninAddr(address);
							item.setSigninStatus(1);
							item.setSigninType(1);
							// 坐标类型：百度地图
							item.setCroodsType(1);
							item.setCroodsName("BMAP");
							// Staff and job fields are taken from the session. getCurrentJob()
							// must return a job here, otherwise getJobId() throws
							// NullPointerException.
							item.setStaffId(SessionManager.getInstance()
									.getStaffId());
							item.setStaffName(SessionManager.getInstance()
									.getStaffName());
							item.setUsername(SessionManager.getInstance()
									.getUsername());
							item.setJobId(SessionManager.getInstance()
									.getCurrentJob().getJobId());
							// If building the parameters throws, the sign-in ends after the stack
							// trace is printed, and no request is sent.
							paramMap = ParamHelper.buildJSONParam(
									"http://203.0.113.10:7003/MOBILE/api/client/staff/signin", item);

						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/staff/signin", paramMap,
								JSONObject.class,
								new JsonAjaxCallback<JSONObject>() {
									@Override
									public void callback(String url,
											JSONObject json, AjaxStatus status) {
										JsonResultParser parser = new JsonResultParser(
												context) {
											@Override
											protected void onSuccess(
													JSONObject json)
													throws Exception {
												// optLong and optString return 0 and an empty string
												// when the reply lacks the field, and those values
												// are saved as they are.
												Long staffSigninId = json
														.optLong("staffSigninId");
												String signinTime = json
														.optString("signinTime");
												item.setStaffSigninId(staffSigninId);
												item.setSigninTime(signinTime);
												// The local record is written only inside onSuccess,
												// so a reply handled by onFailure never adds one.
												AppContext.ebizDB
														.addStaffSignin(item);
												new DialogFactory().createAlertDialog(
														context, "提示",
														context.getString(R.string.signin_success), "确定")
														.show();
											}

											@Override
											protected void onFailure(
													int resultCode,
													String resultMsg) {
												// The server's resultMsg text is shown to the user
												// unchanged.
												new DialogFactory().createAlertDialog(context, "提示",
												resultMsg, "确定").show();
											}
										};
										new JsonCallbackHandler(context)
												.handle(url, json, status,
														parser);
									}
								});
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

	/***
	 * 显示嵌入网页
	 * 
	 * @param context
	 */

	public static void showEmbededWeb(Context context) {
		Intent intent = new Intent(context, BuiltInWebActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 显示通知界面
	 * 
	 * @param context
	 * @param bundle
	 */
	public static void showNotification(Context context, final Bundle bundle) {
		// Opens the same NoticeActivity as showNotice, with the same extras.
		Intent intent = new Intent(context, NoticeActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 打开浏览器
	 * 
	 * @param context
	 * @param url
	 */
	public static void openBrowser(Context context, String url) {
		// A null url (Uri.parse throws) and a URL no app can open for ACTION_VIEW
		// (ActivityNotFoundException) both land in the catch, which shows a message instead of
		// crashing.
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
			toastMessage(context, "无法浏览此网页", 500);
		}
	}

	/**
	 * 打开GPS
	 * 
	 * @param appContext
	 */
	public static void openGps(final AppContext appContext) {
		// The dialog appears only when GPS is off. Both buttons only close it, and nothing here
		// changes the GPS setting.
		if (!appContext.isGpsOpened()) {
		    CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
		    builder.setMessage(R.string.confirm_to_open_gps);
		    builder.setPositiveButton(R.string.confirm, 
		      new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		      }
		    });
		    builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int which) {
		           dialog.dismiss();
		       }
		    });
		    builder.create().show();
		} 
	}
	
	/**
	 * 关闭GPS
	 * 
	 * @param appContext
	 */
	public static void closeGps(final AppContext appContext) {
		// Mirror of openGps: the dialog appears only while GPS is on, and neither button changes
		// the GPS state.
		if (appContext.isGpsOpened()) {
		    CustomDialog.Builder builder = new CustomDialog.Builder(appContext);
		    builder.setMessage(R.string.confirm_to_close_gps);
		    builder.setPositiveButton(R.string.confirm, 
		      new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		      }
		    });
		    builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int which) {
		           dialog.dismiss();
		       }
		    });
		    builder.create().show();
		} 
	}

	/**
	 * 打开摄像头
	 * 
	 * @param appContext
	 * @param bundle
	 */
	public static void openCamera(AppContext appContext, Bundle bundle) {
		// Without a camera, an alert is shown and no activity is started.
		if (!appContext.hasCamera()) {
			AlertUtils.showAlert(appContext, R.string.opt_prompt, R.string.has_no_carema);
		} else {
			Intent intent = new Intent(appContext, MyCameraActivity.class);
			intent.putExtras(bundle);
			// AppContext is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity
			// to accept the launch.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		}
	}

	/**
	 * 打开一维码扫描仪
	 * 
	 * @param appContext
	 * @param bundle
	 */
	public static void openBarcodeScanner(AppContext appContext, Bundle bundle) {
		// Launches MyCameraActivity with the given extras, exactly as openCamera does.
		if (!appContext.hasCamera()) {
			AlertUtils.showAlert(appContext, R.string.opt_prompt, R.string.has_no_carema);
		} else {
			Intent intent = new Intent(appContext, MyCameraActivity.class);
			intent.putExtras(bundle);
			// TODO 未实现一维码扫描
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		}
	}

	/**
	 * 打开二维码扫描仪
	 * 
	 * @param appContext
	 * @param bundle
	 */
	public static void openQrcodeScanner(AppContext appContext, Bundle bundle) {
		// TODO 未实现二维码扫描
	}

	/**
	 * 显示条码扫描结果 
	 * 
	 * @param context
	 * @param result
	 */
	public static void showBarcodeResult(Context context, String result) {
		Bundle bundle = new Bundle();
		// The result is passed under the key barcodeResult, which BarcodeResultActivity has to
		// read using the same key.
		bundle.putString("barcodeResult", result);
		Intent intent = new Intent(context, BarcodeResultActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * 显示图片预览 
	 * 
	 * @param context
	 * @param imagePath
	 */
	public static void showImagePreview(Context context, String imagePath) {
		Bundle bundle = new Bundle();
		// The path is passed under the key imagePath, which ImagePreviewActivity has to read using
		// the same key.
		bundle.putString("imagePath", imagePath);
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * JSON解析错误
	 */
	public static void alertJsonParseError(Context context) {
		AlertUtils.showAlert(context, R.string.opt_prompt, R.string.json_parser_failed);
	}

	/**
	 * 消息提示
	 * 
	 * @param cont
	 * @param msg
	 */
	public static void toastMessage(Context cont, String msg) {
		// All four toastMessage overloads show a modal alert titled 提示 with one 确定 button through
		// DialogFactory, not a Toast, so the message stays on screen until the user dismisses it.
		new DialogFactory().createAlertDialog(cont, "提示", msg, "确定").show();
	}
	/**
	 * 消息提示
	 * 
	 * @param cont
	 * @param resId
	 */
	public static void toastMessage(Context cont, int resId) {
		// resId is resolved with getString on cont, so it must be a string resource.
		new DialogFactory().createAlertDialog(cont, "提示",
				cont.getString(resId), "确定").show();
	}

	/**
	 * 
	 * 消息提示
	 * 
	 * @param cont
	 * @param msg
	 * @param time
	 */
	public static void toastMessage(Context cont, String msg, int time) {
		new DialogFactory().createAlertDialog(cont, "提示", msg, "确定").show();
	}

	/**
	 * 
	 * 消息提示
	 * 
	 * @param cont
	 * @param resId
	 * @param time
	 */
	public static void toastMessage(Context cont, int resId, int time) {
		new DialogFactory().createAlertDialog(cont, "提示",
				cont.getString(resId), "确定").show();
    }

	/**
	 * Returns a click listener that finishes activity, for wiring back or close buttons.
	 */
	public static View.OnClickListener finish(final Activity activity) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	/**
	 * 清除应用缓存
	 * 
	 * @param activity
	 */
	public static void clearAppCache(final Activity activity) {
		final AppContext ctx = (AppContext) activity.getApplication();
		// Handler() with no Looper argument binds to the calling thread's Looper, so call this
		// method from the UI thread. handleMessage then runs there, where the alert can be shown.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					toastMessage(ctx, "缓存清除成功");
				} else {
					toastMessage(ctx, "缓存清除失败");
				}
			}
		};
		// The worker thread reports through the handler: what = 1 means success and -1 means
		// failure.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

	/***
	 * 注销登录，确认后返回登录界面
	 * 
	 * @param context
	 * @param bundle
	 */
	public static void logout(final Context context, final Bundle bundle) {
		// Nothing changes until the user confirms. The session is cleared before LoginActivity is
		// started.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(R.string.app_menu_comfirm_logout);
		builder.setPositiveButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						beforeLogout(context);
						showLogin(context, bundle);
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

	/**
	 * 注销之前的一些准备动作
	 * 
	 * @param context
	 */
	private static void beforeLogout(Context context) {
		// Clears the staff info, default job, current job and login name on the shared session.
		// getSession() must not return null here.
		Session session = SessionManager.getInstance().getSession();
		session.setStaffInfo(null);
		session.setDefaultJob(null);
		session.setCurrentJob(null);
		SessionManager.getInstance().setLoginUserName(null);
	}

	/***
	 * 退出应用，需用户确认
	 * 
	 * @param context
	 */
	public static void exit(final Context context) {
		// Same session clearing as logout, after which AppManager exits the app instead of showing
		// the login screen.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(R.string.app_menu_comfirm_exit);
		builder.setPositiveButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						beforeLogout(context);
						AppManager.getAppManager().exit(context);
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

	/**
	 * 用户签到
	 * 
	 * @param context
	 */
	public static void signin(final Context context) {
		// Confirming here calls showSignin, which shows its own confirmation dialog, so the user
		// confirms twice before the sign-in request is sent.
		Log.d(TAG, "打开用户签到");
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(R.string.confirm_to_signin);
		builder.setPositiveButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Staff details are read from the session at the moment the user confirms.
						showSignin(context, SessionManager.getInstance()
								.getStaffId(), SessionManager.getInstance()
								.getStaffName(), SessionManager.getInstance()
								.getUsername());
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

	/**
	 * 隐藏输入法
	 */
	public static void hideInputMethod(Context context) {
		// TODO 隐藏输入法
	}

	public static void sendAppCrashReport(final Context context,
			final String crashReport) {
		// Both buttons end the app through AppManager. The positive button first hands crashReport
		// to a mail app the user picks.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.app_error);
		builder.setMessage(R.string.app_error_message);
		builder.setPositiveButton(R.string.submit_report,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 发送异常报告
						Intent i = new Intent(Intent.ACTION_SEND);
						// The message/rfc822 type limits the chooser to apps that handle mail
						// messages.
						i.setType("message/rfc822"); // 真机
						i.putExtra(Intent.EXTRA_EMAIL,
								new String[] { "crash-report@mail.example" });
						i.putExtra(Intent.EXTRA_SUBJECT,
								"eBiz易运营Android客户端 - 错误报告");
						i.putExtra(Intent.EXTRA_TEXT, crashReport);
						// createChooser makes Android ask which app to use every time. exit is
						// called right after starting it, without waiting for the mail to be sent.
						context.startActivity(Intent.createChooser(i,
								"发送错误报告"));
						// 退出
						AppManager.getAppManager().exit(context);
					}
				});
		// This button uses the confirm label but only exits the app, without sending the report.
		builder.setNegativeButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 退出
						AppManager.getAppManager().exit(context);
					}
				});
		builder.create().show();
	}
	/**
	 * 打开系统流量设置窗
	 * @param context
	 */
	public static void showInternetSettings(Context context) {
		Intent intent;
		// API levels above 10 use the public wireless settings action. Older devices get an
		// explicit component for the Settings app's WirelessSettings screen.
		if (Build.VERSION.SDK_INT > 10){
			intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		}else{
			intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");
		}
		context.startActivity(intent);
	}
	/**
	 * 显示超额使用流量提示框
	 * @param context
	 */
	public static void showOverUserdFlow(Context context) {
		Intent intent = new Intent(context, FlowOverUsedActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 显示超额使用流量通知 
	 * @param context
	 */
	public static void showFlowOverUsedNotification(Context context) {	
		((AppContext) context.getApplicationContext()).cancelCheckFlowCountReceiver();/*取消检测流量监听*/
		// The text says less than 5M of this month's traffic remains. The icon, title and
		// timestamp are shared by both branches below.
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		Intent intent;
		Notification noti;
		int icon = R.drawable.icon_noti;
		CharSequence tickerText = "当月流量已不足5M";
		CharSequence tickerTitle = "当前流量不足";
		long when = System.currentTimeMillis();
		// Same API split as showInternetSettings: tapping the notification opens the wireless
		// settings screen.
		if (Build.VERSION.SDK_INT > 10){
			intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			// Request code 0 with flags 0 means a later call with an equal intent gets the
			// existing PendingIntent back.
			PendingIntent pending = PendingIntent.getActivity(context, 0, intent,0);
			noti = new NotificationCompat.Builder(context)
					.setContentTitle(tickerTitle)
					.setContentText(tickerText)
					.setSmallIcon(icon)
					.setWhen(when)
					.setContentIntent(pending)
					.build();
			// FLAG_AUTO_CANCEL removes the notification when the user taps it.
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
		}else{
			intent = new Intent();
			ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
			intent.setComponent(component);
			intent.setAction("android.intent.action.VIEW");			
			PendingIntent pending = PendingIntent.getActivity(context, 0, intent,0);
			// Before API 11, the notification is built with the old Notification constructor and
			// setLatestEventInfo instead of the compat builder.
			noti = new Notification(icon, tickerText, when);
			noti.setLatestEventInfo(context, tickerTitle , tickerText, pending);
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		// With the fixed id 100, a repeat call replaces the notification already shown instead of
		// adding a second one.
		mNotificationManager.notify(100, noti);
		
	}
}
