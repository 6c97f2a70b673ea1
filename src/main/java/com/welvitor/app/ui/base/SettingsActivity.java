/*
 * Builds a settings screen from R.xml.preferences, applies the saved skin theme, and moves the
 * framework ListView into the custom R.layout.settings layout. Three preferences are wired up. A
 * keep-username checkbox and a default-tab list mirror their state into the SharedPreferences file
 * named by R.string.preferences_key. A gesture-lock checkbox writes its flag to the lock
 * preferences and then launches setup (request 119) or, when a pattern already exists,
 * verification (request 120). onActivityResult turns a successful verification into a new setup
 * run.
 */
package com.welvitor.app.ui.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.welvitor.app.common.SkinSettingManager;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BasePreferenceActivity;
import com.welvitor.app.ui.base.gesturelock.LockActivity;
import com.welvitor.app.ui.base.gesturelock.LockSetupActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

/**
 * 偏好设置：
 * 1、记住用户名
 * 2、默认首页
 *
 */
public class SettingsActivity extends BasePreferenceActivity {
	private static final String TAG = "SettingsActivity";

	public static int THEME = com.welvitor.app.hbgc.R.style.Theme_EBiz;

	private SharedPreferences mPreferences;

	private CheckBoxPreference prefKeepUsername;

	private ListPreference prefSelectedTab;

	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and before any view is inflated, so the chosen
		// skin applies to the whole window.
		int themes = new SkinSettingManager(this).getCurrentSkinRes();
		setTheme(themes);
		Log.e(TAG, "Call themes：" + themes);

		super.onCreate(savedInstanceState);

		showSupportActionBar("设置", true, false);

		res = getResources();
		addPreferencesFromResource(R.xml.preferences);
		// This is the default preferences file, not the R.string.preferences_key file that the
		// helper methods below read and write.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// initControls needs res and the inflated preference hierarchy, so it must run after both
		// are set up.
		initControls();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initControls() {
		setTitle(R.string.settings);
		ListView listView = getListView();
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setCacheColorHint(Color.TRANSPARENT);
		((ViewGroup) listView.getParent()).removeView(listView);
		ViewGroup content = (ViewGroup) getLayoutInflater().inflate(
				R.layout.settings, null);
		((ViewGroup) content.findViewById(R.id.setting_content)).addView(
				listView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setContentView(content);

		prefKeepUsername = (CheckBoxPreference) findPreference("prefKeepUsername");
		// The checkbox state and its summary are taken from the preferences_key file (default
		// false), not from the preference's own stored value.
		boolean kuFlag = getPrefKeepUsername();
		prefKeepUsername.setChecked(kuFlag);
		if (kuFlag) {
			prefKeepUsername.setSummary(res
					.getString(R.string.already_keep_username));
		} else {
			prefKeepUsername
					.setSummary(res.getString(R.string.blank_string));
		}

		prefKeepUsername
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {
					/**
					 * Called when a preference has been clicked.
					 * 
					 * @param preference
					 *            The preference that was clicked.
					 * @return True if the click was handled.
					 */
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The CheckBoxPreference has already toggled when this listener runs, so
						// isChecked is the new state that gets saved.
						if (prefKeepUsername.isChecked()) {
							doPrefKeepUsername(true);
							prefKeepUsername.setSummary(res
									.getString(R.string.already_keep_username));
						} else {
							doPrefKeepUsername(false);
							prefKeepUsername.setSummary(res
									.getString(R.string.blank_string));
						}
						return true;
					}

				});
		
		// 初始化选中的页签
		int index = getPrefSelectedTab();
		prefSelectedTab = (ListPreference) findPreference("prefSelectedTab");
		// index is the stored zero-based tab id (default 0) and indexes main_tab_catalog directly;
		// a stored id outside the array's range throws here.
		String val = res.getStringArray(R.array.main_tab_catalog)[index];
		prefSelectedTab.setTitle(res.getString(R.string.current_selected_tab,
				val));
		prefSelectedTab.setValue(val);
		// setValueIndex replaces the value set on the line before with the entry value at index,
		// so the highlighted row matches the stored id.
		prefSelectedTab.setValueIndex(index);
		prefSelectedTab.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				Log.d(TAG, "新的值: " + newValue);
				// The entry value must be a numeric string. The saved tab id is one less than it,
				// and so is the title's position. For example, "2" saves 1 and shows
				// main_tab_catalog[1].
				int i = Integer.valueOf((String)newValue);
				doPrefSelectedTab(i - 1);
				String curr = res.getStringArray(R.array.main_tab_catalog)[i - 1];
				prefSelectedTab.setTitle(res.getString(R.string.current_selected_tab,
						curr));
				
				// After the dialog is shown, returning true lets the ListPreference also persist
				// newValue itself.
				new DialogFactory().createAlertDialog(SettingsActivity.this, "提示",
						getResources().getString(R.string.current_selected_tab_toast, curr), "确定").show();
				return true;
			}
		});

		// 手势密码开关：开启时没有手势密码则去设置，已有则先验证再重设
		final CheckBoxPreference prefHandPassword = (CheckBoxPreference) findPreference("prefHandPassword");
		// The initial checked state comes from the is_open flag in the lock preferences, read by
		// getIsOpenHandPassword.
		prefHandPassword.setChecked(getIsOpenHandPassword());
		prefHandPassword.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The flag is written before any activity starts, so it stays saved even if the
				// user leaves setup or verification without finishing.
				getSharedPreferences(LOCK, MODE_PRIVATE).edit()
						.putBoolean(IS_OPEN, prefHandPassword.isChecked()).commit();
				if (prefHandPassword.isChecked()) {
					if (getHasHandPassword()) {
						Intent intent = new Intent(SettingsActivity.this, LockActivity.class);
						intent.putExtra("Ret", "true");
						// Request code 120 is matched in onActivityResult, which starts setup once
						// verification succeeds.
						startActivityForResult(intent, 120);
					} else {
						startActivityForResult(new Intent(SettingsActivity.this, LockSetupActivity.class), 119);
					}
				}
				return true;
			}
		});

		// 设置导航栏标题
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.settings);
	}

	/** 判断当前用户是否已设置手势密码 */
	private boolean getHasHandPassword() {
		String lockPattenString = getSharedPreferences("lock", MODE_PRIVATE)
				.getString("lock_key", null);
		// A pattern counts as present when lock_key holds any value at all; the content is not
		// checked.
		return lockPattenString != null;
	}

	/** 判断当前用户是否已启用手势 */
	private boolean getIsOpenHandPassword() {
		boolean flag = getSharedPreferences("lock", MODE_PRIVATE).getBoolean(
				"is_open", false);
		return flag;
	}

	/**
	 * 保存是否记住用户名
	 */
	private void doPrefKeepUsername(boolean flag) {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(res.getString(R.string.preferences_keep_username),
				flag);
		editor.commit();
	}

	/**
	 * 读取是否记住用户名的设置
	 */
	private boolean getPrefKeepUsername() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), MODE_PRIVATE);
		boolean flag = settings.getBoolean(
				res.getString(R.string.preferences_keep_username), false);
		return flag;
	}
	
	/**
	 * Stores a zero-based tab id. getPrefSelectedTab reads it back with a default of 0, so the
	 * first tab is used until something is saved.
	 */
	private void doPrefSelectedTab(int tabId) {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(res.getString(R.string.preferences_current_tab),
				tabId);
		editor.commit();
	}
	
	private int getPrefSelectedTab() {
		SharedPreferences settings = getSharedPreferences(
				res.getString(R.string.preferences_key), MODE_PRIVATE);
		int val = settings.getInt(
				res.getString(R.string.preferences_current_tab), 0);
		return val;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A result from setup (119) needs no further action here.
		if (requestCode == 119) {

		} else if (requestCode == 120) {
			// 解锁成功后进入手势密码设置
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, LockSetupActivity.class);
				// Setup is started again with 119, so its result comes back to this method and
				// ends the chain.
				startActivityForResult(intent, 119);
			}
		}
	}

}
