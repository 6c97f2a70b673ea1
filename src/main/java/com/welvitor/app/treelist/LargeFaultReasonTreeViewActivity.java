/*
 * Lets the user pick a large-fault recovery reason from a tree loaded from the server. The
 * organisation id arrives as the "OrgId" intent extra and is sent in a JSON request. A progress
 * dialog stays open until the callback arrives. The reply's "Listdata" array is encoded into
 * hyphen-joined node strings and parsed by TreeElementParser into the tree. Clicking any node
 * returns its id and title as "RecoverReasonId" and "RecoverReasonName" with RESULT_OK.
 * initControls runs first so treeView exists when the asynchronous reply is handled.
 */
package com.welvitor.app.treelist;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LargeFaultReasonTreeViewActivity extends BaseActivity {
	private static final String TAG = "LargeFaultReasonTreeViewActivity";
	private LargeFaultTreeView treeView;
	private List<TreeElement> treeElements = new ArrayList<TreeElement>();
	ArrayList<String> treeElementsString;
	private AjaxCallback<JSONObject> qryTreeCallback;
	private Resources res;
	private Dialog mPgDialog;
	private String orgId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.large_tree_view_layout);
		showSupportActionBar("选择故障原因", false, false);
		res = this.getResources();
		// Without the extra orgId stays null; org.json's put with a null value removes the key, so
		// the request then carries no OrgId.
		if(getIntent().getStringExtra("OrgId")!=null){
			orgId = getIntent().getStringExtra("OrgId");
		}
		initControls();
		initialData();
	}
	
	private void initialData() {
		String url = "http://203.0.113.10:7003/MOBILE/api/client/xj/tree/largefault/reason/query";
		JSONObject json = new JSONObject();
		try {
			// Replaces the dialog made in initControls with a fresh one shown for this request.
			mPgDialog = this.createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();
			json.put("OrgId", orgId);
			Map<String, Object> params = ParamHelper.buildJSONParam(url,
					json);
			// aQuery.ajax returns at once. This callback runs later, closing the dialog before
			// parsing so it closes whatever the result.
			qryTreeCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};		
			Log.e(TAG,json.toString());
			aQuery.ajax(url,
					params, JSONObject.class, qryTreeCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
			return;
		}
	}

	private void initControls() {
		// 初始化进度条Dialog
		mPgDialog = this.createPgDialog(R.string.loading_and_wait);
		treeView = (LargeFaultTreeView) findViewById(R.id.tree_view);

		// Both branches build the same result, so any clicked node, with or without children,
		// closes the screen.
		LargeFaultTreeView.LastLevelItemClickListener itemClickCallBack = new LargeFaultTreeView.LastLevelItemClickListener() {
			@Override
			public void onLastLevelItemClick(int position,
                                             LargeFaultTreeViewAdapter adapter) {

				TreeElement element = (TreeElement) adapter.getItem(position);

				// 判断是否有子节点（无子节点即为最底层的子节点）
				if (!element.isHasChild()) {
					Log.i(TAG, " 您已经到了叶子节点了");
					Bundle bundle = new Bundle();
					bundle.putString("RecoverReasonId", element.getId());
					bundle.putString("RecoverReasonName", element.getTitle());
					Intent intent = new Intent();
					intent.putExtras(bundle);
					LargeFaultReasonTreeViewActivity.this.setResult(Activity.RESULT_OK,
							intent);
					LargeFaultReasonTreeViewActivity.this.finish();
				} else {
					Log.i(TAG, " 点击了非叶子节点了");
					Bundle bundle = new Bundle();
					bundle.putString("RecoverReasonId", element.getId());
					bundle.putString("RecoverReasonName", element.getTitle());
					Intent intent = new Intent();
					intent.putExtras(bundle);
					LargeFaultReasonTreeViewActivity.this.setResult(Activity.RESULT_OK,
							intent);
					LargeFaultReasonTreeViewActivity.this.finish();
				}
			}
		};
		treeView.setLastLevelItemClickCallBack(itemClickCallBack);
	}
	
	/**
	 * Wraps the reply handling in a JsonResultParser and passes it with the raw reply and status
	 * to JsonCallbackHandler, which decides when onSuccess runs.
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
    	JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
            	try {
					Log.e(TAG,json.toString());
					// Every element needs id, level, name, expanded, mhasChild, mhasParent and
					// parent. A missing key makes getString throw, and the catch below shows an
					// unknown-error alert.
					JSONArray listdata = json.getJSONArray("Listdata");
					if(listdata.length() > 0){
						//转化成树需要的元素结构
						treeElementsString = new ArrayList<String>();
						for(int i = 0;i < listdata.length();i++){
							JSONObject jsonObject = listdata.getJSONObject(i);
							String id = jsonObject.getString("id");
							String level = jsonObject.getString("level");
							String title = jsonObject.getString("name");
							String fold = jsonObject.getString("expanded");
							String mhasChild = jsonObject.getString("mhasChild");
							String mhasParent = jsonObject.getString("mhasParent");
							String parentId = jsonObject.getString("parent");
							// Same encoding as DynamicTreeViewActivity. Example: id "3", level
							// "2", name "Cable", expanded "false", no children, parent flag
							// "false", parent "1" gives "3-2-Cable-false-false-false-1".
							String treeCode = id+"-"+level+"-"+title+"-"+fold+"-"+mhasChild+"-"+mhasParent+"-"+parentId;
							treeElementsString.add(treeCode);
						}
						treeElements = TreeElementParser.getTreeElements(treeElementsString);
						treeView.initData(LargeFaultReasonTreeViewActivity.this, treeElements);
					}else {
						// An empty array leaves the tree uninitialised and tells the user no fault
						// reasons exist for this city.
						new DialogFactory().createAlertDialog(
								LargeFaultReasonTreeViewActivity.this, "提示", "该地市找不到报障原因", "确定").show();
					}
                } catch (Exception e) {
					Log.e(TAG, "::List--> 解析json出错" + e.getMessage());
					AlertUtils.showAlert(LargeFaultReasonTreeViewActivity.this, R.string.opt_prompt,
							R.string.unknown_error);

				}
			}
		};
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}
	
	/**
	 * resId is not read; the dialog always uses the loading text, and cancelling it only dismisses
	 * it.
	 */
	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

}
