/*
 * Base for fragment-based activities. It repeats BaseActivity's lifecycle setup: apply the skin
 * theme before super.onCreate, lock to portrait, create AQuery, register with AppManager, and
 * deregister in onDestroy. It does not initialise GlobalVariable or provide the UI helpers.
 */
package com.welvitor.app.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.androidquery.AQuery;
import com.welvitor.app.AppContext;
import com.welvitor.app.AppManager;
import com.welvitor.app.common.SkinSettingManager;
import com.welvitor.app.hbgc.R;

import org.codehaus.jackson.map.ObjectMapper;

public class BaseFragmentActivity extends SherlockFragmentActivity {

  /**
   * Uses ObjectMapper defaults; the tolerant settings from BaseActivity's static block are not
   * applied to this instance.
   */
  protected static ObjectMapper objectMapper = new ObjectMapper();
  private static final String TAG = BaseFragmentActivity.class.getName();
  protected AppContext mAppContext;
  protected AQuery aQuery; // ajaxQuery
  private Resources res;
  public static int THEME = R.style.Theme_EBiz;

  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    SkinSettingManager ssm = new SkinSettingManager(BaseFragmentActivity.this);
    int themes = ssm.getCurrentSkinRes();
    // Must precede super.onCreate so the chosen skin applies to the window's views.
    setTheme(themes);
    Log.e(TAG, "Call themes：" + themes);

    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    mAppContext = (AppContext) getApplication();
    aQuery = new AQuery(BaseFragmentActivity.this);
    res = getResources();
    // Paired with finishActivity in onDestroy to keep AppManager's list current.
    AppManager.getAppManager().addActivity(BaseFragmentActivity.this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // 结束Activity&从栈中移除该Activity
    AppManager.getAppManager().finishActivity(BaseFragmentActivity.this);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A HOME key delivered to the activity is consumed; every other key goes to the superclass.
    if (keyCode == KeyEvent.KEYCODE_HOME) {
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }
}
