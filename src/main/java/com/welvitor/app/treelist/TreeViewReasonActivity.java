/*
 * A general tree picker: it fetches the tree of the type named by the "TreeType" extra for the
 * current job and staff member, shows it, and returns the chosen leaf. onCreate reads the extras,
 * sets up the tree view and its leaf callback, and then sends the query; the reply callback
 * dismisses the progress dialog and passes the reply to parseResult. Reply entries are flattened
 * into dash-joined strings for TreeElementParser and loaded into the tree view. A DynamicBean
 * received as "reasonbean" is returned unchanged along with the chosen leaf's id and title.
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
import com.welvitor.app.bean.workform.revision.DynamicBean;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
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

/*
 * 原因 树形结构
 */
public class TreeViewReasonActivity extends BaseActivity {

    private static final String TAG = "TreeViewReasonActivity";

    private List<TreeElement> treeElements = new ArrayList<TreeElement>();
    private TreeView treeView;
    private AjaxCallback<JSONObject> qryTreeCallback;
    ArrayList<String> treeElementsString;

    private Resources res;
    private Dialog mPgDialog;
    private String TreeType;
    /**
     * Stays null when the caller sent no extras or no reasonbean; the result then carries only the
     * id and title.
     */
    private DynamicBean reasonbean = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tree_view_layout);

        showSupportActionBar("请选择", false, false);
        res = getResources();

        if (getIntent().getStringExtra("TreeType") != null) {
            TreeType = getIntent().getStringExtra("TreeType");
        }
        // getExtras returns null when the starting Intent has no extras at all, which is why it is
        // checked before reasonbean is read.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            reasonbean = (DynamicBean) bundle.getSerializable("reasonbean");
        }

        // initControls must run first because it assigns treeView, which parseResult fills once
        // the reply arrives.
        initControls();

        initialData();

    }

    private void initialData() {
        JSONObject json = new JSONObject();
        try {
            // Replaces the dialog built in initControls; the reply callback dismisses whichever
            // dialog this field holds when the reply comes.
            mPgDialog = createPgDialog(R.string.loading_and_wait);
            mPgDialog.show();
            // The body keys here are jobId, staffId and TreeType. If the caller sent no TreeType,
            // the null value makes org.json drop that key from the body.
            json.put("jobId", SessionManager.getInstance().getJobId());
            json.put("staffId", SessionManager.getInstance().getStaffId());
            json.put("TreeType", TreeType);
            Map<String, Object> params = ParamHelper.buildJSONParam(
                    "http://203.0.113.10:7003/MOBILE/api/client/xj/treeview/reason/query", json);
            qryTreeCallback = new JsonAjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    mPgDialog.dismiss();
                    parseResult(url, json, status);
                }
            };
            Log.e(TAG, json.toString());
            aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/treeview/reason/query",
                    params, JSONObject.class,
                    qryTreeCallback);
        } catch (Exception ex) {
            AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
            ex.printStackTrace();
        }
    }


    /*
     * 界面控件初始化
     */
    private void initControls() {
        mPgDialog = createPgDialog(R.string.loading_and_wait);

        treeView = (TreeView) findViewById(R.id.tree_view);

        TreeView.LastLevelItemClickListener itemClickCallBack =
                new TreeView.LastLevelItemClickListener() {

                    @Override
                    public void onLastLevelItemClick(int position, TreeViewAdapter adapter) {
                        final TreeElement element = (TreeElement) adapter.getItem(position);
                        // Only leaves finish the pick; a branch just shows its title and the
                        // picker stays open.
                        if (!element.isHasChild()) {
                            Log.i("RecoverReasonTreeViewActivity", " 您已经到了叶子节点了");
                            Bundle bundle = new Bundle();
                            bundle.putString("RecoverReasonId", element.getId());
                            bundle.putString("RecoverReasonName", element.getTitle());

                            // The bean is sent back only when one came in, so a caller that passed
                            // none gets a result with just the two reason keys.
                            if (reasonbean != null) {
                                bundle.putSerializable("reasonbean", reasonbean);
                            }
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            TreeViewReasonActivity.this.setResult(Activity.RESULT_OK, intent);
                            TreeViewReasonActivity.this.finish();
                        } else {
                            Log.i("RecoverReasonTreeViewActivity", " 点击了非叶子节点了");
                            new DialogFactory().createAlertDialog(TreeViewReasonActivity.this, "提示",
                                    element.getTitle(), "确定").show();
                        }
                    }
                };

        treeView.setLastLevelItemClickCallBack(itemClickCallBack);

    }


    private void parseResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(this) {

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                try {
                    Log.e(TAG, json.toString());

                    JSONArray listdata = json.getJSONArray("Listdata");
                    // An empty array leads to an alert, and the tree is left as it was.
                    if (listdata.length() > 0) {
                        treeElementsString = new ArrayList<String>();
                        for (int i = 0; i < listdata.length(); i++) {
                            JSONObject jsonObject = listdata.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String level = jsonObject.getString("level");
                            String title = jsonObject.getString("name");
                            // Here the fold flag comes from the reply's "expanded" field.
                            // Otherwise the string layout is
                            // id-level-name-fold-mhasChild-mhasParent-parent. For example, id 12,
                            // level 0, name A, expanded false, mhasChild true, mhasParent false
                            // and parent 0 give "12-0-A-false-true-false-0".
                            String fold = jsonObject.getString("expanded");
                            String mhasChild = jsonObject.getString("mhasChild");
                            String mhasParent = jsonObject.getString("mhasParent");
                            String parentId = jsonObject.getString("parent");
                            String treeCode =
                                    id + "-" + level + "-" + title + "-"
                                            + fold + "-" + mhasChild + "-"
                                            + mhasParent + "-" + parentId;
                            treeElementsString.add(treeCode);
                        }

                        treeElements =
                                TreeElementParser.getTreeElements(treeElementsString);

                        // The tree is loaded only after every entry has been converted, so a
                        // failure midway leaves it unchanged.
                        treeView.initData(TreeViewReasonActivity.this, treeElements);

                    } else {
                        new DialogFactory().createAlertDialog(TreeViewReasonActivity.this, "提示",
                                "该障碍类型找不到障碍原因，请先确认是否有配置数据", "确定").show();
                    }
                } catch (Exception e) {
                    // A missing key or bad entry anywhere discards the whole reply and shows an
                    // unknown-error alert.
                    Log.e(TAG, "::List--> 解析json出错" + e.getMessage());
                    AlertUtils.showAlert(TreeViewReasonActivity.this, R.string.opt_prompt, R.string.unknown_error);
                }
            }

        };

        // JsonCallbackHandler是用于处理AjaxCallback的工具类
        new JsonCallbackHandler(this).handle(url, json, status, parser);
    }

    /**
     * The dialog always shows the loading_and_wait text. Cancelling it only dismisses it; the
     * request keeps going, and parseResult still runs when the reply arrives.
     */
    private Dialog createPgDialog(int resId) {
        Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

}
