/*
 * Lets the user pick one entry from a tree built from data passed in by the caller. The intent
 * carries "valueList", a list of maps with value, level, name, has_Child and parent_Id, and an
 * optional "title" for the action bar. initialData encodes each map as a hyphen-joined string and
 * TreeElementParser builds the tree from those strings. Clicking any node returns its id as
 * "value" and its title as "name" with RESULT_OK and finishes. initControls must run before
 * initialData so treeView exists when data is loaded.
 */
package com.welvitor.app.treelist;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DynamicTreeViewActivity extends BaseActivity {
	private static final String TAG = "DynamicTreeViewActivity";
	private LargeFaultTreeView treeView;
	private List<TreeElement> treeElements = new ArrayList<TreeElement>();
	ArrayList<String> treeElementsString;
	private Resources res;
	private Dialog mPgDialog;
	private String title;

	private List<Map<String, String>> valueList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.large_tree_view_layout);
		String mTitle = "请选择";
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null) {
			// The list is read back as a serialized object; when no extras are sent it stays null.
			valueList = (List<Map<String, String>>)bundle.getSerializable("valueList");
			title = bundle.getString("title");
			if(title != null && !"".equals(title)) {
				mTitle = title;
			}
		} 
		showSupportActionBar(mTitle, true, false);
		res = this.getResources();
		initControls();
		initialData();
	}
	
	/**
	 * Any exception while building the tree, including a missing list, is caught below and shown
	 * as an unknown-error alert.
	 */
	private void initialData() {
		JSONObject json = new JSONObject();
		try {
			Log.e(TAG, valueList.toString());
			if(valueList.size() > 0) {
				//转化成树需要的元素结构
				treeElementsString = new ArrayList<String>();
				for(int i = 0;i < valueList.size();i++) {
					Map<String, String> valueMap = valueList.get(i);
					String id = valueMap.get("value");
					String level = valueMap.get("level");
					String title = valueMap.get("name");
					// The fold field is always written as "false" for data from the caller.
					String fold = "false";
					String mhasChild;
					// Only the exact value "Y" marks a node as having children; null or any other
					// text gives "false".
					if(valueMap.get("has_Child") != null&& valueMap.get("has_Child").equals("Y")) {
						mhasChild = "true";
					} else {
						mhasChild = "false";
					}
					String mhasParent;
					String parentId = valueMap.get("parent_Id");
					// The hasParent flag is "true" for top-level nodes. Example: parent_Id "" or
					// "0" gives "true" and parent "0", while "12" gives "false" and parent "12".
					if(parentId == null || "".equals(parentId) || "0".equals(parentId)) {
						mhasParent = "true";
					} else {
						mhasParent = "false";
					}
					if(parentId == null || "".equals(parentId)) {
						parentId = "0";
					}
					// Field order must match what TreeElementParser expects. Example: value "7",
					// level "1", name "Power", no children, top level gives
					// "7-1-Power-false-false-true-0".
					String treeCode = id+"-"+level+"-"+title+"-"+fold+"-"+mhasChild+"-"+mhasParent+"-"+parentId;
					treeElementsString.add(treeCode);
				}
				treeElements = TreeElementParser.getTreeElements(treeElementsString);
				treeView.initData(this, treeElements);
			}else {
				// With an empty list the tree is not initialised and the user is asked to check
				// the data.
				new DialogFactory().createAlertDialog(this, "提示", "请确认数据是否完全", "确定").show();
			}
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

		// Both branches return the same result, so a click on any node, leaf or not, ends the
		// picker.
		LargeFaultTreeView.LastLevelItemClickListener itemClickCallBack = new LargeFaultTreeView.LastLevelItemClickListener() {
			@Override
			public void onLastLevelItemClick(int position,
                                             LargeFaultTreeViewAdapter adapter) {

				TreeElement element = (TreeElement) adapter.getItem(position);

				// 判断是否有子节点（无子节点即为最底层的子节点）
				if (!element.isHasChild()) {
					Log.i(TAG, " 您已经到了叶子节点了");
					Bundle bundle = new Bundle();
					bundle.putString("value", element.getId());
					bundle.putString("name", element.getTitle());
					Intent intent = new Intent();
					intent.putExtras(bundle);
					DynamicTreeViewActivity.this.setResult(Activity.RESULT_OK,
							intent);
					DynamicTreeViewActivity.this.finish();
				} else {
					Log.i(TAG, " 点击了非叶子节点了");
					Bundle bundle = new Bundle();
					bundle.putString("value", element.getId());
					bundle.putString("name", element.getTitle());
					Intent intent = new Intent();
					intent.putExtras(bundle);
					DynamicTreeViewActivity.this.setResult(Activity.RESULT_OK,
							intent);
					DynamicTreeViewActivity.this.finish();
				}
			}
		};
		treeView.setLastLevelItemClickCallBack(itemClickCallBack);
	}
	
	/**
	 * Builds a progress dialog with the loading text; cancelling it, such as with the back key,
	 * just dismisses it.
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
