package com.welvitor.app.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.welvitor.app.common.UIHelper;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;

/**
 * 流量超额提示：当月流量不足时提示，可打开网络设置
 */
public class FlowOverUsedActivity extends BaseActivity {

	private static final String mTitleName = "流量提示";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_over_used);
		showSupportActionBar(mTitleName, true, false);

		Button btnSettings = (Button) findViewById(R.id.flow_settings_btn);
		btnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				} catch (Exception e) {
					UIHelper.toastMessage(FlowOverUsedActivity.this, R.string.unknown_error);
				}
				finish();
			}
		});

		Button btnClose = (Button) findViewById(R.id.confirm);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
