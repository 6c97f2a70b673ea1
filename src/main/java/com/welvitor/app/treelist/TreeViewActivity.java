/*
 * Shows a tree built from the local text resource named "treeview_elements" rather than from the
 * network, and returns the picked leaf to the caller. Each line read from that resource goes
 * through TreeElementParser to become a tree element. Tapping a leaf sets RESULT_OK with
 * RecoverReasonId and RecoverReasonName and finishes; tapping a branch shows its title in an
 * alert.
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

public class TreeViewActivity extends BaseActivity {

    private TreeView treeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.tree_view_layout);
        Log.i("TreeViewActivity", "-- onCreate ---");

        treeView = (TreeView) findViewById(R.id.tree_view);

        // Everything is read synchronously in onCreate, so the tree is complete before the
        // activity is first shown.
        List<String> treeElementsString = ResManager.loadTextRes("treeview_elements", this);
        List<TreeElement> treeElements = TreeElementParser.getTreeElements(treeElementsString);
        Log.i("TreeViewActivity", "-- treeElements.size ---" + treeElements.size());

        TreeView.LastLevelItemClickListener itemClickCallBack = new TreeView.LastLevelItemClickListener() {

            @Override
            public void onLastLevelItemClick(int position, TreeViewAdapter adapter) {
                final TreeElement element = (TreeElement) adapter.getItem(position);
                // Same leaf-only rule and the same result keys as the network-backed pickers, so a
                // caller reads the same two extras from any of them.
                if (!element.isHasChild()) {
                    Log.i("TreeViewActivity", " 您已经到了叶子节点了");
                    Bundle bundle = new Bundle();
                    bundle.putString("RecoverReasonId", element.getId());
                    bundle.putString("RecoverReasonName", element.getTitle());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    TreeViewActivity.this.setResult(Activity.RESULT_OK, intent);
                    TreeViewActivity.this.finish();
                } else {
                    Log.i("TreeViewActivity", " 点击了非叶子节点了");
                    new DialogFactory().createAlertDialog(TreeViewActivity.this, "提示",
                            element.getTitle(), "确定").show();
                }
            }
        };

        treeView.initData(this, treeElements);
        treeView.setLastLevelItemClickCallBack(itemClickCallBack);
        Log.i("TreeViewActivity", "-- onCreate over---");


    }

}
