/*
 * Base for the app's action-bar activities. In onCreate it applies the current skin theme before
 * super.onCreate, locks the screen to portrait, creates an AQuery bound to the activity and
 * registers the activity with AppManager. onDestroy removes it from AppManager again. It also runs
 * GlobalVariable.initAPP on every creation and shares a static Jackson ObjectMapper set up to
 * tolerate extra or null JSON fields. Subclasses get helpers for a custom action bar, read-only
 * text fields, substring filtering of map lists, sizing a ListView to its rows, hiding the soft
 * keyboard and a confirm-then-call phone dialog.
 */
package com.welvitor.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.androidquery.AQuery;
import com.welvitor.app.AppContext;
import com.welvitor.app.AppManager;
import com.welvitor.app.common.GlobalVariable;
import com.welvitor.app.common.SkinSettingManager;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class BaseActivity extends SherlockActivity {
	public static int THEME = R.style.Theme_EBiz;
	protected AQuery aQuery; // ajaxQuery
	/**
	 * One mapper shared by every subclass. The static block configures it once, when the class
	 * loads.
	 */
	protected static final ObjectMapper objectMapper = new ObjectMapper();
	private static final String TAG = BaseActivity.class.getName();
	
	static {
		// Ignore json elements not mapped to class
		objectMapper.configure(
				DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
				false);

		// With this off, a JSON null for a primitive field leaves that field at its default
		// instead of failing deserialization.
		objectMapper.configure(
				DeserializationConfig.Feature.FAIL_ON_NULL_FOR_PRIMITIVES,
				false);

	}

	protected AppContext mAppContext;
	
	/** 保存信息的文件名 */
	public static final String PREFERENCE_NAME = "secrecy";
	/**
	 * Key names only. No code here reads or writes them.
	 */
	public static final String LOCK_KEY = "lock_key";
	/** 是否开启锁 */
	public static final String LOCK = "lock";
	/** 是否开启锁 */
	public static final String IS_OPEN = "is_open";
	
	/**
	 * Preference key names for an account, a password and an auto-login flag; none of them is used
	 * here.
	 */
	public static final String SHARED_PWD = "password";
	public static final String SHARED_ACCOUNT = "account";
	public static final String SHARED_AUTOLOGIN = "autoLogin";

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "Call onCreate method:base ");
		SkinSettingManager ssm = new SkinSettingManager(this);
		int themes = ssm.getCurrentSkinRes();
		// setTheme must come before super.onCreate so the skin applies to the views created
		// afterwards.
		setTheme(themes); 
		Log.e(TAG, "Call themes："+themes);
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mAppContext = (AppContext) getApplication();
		aQuery = new AQuery(BaseActivity.this);
		// Paired with finishActivity in onDestroy, so AppManager tracks every live subclass
		// instance.
		AppManager.getAppManager().addActivity(BaseActivity.this);
		
		try {
			// Called on every onCreate, not only the first. IS_INIT is raised after the first
			// success, and any exception is only logged, so the activity still starts.
			GlobalVariable.initAPP(this, getApplicationContext());
			if(!GlobalVariable.IS_INIT){
				GlobalVariable.IS_INIT = true;
			} 
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} 
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key whenever the platform delivers HOME to the activity.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束Activity&从栈中移除该Activity
		AppManager.getAppManager().finishActivity(BaseActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * @return the mAppContext
	 */
	public AppContext getAppContext() {
		return mAppContext;
	}

	/**
	 * 显示ActionBar，并设置标题
	 */
	public void showSupportActionBar(String titleName, boolean isNeedBack,
			boolean isNeedRefresh) {
		// Replaces the action bar content with the inflated action_bar_title layout. The layout
		// must contain android.R.id.title, left_btn and right_btn, or the lookups below return
		// null.
		getSupportActionBar().show();
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		// 自定义Action Bar视图
		View viewTitleBar = getLayoutInflater().inflate(
				R.layout.action_bar_title, null);
		actionBar.setCustomView(viewTitleBar, lp);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// Passing only DISPLAY_SHOW_CUSTOM clears every other display flag, leaving just the
		// custom view.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		/* 使用自定义背景,可以通过不同的资源支持不同的风格 */
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

		TextView tvTitle = (TextView) getSupportActionBar().getCustomView()
				.findViewById(android.R.id.title);
		tvTitle.setText(titleName);

		// The back button is either hidden or wired to finish(), so callers never get a visible
		// button without a click handler.
		if (isNeedBack == false) {
			ImageButton ibtnBack = (ImageButton) getSupportActionBar()
					.getCustomView().findViewById(R.id.left_btn);
			ibtnBack.setVisibility(View.GONE);
		} else {
			ImageButton ibtnBack = (ImageButton) getSupportActionBar()
					.getCustomView().findViewById(R.id.left_btn);
			ibtnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

		}

		// The right button's visibility follows isNeedRefresh. No click listener is attached here,
		// so callers must add their own.
		if (isNeedRefresh) {

			ImageButton ibtnOrderType = (ImageButton) getSupportActionBar()
					.getCustomView().findViewById(R.id.right_btn);
			ibtnOrderType.setVisibility(View.VISIBLE);

		} else {
			ImageButton ibtnOrderType = (ImageButton) getSupportActionBar()
					.getCustomView().findViewById(R.id.right_btn);
			ibtnOrderType.setVisibility(View.GONE);
		}

	}

	public void showSupportActionBar() {
		getSupportActionBar().show();
	}

	public void hideSupportActionBar() {
		getSupportActionBar().hide();
	}
	
	/**
	 * 设置编辑框只读
	 * @param readOnly 只读为true,可编辑为false
	 */
	public static void setEditTextReadOnly(TextView view, boolean readOnly) {  
	    // Views that are not EditText are left untouched. Passing false turns the cursor and both
	    // kinds of focus back on.
	    if (view instanceof EditText) {  
	        view.setCursorVisible(!readOnly);   
	        view.setFocusable(!readOnly);   
	        view.setFocusableInTouchMode(readOnly ? false : true);  
	    } 
	}
	
	/**
	 * 根据关键字搜索对应值包含指定字符串的项
	 * @param mAlllist 待搜索的列表
	 * @param type 关键字
	 * @param name 待查询字符串
	 * @return List<Map<String, String>>
	 */
	public List<Map<String, String>> searchItem(
			List<Map<String, String>> mAlllist, String type, String name) {
		List<Map<String, String>> mSearchList = new ArrayList<Map<String, String>>();
		Log.e(TAG, "关键字："+type +" 匹配内容:"+name);
		for (int i = 0; i < mAlllist.size(); i++) {
			Map<String, String> obj = mAlllist.get(i);
			// Case-sensitive substring match in list order, returning the same map objects. With
			// name "an", "Dan" matches but "ANN" does not. Every map needs a non-null value under
			// type, or contains throws NullPointerException. An empty name matches every map.
			if (obj.get(type).contains(name)){
				mSearchList.add(mAlllist.get(i));
			} 
		}
		return mSearchList;
	}
	
	/**
	 * 此方法用于跟随ScrollView的LisetView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// A null convertView makes the adapter build a fresh row for each position. measure(0,
			// 0) measures it with UNSPECIFIED specs to get its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// The ListView must already have layout params, such as from being in an inflated layout,
		// or the height assignment throws.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. For example, three 40px rows with a 1px divider give 120
		// + 2 = 122. With no rows, Math.max keeps the divider term at zero.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(len - 1, 0));
		listView.setLayoutParams(params);
	}


	/**
	 * description: 隐藏虚拟键盘
	 * 
	 * @param edt
	 */
	public void hideIM(View edt) {
        try {
                InputMethodManager im = ((InputMethodManager) this
                                .getSystemService(Context.INPUT_METHOD_SERVICE));
                IBinder windowToken = edt.getWindowToken();
                // A view that is not attached has no window token, and the keyboard is then left
                // as is.
                if (windowToken != null) {
                        im.hideSoftInputFromWindow(windowToken, 0);
                }
        } catch (Exception e) {
                Log.e("HideInputMethod", "failed:" + e.getMessage());
        }
	}
	
	//联系电话
	public void phoneCall(Map data) {

		// Both "Sonbr" and "ContactPhone" must be present. Otherwise an alert dialog is shown
		// instead of the call prompt.
		if (null != data && null != data.get("Sonbr")
				&& null != data.get("ContactPhone")) {
			String orderCode = data.get("Sonbr") + "";

			final EditText confirmNumber = new EditText(this);
			confirmNumber.setInputType(InputType.TYPE_CLASS_PHONE);
			// The prefilled number is a fixed digit prefix, then Sonbr, then ContactPhone, all
			// concatenated. The user can edit it before confirming.
			confirmNumber.setText("11832506" + orderCode
					+ data.get("ContactPhone"));
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.confirm_phone_number);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setView(confirmNumber);
			builder.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String phoneNumber = confirmNumber.getText()
									.toString().trim();
							// A blank field after trimming shows a toast and places no call.
							if ("".equals(phoneNumber)) {
								Toast.makeText(BaseActivity.this, 
										R.string.input_phone_number,
										Toast.LENGTH_LONG).show();
							} else {
								dialog.dismiss();
								try {
									Uri localUri = Uri
											.parse("tel:" + phoneNumber);
									Log.d(TAG, phoneNumber);
									// ACTION_CALL dials straight away and needs the CALL_PHONE
									// permission. Any failure to start it is caught and logged.
									Intent call = new Intent(
											"android.intent.action.CALL",
											localUri);
									call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(call);
								} catch (Exception ex) {
									Log.e(TAG, "拨打电话 异常\n" + ex.toString());
								}
							}

						}
					});
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();

		} else {
			DialogFactory dFactory = new DialogFactory();
			Dialog mMsgDialog = dFactory.createAlertDialog(this,
					"提示", "联系电话为空", "确定");
			mMsgDialog.show();
		}

	}
	 
	
}
