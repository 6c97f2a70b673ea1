package com.welvitor.app.ui.workform.revision;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitor.app.BaseConstants;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.CommonUntil;
import com.welvitor.app.util.SpUtil;

import java.io.Serializable;
import java.util.Map;

/**
 * 手机+无线光猫：手机已连上光猫的无线网络。显示要注册的 LOID（extra "Loid"）与所连网络，
 * 注册完成后进入回单（挂测回单的工单数据为列表点击时存下的 "dataMap2"）。
 */
public class GCLinkWIFIActivity extends BaseActivity {

	private static final String mTitleName = "无线光猫注册";

	private static final int REPLY_REQUEST = 612;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gc_link_wifi);
		showSupportActionBar(mTitleName, true, false);

		String loid = getIntent().getStringExtra("Loid");
		((TextView) findViewById(R.id.loid_tv)).setText(loid);
		((TextView) findViewById(R.id.wifi_tv)).setText(currentSsid());

		Button nextBtn = (Button) findViewById(R.id.confirm);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CommonUntil.isWifiConnected(GCLinkWIFIActivity.this)) {
					Toast.makeText(GCLinkWIFIActivity.this, "请先连接光猫无线再进行操作！", Toast.LENGTH_SHORT).show();
					return;
				}
				Map<String, String> dataMap = SpUtil.getMap(GCLinkWIFIActivity.this, "dataMap2");
				Bundle bundle = new Bundle();
				bundle.putSerializable("dataMap", (Serializable) dataMap);
				Intent intent = new Intent(GCLinkWIFIActivity.this, GCReplyActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, REPLY_REQUEST);
			}
		});
		Button cancelBtn = (Button) findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private String currentSsid() {
		WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null || info.getSSID() == null ? "" : info.getSSID();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REPLY_REQUEST && resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue()) {
			setResult(resultCode);
			finish();
		}
	}
}
