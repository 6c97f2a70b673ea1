/*
 * Base for preference-screen activities. It applies the skin theme from SkinSettingManager before
 * super.onCreate, locks the screen to portrait, creates AQuery and registers with AppManager, then
 * deregisters in onDestroy. It carries its own copy of BaseActivity's custom action bar builder,
 * with the same title, back button and right button rules.
 */
package com.welvitor.app.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.androidquery.AQuery;
import com.welvitor.app.AppContext;
import com.welvitor.app.AppManager;
import com.welvitor.app.common.SkinSettingManager;
import com.welvitor.app.hbgc.R;

import org.codehaus.jackson.map.ObjectMapper;

public class BasePreferenceActivity extends SherlockPreferenceActivity {
	public static final String LOCK_KEY = "lock_key";
	/** 是否开启锁 */
	public static final String LOCK = "lock";
	/** 是否开启锁 */
	public static final String IS_OPEN = "is_open";

	protected AQuery aQuery; // ajaxQuery
	/**
	 * A separate mapper with default Jackson settings; it is not configured like BaseActivity's.
	 */
	protected static ObjectMapper objectMapper = new ObjectMapper();
	private static final String TAG = BaseActivity.class.getName();
	protected AppContext mAppContext;

	/**
	 * The theme actually applied comes from SkinSettingManager in onCreate, not from this
	 * constant.
	 */
	public final static int DEFAULT_THEME = R.style.Theme_EBiz;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "Call onCreate method ");
		SkinSettingManager ssm = new SkinSettingManager(BasePreferenceActivity.this);
		int themes = ssm.getCurrentSkinRes();
		Log.e(TAG, "Call themes："+themes);
		
		// Set before super.onCreate so the preference views are created with the skin theme.
		setTheme(themes);
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mAppContext = (AppContext) getApplication();
		aQuery = new AQuery(BasePreferenceActivity.this);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(BasePreferenceActivity.this);
	}

	/**
	 * 显示ActionBar，并设置标题
	 */
	public void showSupportActionBar(String titleName, boolean isNeedBack,
			boolean isNeedRefresh) {
		// Inflates action_bar_title as the only bar content. The layout must provide
		// android.R.id.title, left_btn and right_btn.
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
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		/* 使用自定义背景,可以通过不同的资源支持不同的风格 */
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));

		TextView tvTitle = (TextView) getSupportActionBar().getCustomView()
				.findViewById(android.R.id.title);
		tvTitle.setText(titleName);

		// When isNeedBack is false the back button is hidden; otherwise it calls finish().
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

		// Only visibility is set for the right button; any click handling is left to the caller.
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

	/**
	 * Consumes a delivered HOME key and passes all other keys to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Removes this activity from AppManager, matching the addActivity call in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束Activity&从栈中移除该Activity
		AppManager.getAppManager().finishActivity(BasePreferenceActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * @return the mAppContext
	 */
	public AppContext getAppContext() {
		return mAppContext;
	}

	public void showSupportActionBar() {
		getSupportActionBar().show();
	}
}
