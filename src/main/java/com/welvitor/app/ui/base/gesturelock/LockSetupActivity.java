package com.welvitor.app.ui.base.gesturelock;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.base.gesturelock.LockPatternView.Cell;
import com.welvitor.app.ui.base.gesturelock.LockPatternView.DisplayMode;

import java.util.List;

/**
 * 手势密码设置：连续绘制两次相同的图案，保存到 prefs "lock" 的 "lock_key"
 */
public class LockSetupActivity extends BaseActivity implements LockPatternView.OnPatternListener {
	private static final String TAG = "LockSetupActivity";
	private static final String mTitleName = "设置手势密码";
	/** 图案至少连接的点数 */
	private static final int MIN_CELLS = 4;

	private LockPatternView lockPatternView;
	private TextView mHintView;
	private Button mResetBtn;
	/** 第一次绘制的图案，为null表示尚未绘制 */
	private List<Cell> firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_setup);
		showSupportActionBar(mTitleName, true, false);

		mHintView = (TextView) findViewById(R.id.lock_setup_hint_tv);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_setup_pattern);
		lockPatternView.setOnPatternListener(this);

		mResetBtn = (Button) findViewById(R.id.lock_setup_reset_btn);
		mResetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firstPattern = null;
				mHintView.setText(R.string.lock_setup_draw_first);
			}
		});
		mHintView.setText(R.string.lock_setup_draw_first);
	}

	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		if (pattern.size() < MIN_CELLS) {
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			mHintView.setText(R.string.lock_setup_too_short);
			return;
		}
		if (firstPattern == null) {
			// 第一次绘制：保存副本，等待再次确认
			firstPattern = LockPatternView.stringToPattern(LockPatternView.patternToString(pattern));
			mHintView.setText(R.string.lock_setup_draw_again);
		} else if (pattern.equals(firstPattern)) {
			SharedPreferences prefs = getSharedPreferences(LOCK, MODE_PRIVATE);
			prefs.edit().putString(LOCK_KEY, LockPatternView.patternToString(pattern)).commit();
			Toast.makeText(this, R.string.lock_setup_success, Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		} else {
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			mHintView.setText(R.string.lock_setup_not_match);
		}
	}
}
