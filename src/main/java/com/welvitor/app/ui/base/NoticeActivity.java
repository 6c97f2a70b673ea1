package com.welvitor.app.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.bean.base.AppNotice;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告：从服务器读取公告列表，点击一条显示其内容；从首页点开的一条即时显示
 */
public class NoticeActivity extends BaseActivity {

	private static final String TAG = NoticeActivity.class.getSimpleName();
	private static final String mTitleName = "公告信息";

	private ListView mNoticeListView;
	private TextView mEmptyView;
	private SimpleAdapter mAdapter;
	private List<AppNotice> mNoticeList = new ArrayList<AppNotice>();
	private List<Map<String, String>> mRows = new ArrayList<Map<String, String>>();
	private Dialog mPgDialog;
	private JsonAjaxCallback<JSONObject> noticeCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_list);
		showSupportActionBar(mTitleName, true, false);

		initControls();
		initAjaxCallback();
		loadRemoteData("-1", "-1");
		// The notice tapped on the home screen opens at once.
		AppNotice notice = (AppNotice) getIntent().getSerializableExtra("notice");
		if (notice != null) {
			showContent(notice);
		}
	}

	private void showContent(AppNotice item) {
		new DialogFactory().createAlertDialog(this, toText(item.getTitle()),
				toText(item.getContent()), "确定").show();
	}

	private void initControls() {
		mNoticeListView = (ListView) findViewById(R.id.notice_list_view);
		mEmptyView = (TextView) findViewById(R.id.notice_empty_tv);
		mNoticeListView.setEmptyView(mEmptyView);
		mAdapter = new SimpleAdapter(this, mRows,
				android.R.layout.simple_list_item_2, new String[] { "title",
						"time" }, new int[] { android.R.id.text1,
						android.R.id.text2 });
		mNoticeListView.setAdapter(mAdapter);
		mNoticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showContent(mNoticeList.get(position));
			}
		});
	}

	private void initAjaxCallback() {
		noticeCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseResult(url, json, status);
			}
		};
	}

	private void loadRemoteData(String startNoticeTime, String endNoticeTime) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("startNoticeTime", startNoticeTime);
		paramMap.put("endNoticeTime", endNoticeTime);
		try {
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/common/notice/list", paramMap);

			mPgDialog = new DialogFactory().createProgressDialog(this,
					getResources().getString(R.string.loading_and_wait));
			mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					aQuery.ajaxCancel();
					dialog.dismiss();
				}
			});
			mPgDialog.show();

			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/common/notice/list", params,
					JSONObject.class, noticeCallback);
		} catch (JSONException e) {
			e.printStackTrace();
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.json_parser_failed);
		}
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray noticeArr = json.optJSONArray("noticeList");
				mNoticeList.clear();
				mRows.clear();
				if (noticeArr != null) {
					for (int i = 0; i < noticeArr.length(); i++) {
						AppNotice item = objectMapper.readValue(
								noticeArr.getString(i), AppNotice.class);
						mNoticeList.add(item);
						Map<String, String> row = new HashMap<String, String>();
						row.put("title", toText(item.getTitle()));
						row.put("time", toText(item.getNoticeTime()));
						mRows.add(row);
					}
				}
				Log.d(TAG, "公告条数:" + mNoticeList.size());
				mAdapter.notifyDataSetChanged();
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	private static String toText(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
