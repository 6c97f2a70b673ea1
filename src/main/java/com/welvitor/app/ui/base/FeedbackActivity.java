package com.welvitor.app.ui.base;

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
 * 意见反馈：填写意见后交给系统的发送(分享)功能；没有反馈的服务器接口
 */
public class FeedbackActivity extends BaseActivity {

	private static final String mTitleName = "意见反馈";

	private EditText mContent;
	private Button mConfirmBtn;
	private Button mCancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		showSupportActionBar(mTitleName, true, false);

		mContent = (EditText) findViewById(R.id.feedback_content_et);

		mConfirmBtn = (Button) findViewById(R.id.confirm);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isBlank(mContent.getText())) {
					UIHelper.toastMessage(FeedbackActivity.this, R.string.feedback_content_null);
					return;
				}
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, mTitleName);
				intent.putExtra(Intent.EXTRA_TEXT, mContent.getText().toString());
				try {
					startActivity(Intent.createChooser(intent, mTitleName));
					finish();
				} catch (Exception e) {
					UIHelper.toastMessage(FeedbackActivity.this, R.string.feedback_send_failed);
				}
			}
		});

		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
