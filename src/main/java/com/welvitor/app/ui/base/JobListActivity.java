package com.welvitor.app.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvitor.app.adapter.base.JobListItemAdapter;
import com.welvitor.app.bean.base.JobInfo;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.common.MenuHelper;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 岗位选择：登录后工号有多个岗位时选择当前岗位
 * 输入: bundle "normalJobList"(JobInfo数组的JSON串)
 */
public class JobListActivity extends BaseActivity {

	private static final String TAG = JobListActivity.class.getSimpleName();
	private static final String mTitleName = "选择岗位";

	private ListView mJobListView;
	private JobListItemAdapter mAdapter;
	private List<JobInfo> mJobList = new ArrayList<JobInfo>();
	private Dialog mPgDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_list);
		showSupportActionBar(mTitleName, true, false);

		initControls();
		initDatas();
	}

	private void initControls() {
		mJobListView = (ListView) findViewById(R.id.job_list_view);
		mAdapter = new JobListItemAdapter(this, mJobList);
		mJobListView.setAdapter(mAdapter);
		mJobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectJob(mJobList.get(position));
			}
		});
	}

	private void initDatas() {
		Bundle data = getIntent().getExtras();
		String jobListStr = data == null ? null : data.getString("normalJobList");
		if (jobListStr == null) {
			return;
		}
		try {
			JSONArray jNormalJobList = new JSONArray(jobListStr);
			for (int i = 0; i < jNormalJobList.length(); i++) {
				JobInfo item = objectMapper.readValue(
						jNormalJobList.getString(i), JobInfo.class);
				mJobList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			Log.e(TAG, "岗位列表解析失败", e);
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.json_parser_failed);
		}
	}

	/**
	 * 选中岗位：设置当前岗位，获取该岗位的菜单后进入主界面
	 */
	private void selectJob(JobInfo job) {
		Session session = mAppContext.getSession();
		session.setCurrentJob(job);

		Long staffId = session.getStaffInfo().getStaffId();
		Long defaultJobId = session.getDefaultJob() == null ? job.getJobId()
				: session.getDefaultJob().getJobId();

		MenuHelper.requestMenu(JobListActivity.this, staffId, job.getJobId(),
				defaultJobId, new MenuHelper.OnMenuFetchedListener() {
					@Override
					public void beforeFetched(Context ctx) {
						mPgDialog = new DialogFactory().createProgressDialog(
								JobListActivity.this,
								getResources().getString(R.string.loading_menu_and_wait));
						mPgDialog.show();
					}

					@Override
					public void afterFetched(Context ctx) {
						mPgDialog.dismiss();
						UIHelper.showMain(JobListActivity.this, new Bundle());
						finish();
					}

					@Override
					public void onFailure(Context ctx, int errorCode, String errorMessage) {
						mPgDialog.dismiss();
						UIHelper.toastMessage(JobListActivity.this,
								errorMessage == null ? getResources().getString(R.string.unknown_error) : errorMessage);
					}

					@Override
					public void onException(Context ctx, Exception e) {
						mPgDialog.dismiss();
						UIHelper.toastMessage(JobListActivity.this, R.string.unknown_error);
					}
				});
	}
}
