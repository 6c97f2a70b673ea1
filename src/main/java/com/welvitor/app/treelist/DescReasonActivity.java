/*
 * Shows a fixed tree of description reasons for the user to pick one. Its elements come from the
 * text resource "desc_reason_treeview_elements", parsed by TreeElementParser. Clicking a leaf
 * returns its title under "DescReasonName" with RESULT_OK and closes the screen. Clicking a node
 * with children only shows its title in an alert.
 */
package com.welvitor.app.treelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.util.List;

public class DescReasonActivity extends BaseActivity {
	private TreeView treeView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tree_view_layout);
		Log.i("DescReasonActivity", "-- onCreate ---");
		treeView = (TreeView) findViewById(R.id.tree_view);
		// Each loaded line describes one node; TreeElementParser turns the lines into TreeElement
		// objects in the same order.
		List<String> treeElementsString = ResManager.loadTextRes("desc_reason_treeview_elements", this);
		List<TreeElement> treeElements = TreeElementParser.getTreeElements(treeElementsString);
		Log.i("DescReasonActivity", "-- treeElements.size ---" + treeElements.size());
		TreeView.LastLevelItemClickListener itemClickCallBack = new TreeView.LastLevelItemClickListener() {
			@Override
			public void onLastLevelItemClick(int position, TreeViewAdapter adapter) {

				TreeElement element = (TreeElement) adapter.getItem(position);

				// 判断是否有子节点（无子节点即为最底层的子节点）
				if (!element.isHasChild()) {
					 Log.i("DescReasonActivity", " 您已经到了叶子节点了");
					Bundle bundle = new Bundle();
					// Only the title is returned; the caller reads it under this key from the
					// result intent.
					bundle.putString("DescReasonName", element.getTitle());
					Intent intent = new Intent();
					intent.putExtras(bundle);
					DescReasonActivity.this.setResult(Activity.RESULT_OK,
							intent);
					DescReasonActivity.this.finish();
				} else {
					 Log.i("DescReasonActivity", " 点击了非叶子节点了");
					new DialogFactory()
							.createAlertDialog(DescReasonActivity.this, "提示",
									element.getTitle(), "确定")
							.show();
				}
			}
		};
		// 初始化树
		treeView.initData(this, treeElements);
		// The click callback is attached after initData, so it is in place before the user can
		// touch any item.
		treeView.setLastLevelItemClickCallBack(itemClickCallBack);
		Log.i("DescReasonActivity", "-- onCreate over---");
	}
}
