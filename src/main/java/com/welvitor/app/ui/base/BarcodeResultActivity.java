package com.welvitor.app.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;

/**
 * 条码扫描结果：显示bundle "barcodeResult"
 */
public class BarcodeResultActivity extends BaseActivity {

	private static final String mTitleName = "扫描结果";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_result);
		showSupportActionBar(mTitleName, true, false);

		Bundle data = getIntent().getExtras();
		String result = data == null ? null : data.getString("barcodeResult");

		TextView tvResult = (TextView) findViewById(R.id.barcode_result_tv);
		tvResult.setText(result == null ? "" : result);

		Button btnClose = (Button) findViewById(R.id.confirm);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
