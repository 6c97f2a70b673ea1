/*
 * Lets the user pick one entry from a tree of organisation and staff nodes, and returns the pick
 * to the calling activity through setResult. The node list comes either straight from the
 * "jsonString" intent extra, when its showTree field is "true", or from an ajax request that posts
 * that JSON. onCreate must call initAjaxCallback before initTreeData, because the request and the
 * progress dialog's cancel handler both use workOrderCallback. A server response goes through the
 * callback, then parseResult and the parser's onSuccess, to reach parseRes. Every path dismisses
 * the shared progress dialog mPgDialog. parseRes either finishes at once or shows a TreeListView.
 */
package com.welvitor.app.treelist.multitree;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MultiTreeActivity extends BaseActivity {

	private static final String TAG = "MultiTreeActivity";
	/**
	 * Set only when parseRes finds zero or more than one staff entry and builds the tree.
	 */
	private TreeListView listView;
	/**
	 * Full-size container built in onCreate; parseRes later makes it the content view, replacing
	 * R.layout.main.
	 */
	private RelativeLayout rl;
	/**
	 * Shared by initTreeData, the ajax callback and createPgDialog; each exit path checks
	 * isShowing before dismissing it.
	 */
	private Dialog mPgDialog;
	private Resources res;
	/**
	 * Created in initAjaxCallback; its abort is called if the user cancels the progress dialog.
	 */
	private JsonAjaxCallback<JSONObject> workOrderCallback;
	private String selectType = "";
	private Boolean hasStaff = false;

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		res = getResources();

		showSupportActionBar("请选择", false, true);
		ImageButton ibtnOrderType = (ImageButton) getActionBar()
				.getCustomView().findViewById(R.id.right_btn);
		// Hidden here even though showSupportActionBar was just asked to make the right button
		// visible.
		ibtnOrderType.setVisibility(View.GONE);

		rl = new RelativeLayout(this);
		rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Bundle bundle = this.getIntent().getExtras();

		// Without a "SelectType" extra, selectType keeps its empty-string default.
		if (bundle != null && bundle.getString("SelectType") != null) {
			this.selectType = bundle.getString("SelectType");
		}

		initAjaxCallback();
		initTreeData();

	}

	private void initTreeData() {
		mPgDialog = createPgDialog();
		mPgDialog.show();

		JSONObject json = new JSONObject();
		String paramsJson = this.getIntent().getExtras().getString("jsonString");
		Map<String, Object> params = null;
		try {
			// 如果上传参数中有showTree类型，就直接解析
			if (paramsJson != null && !"".equalsIgnoreCase(paramsJson)) {
				json = new JSONObject(paramsJson);
				 // Only the exact string "true" skips the network. Any exception thrown by
				 // parseRes here falls into the catch blocks below, which close the dialog.
				 if("true".equals(json.optString("showTree"))){
					 this.parseRes(json);
					if (mPgDialog.isShowing()) {
						mPgDialog.dismiss();
					}
					return;
				}
			}
			// The same endpoint string is passed again to aQuery.ajax below, so the two must be
			// kept in step.
			params = ParamHelper.buildJSONParam(
					"http://203.0.113.1:7003/MOBILE/api/client/sx/todo/detail/choosestaff",
					json);
		} catch (JSONException e) {
			e.printStackTrace();
			if (mPgDialog.isShowing()) {
				mPgDialog.dismiss();
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
			if (mPgDialog.isShowing()) {
				mPgDialog.dismiss();
			}
			return;
		}

		Log.d(TAG, "请求参数json:" + json.toString());
		aQuery.ajax("http://203.0.113.1:7003/MOBILE/api/client/sx/todo/detail/choosestaff", params,
				JSONObject.class, workOrderCallback);
	}

	private void initAjaxCallback() {
		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			// The dialog is dismissed after parseResult, so it also closes when parseRes has
			// already called finish().
			public void callback(String url, JSONObject json, AjaxStatus status) {
				parseResult(url, json, status);
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}
			}

		};
	}

	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// parseRes is reached only through this onSuccess override. The failure and exception
		// overrides add only a log line on top of the base behaviour.
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject data) throws Exception {
				parseRes(data);
			}

			@Override
			protected void onException(Exception e) {
				super.onException(e);
			}

			@Override
			protected void onFailure(int errCode, String msg) {
				super.onFailure(errCode, msg);
				Log.d(TAG, msg);
			}

		};

		JsonCallbackHandler handleMessage = new JsonCallbackHandler(this) {
			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		};

		// The handler gets both the raw response and the parser, and decides which parser callback
		// runs.
		handleMessage.handle(url, json, status, parser);
	}

	protected void parseRes(JSONObject jsonObj) throws Exception {
		Log.d("tree返回数据", jsonObj.toString());
		// The response must hold a "LEADER_LIST" array of flat nodes. Each node needs pid, id,
		// text, type and value, or getString throws.
		JSONArray jsonArry = jsonObj.getJSONArray("LEADER_LIST");
		if (jsonArry != null && jsonArry.length() > 0) {
			// 初始化节点
			List<Node> nodeList = new ArrayList<Node>();
			List<NodeResource> nodeResources = new ArrayList<NodeResource>();
			int staffCounter = 0;
			// Holds only the first non-ORG entry, because the put calls run only when staffCounter
			// first reaches 1.
			Map<String, String> onlyOneSTA = new HashMap<String, String>();
			for (int i = 0; i < jsonArry.length(); i++) {
				JSONObject obj = jsonArry.getJSONObject(i);
				String parentId = "-1";
				// A pid of "0" marks a root and becomes "-1", the parent id that NodeResource
				// receives for top-level nodes.
				if (obj.getString("pid").equals("0")) {
					parentId = "-1";
				} else {
					parentId = obj.getString("pid");
				}
				String id = obj.getString("id");

				String name = obj.getString("text");
				String type = obj.getString("type");
				String value = obj.getString("value");

				// Any type other than "ORG" counts as staff and gets the other drawable.
				if ("ORG".equals(type)) { // 目录
					nodeResources.add(new NodeResource(parentId, id, name, value,
							type, R.drawable.org_flodernotopen));
				} else {
					nodeResources.add(new NodeResource(parentId, id, name, value,
							type, R.drawable.org_floderopen));
					staffCounter++;
					if (1 == staffCounter) {
						onlyOneSTA.put("id", id);
						onlyOneSTA.put("name", name);
						onlyOneSTA.put("type", type);
						onlyOneSTA.put("value", value);
					}
				}
			}

			// Exactly one staff entry, whatever the number of ORG entries, skips the tree. For
			// example, the types [ORG, ORG, STA] give staffCounter 1, so the STA map is returned
			// at once. The types [ORG, STA, STA] give 2, so the tree is shown.
			if (1 == staffCounter) {
				List<Map> selList = new ArrayList<Map>(); 
				selList.add(onlyOneSTA);
				Bundle bundle = new Bundle();
				// The result is a one-element list under "SelectList", holding the id, name, type
				// and value of that single entry.
				bundle.putSerializable("SelectList", (Serializable) selList);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				listView = new TreeListView(this, nodeResources);
				rl.addView(listView);
				setContentView(rl);

			}

		}else {
			// An empty list ends the activity with RESULT_CANCELED and no data.
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}

	}

	private Dialog createPgDialog() {
		DialogFactory dFactory = new DialogFactory();
		Dialog mPgDialog = dFactory.createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		// Cancelling the dialog aborts the pending request, so the callback's parse step is
		// skipped.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				workOrderCallback.abort();
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
}
