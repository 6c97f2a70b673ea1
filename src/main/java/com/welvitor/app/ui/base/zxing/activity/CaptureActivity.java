// Stand-in for the camera barcode scanner (a capture screen that decodes the camera's picture, which
// can't be had here): the barcode is typed in, and returned to the caller as a scan would return it.
package com.welvitor.app.ui.base.zxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvitor.android.util.StringUtils;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;

/**
 * 条码采集：无法使用摄像头时手工输入条码。
 * 确定后以RESULT_OK返回，extra "result"为条码，调用方传入的bundle(如"barbean")一并带回
 */
public class CaptureActivity extends BaseActivity {

	private static final String mTitleName = "条码采集";

	private EditText mCodeEt;
	private Button mConfirmBtn;
	private Button mCancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		showSupportActionBar(mTitleName, true, false);

		mCodeEt = (EditText) findViewById(R.id.capture_code_et);

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isBlank(mCodeEt.getText())) {
					UIHelper.toastMessage(CaptureActivity.this, R.string.capture_code_null);
					return;
				}
				Intent result = new Intent();
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					result.putExtras(extras);
				}
				result.putExtra("result", mCodeEt.getText().toString().trim());
				setResult(RESULT_OK, result);
				finish();
			}
		});

		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
