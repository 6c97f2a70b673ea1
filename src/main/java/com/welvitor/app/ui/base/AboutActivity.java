package com.welvitor.app.ui.base;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;

/**
 * 关于：显示版本号和应用说明
 */
public class AboutActivity extends BaseActivity {

	private static final String TAG = AboutActivity.class.getSimpleName();
	private static final String mTitleName = "关于";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_about);
		showSupportActionBar(mTitleName, true, false);

		String versionName = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "获取版本号失败", e);
		}

		TextView tvVersion = (TextView) findViewById(R.id.about_version_tv);
		tvVersion.setText(getResources().getString(R.string.about_version_label) + versionName);
		TextView tvText = (TextView) findViewById(R.id.about_text_tv);
		tvText.setText(R.string.about_app_text);
	}
}
