package com.welvitor.app.ui.workform.revision.kt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseFragmentActivity;
import com.welvitor.app.util.SaveActionBar;

/**
 * 开通工单：个人(STA)与组织(ORG)两页工单列表。
 * 列表行以本界面启动详情(911)，返回REFRESH时交给当前页刷新。
 */
public class WorkOrderQueryKtActivity extends BaseFragmentActivity {

	private static final String mTitleName = "开通工单";
	private static final String TAG_PERSON = "person";
	private static final String TAG_ORG = "org";

	private Fragment mCurrent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workorder_query_kt_main);
		initActionBar();

		RadioGroup tabs = (RadioGroup) findViewById(R.id.kt_query_tabs);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showPage(checkedId == R.id.kt_query_tab_org ? TAG_ORG : TAG_PERSON);
			}
		});
		showPage(TAG_PERSON);
	}

	/** 标题栏：返回、标题、刷新(right_btn由当前页绑定) */
	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.show();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		actionBar.setCustomView(getLayoutInflater().inflate(R.layout.action_bar_title, null), lp);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
		((TextView) actionBar.getCustomView().findViewById(android.R.id.title)).setText(mTitleName);
		actionBar.getCustomView().findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ImageButton) actionBar.getCustomView().findViewById(R.id.right_btn)).setVisibility(View.VISIBLE);
		SaveActionBar.setActionBar(actionBar);
	}

	/** 只挂上选中的页，其余页分离；每次挂上时该页重建视图并重新绑定刷新按钮 */
	private void showPage(String tag) {
		// 各页从SaveActionBar取刷新按钮，先放回本界面的标题栏
		SaveActionBar.setActionBar(getSupportActionBar());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrent != null) {
			ft.detach(mCurrent);
		}
		Fragment page = getSupportFragmentManager().findFragmentByTag(tag);
		if (page == null) {
			page = TAG_ORG.equals(tag) ? WorkOrderQueryKtOrgFragment.newInstance()
					: WorkOrderQueryKtPersonFragment.newInstance();
			ft.add(R.id.kt_query_content, page, tag);
		} else {
			ft.attach(page);
		}
		ft.commit();
		mCurrent = page;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mCurrent != null) {
			mCurrent.onActivityResult(requestCode, resultCode, data);
		}
	}
}
