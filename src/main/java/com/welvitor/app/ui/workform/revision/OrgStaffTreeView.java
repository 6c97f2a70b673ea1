/*
 * Shows an organisation and staff tree in a ListView, loading nodes level by level from a JSON
 * service and returning the tapped node to the calling activity. onCreate reads the launch extras
 * and requests the first level. Tapping a folder icon calls findNextNodes, which switches keyFlag
 * to "1" and reissues initialData for that node. parseOrgStaffResult then either refills the
 * visible list (keyFlag "0") or stages the children in mTreeBeanLines and splices them below the
 * expanded row. mTreeBean is the flat, depth-ordered list the adapter draws, so collapsing removes
 * the run of deeper rows after a node.
 */
package com.welvitor.app.ui.workform.revision;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.bean.StaffOrgTreeBean;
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

public class OrgStaffTreeView extends BaseActivity {
	private static final int SEARCH_TYPE_MAIN = 1;
	private static final int FIND_TREE_NODE = 2;
	
	private static final String TAG = "OrgStaffTreeView";
	private ListView listview;
	/**
	 * Visible rows in display order; each row's visible descendants follow it contiguously with
	 * greater levels. The adapter wraps this same list, so edits appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<StaffOrgTreeBean> mTreeBean = new ArrayList<StaffOrgTreeBean>();
	/**
	 * Nodes from the latest response that are waiting to be placed under their parent row; cleared
	 * on every parsed response.
	 */
	private ArrayList<StaffOrgTreeBean> mTreeBeanLines = new ArrayList<StaffOrgTreeBean>();
	private TreeViewAdapter treeViewAdapter = null;

	private AjaxCallback<JSONObject> qryTreeCallback;
    private AjaxCallback<JSONObject> qryTreeNodeCallback;
    private Dialog mPgDialog;
    private Resources res ;
    private String parentId;
    /**
     * "0" makes the next response replace the whole list; "1" treats it as the children of the row
     * at positionId.
     */
    private String keyFlag;
    /**
     * Row whose children are being fetched; set by findNextNodes and read by insertChildNodes.
     */
    private int positionId;
    private int lastDrawnPosition;
    /**
     * Level given to rows placed by the second loop in parseOrgStaffResult; set by the icon expand
     * handler.
     */
    private int nextLevel;
    private int level;
    private String qryFlag;
    /**
     * When true, selects the auth endpoint, sends ParentOrgId from the session and blocks
     * selecting nodes whose allowed flag is "0".
     */
    private Boolean isAuth = false;
    /**
     * Sent as IsFirst; true only for the request made from onCreate, cleared by findNextNodes.
     */
    private Boolean isFirst = false;
    private String allowed ="0";//当前状态：1，可选择；0，不可选择
    private DynamicBean staffbean = null;//调用方传入的bean
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSupportActionBar("人员组织树", true, false);
		setContentView(R.layout.org_staff_treeview);
		res = getResources();
		listview = (ListView) findViewById(R.id.tree_ListView01);
		isFirst = true;
		
		if(getIntent()!=null){
			if(getIntent().getStringExtra("PartyType")!=null){
				qryFlag = getIntent().getStringExtra("PartyType");
			}
			isAuth = getIntent().getBooleanExtra("IsAuth", false);
			
			Log.e("OrgStaffTreeView",isAuth.toString());
			Bundle bundle  = this.getIntent().getExtras();
			if(bundle!=null){
				staffbean = (DynamicBean)bundle.getSerializable("staffbean");
			}
			
			if(getIntent().getStringExtra("OrgId")!=null){
				initialData(getIntent().getStringExtra("OrgId"));
			}else{
				initialData("0");
			}
		}else{
			initialData("0");
		}
	    
		// Reset to "0" so the first response clears and fills mTreeBean instead of inserting
		// children.
		keyFlag ="0";
		// The adapter is bound before any data arrives; the rows appear once the response fills
		// mTreeBean and notifies it.
		bindTreeAdapter();
	}

	/**
	 * Shows the progress dialog, builds a body with OrgId, an optional ParentOrgId and IsFirst,
	 * and posts it to one of two endpoints chosen by isAuth. The callback dismisses the dialog and
	 * then parses. An exception while building the request shows a generic error alert.
	 */
	private void initialData(String parentId) {

		JSONObject json = new JSONObject();
		try {
			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();
			json.put("OrgId", parentId);
			if (isAuth) {
				json.put("ParentOrgId", SessionManager.getInstance().getOrgId() + "");
			}

			json.put("IsFirst", isFirst.toString());
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:7003/MOBILE/api/client/xj/tree/org/query", json);

			qryTreeCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					mPgDialog.dismiss();
					parseOrgStaffResult(url, json, status);
				}
			};
			Log.e("OrgStaffTreeView", json.toString());

			if (isAuth) {
				aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/tree/auth_org/query", params,
						JSONObject.class, qryTreeCallback);
			} else {
				aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/tree/org/query", params,
						JSONObject.class, qryTreeCallback);
			}
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			ex.printStackTrace();
		}
	}
	/**
	 * Only records the request; the children are inserted when the response is parsed with keyFlag
	 * "1".
	 */
	public void findNextNodes(String id, int position) {
		this.parentId = id;
	    positionId = position;
	    
		this.keyFlag = "1";
		this.isFirst = false;
		
		initialData(this.parentId);
		
	}
	
	/**
	 * Creates a new adapter over mTreeBean on every call; parseOrgStaffResult calls it again in
	 * child mode, so the list view is rebound before the children are inserted.
	 */
	private void bindTreeAdapter() {
		listview = (ListView) findViewById(R.id.tree_ListView01);
		treeViewAdapter = new TreeViewAdapter(this, R.layout.outline, mTreeBean);// 创建适配器
		listview.setAdapter(treeViewAdapter);
	}
	/**
	 * Marks the row at positionId expanded and inserts every staged node whose parent equals that
	 * row's id directly beneath it, one level deeper and collapsed. For example, a level-1 row at
	 * position 3 with children X and Y gets X at 4 and Y at 5, both at level 2, and the rows that
	 * were at 4 onward move down by two.
	 */
	private void insertChildNodes() {
		
		mTreeBean.get(positionId).setExpanded(true);

		int level = mTreeBean.get(positionId).getLevel();
		int nextLevel = level + 1;
		int insertAt = positionId + 1;
		for (StaffOrgTreeBean pdfOutlineElement : mTreeBeanLines) {
			
			if(pdfOutlineElement.getParent().equals(mTreeBean
					.get(positionId).getId())){
			
			pdfOutlineElement.setLevel(nextLevel);
			pdfOutlineElement.setExpanded(false);

			// Each child is inserted after the previously inserted one, so children keep the
			// response order. For example, children A, B, C in the response end up as A, B, C.
			mTreeBean.add(insertAt++, pdfOutlineElement);
			}
		}
		treeViewAdapter.notifyDataSetChanged();
	}
	/**
	 * Draws each node as an icon and a text row, indented by level. Its click listeners index
	 * mTreeBean with the position the row was bound to, so they rely on mfilelist and mTreeBean
	 * being the same list.
	 */
	private class TreeViewAdapter extends ArrayAdapter {
		/**
		 * 视图容器
		 */
		private LayoutInflater mInflater;
		private List<StaffOrgTreeBean> mfilelist;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		private Bitmap mIconFile;

		public TreeViewAdapter(Context context, int textViewResourceId, List objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;

			// Decoded once per adapter and shared by all rows; each new adapter decodes them
			// again.
			mIconCollapse = BitmapFactory.decodeResource(context.getResources(), R.drawable.org_flodernotopen);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(), R.drawable.org_floderopen);
			mIconFile = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_people);

		}

		/**
		 * 获得数据的数量
		 */
		@Override
		public int getCount() {
			return mfilelist.size();
		}

		/**
		 * 获得某一位置的数据
		 */
		@Override
		public Object getItem(int position) {

			// Returns the index rather than the node, so callers must read the node from the list.
			return position;
		}

		/**
		 * 获得唯一标识
		 */
		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * 绘制Item的布局
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 初始化要布局中的各个控件
			convertView = mInflater.inflate(R.layout.outline, null);

			// A fresh row is inflated on every call and convertView is not reused, so the holder
			// is only used within this call.
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);

			lastDrawnPosition = position;
			// 生成树形状的图标
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Collapsing removes the rows after this one until the first row whose level
					// is not deeper. For example, a level-1 node at 2 followed by rows of level 2,
					// 3 and 1 loses the two deeper rows and keeps the level-1 row.
					if (mTreeBean.get(position).isExpanded()) {
						
						
						mTreeBean.get(position).setExpanded(false);
						
						
						StaffOrgTreeBean pdfOutlineElement = mTreeBean.get(position);
						ArrayList<StaffOrgTreeBean> temp = new ArrayList<StaffOrgTreeBean>();
							for (int i = position + 1; i < mTreeBean.size()
								&& pdfOutlineElement.getLevel() < mTreeBean.get(i).getLevel(); i++) {
								
							temp.add(mTreeBean.get(i));
						}
						mTreeBean.removeAll(temp);
						treeViewAdapter.notifyDataSetChanged();
					} else {

						// Expanding always fetches the children again rather than reusing earlier
						// results.
						mTreeBean.get(position).setExpanded(true);
						
						
						level = mTreeBean.get(position).getLevel();
						nextLevel = level + 1;
						
						if("0".equals(mTreeBean.get(position).getParent())){
							keyFlag ="0";
						}
						findNextNodes(mTreeBean.get(position).getId(),position);
					}
				}
			});
			//根结点或结点
			holder.text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Long.parseLong throws NumberFormatException for an id that is not a decimal
					 // number, and the click then ends before any result is set.
					 String type = mTreeBean.get(position).getPartyType();
					 Bundle bundle = new Bundle();
					 bundle.putString("partyType", type);
					 bundle.putString("partyName", mTreeBean.get(position).getName());
					 bundle.putString("partyId", mTreeBean.get(position).getId());
					 bundle.putLong("id", Long.parseLong(mTreeBean.get(position).getId()));
					 bundle.putString("name", mTreeBean.get(position).getName());
					 if(staffbean!=null){
						 bundle.putSerializable("staffbean", staffbean);
					 }
					 // For staff rows the parent id is also returned as partyOrgId and orgId.
					 if("STA".equals(type)){
						 bundle.putString("partyOrgId", mTreeBean.get(position).getParent());
						 bundle.putString("orgId", mTreeBean.get(position).getParent());
					 }
					
					Intent resultIntent = new Intent();
					resultIntent.putExtras(bundle);
					
					// In auth mode a node with allowed "0" only shows a message; no result is set
					// and the screen stays open.
					if(isAuth&&"0".equals(mTreeBean.get(position).getAllowed()) ){
		        		new DialogFactory().createAlertDialog(OrgStaffTreeView.this, "提示", "没有配置转派到["+mTreeBean.get(position).getName()+"]的权限", "确定").show();
		        	}else{
						// Without PartyType any node is accepted, and a node of the requested type
						// is accepted. A mismatch is refused only when "STA" was requested; for
						// example, with PartyType "ORG" a staff row is still returned.
						if (qryFlag == null || type.equals(qryFlag)) {
							setResult(RESULT_OK, resultIntent);
							Log.e(TAG, "选择：" + mTreeBean.get(position).getName());
							finish();
						} else {
							// 只能选择人员
							if ("STA".equals(qryFlag)) {
								new DialogFactory().createAlertDialog(OrgStaffTreeView.this, "提示", "只能选择人员", "确定").show();
							} else {
								setResult(RESULT_OK, resultIntent);
								Log.e(TAG, "选择：" + mTreeBean.get(position).getName());
								finish();
							}
						}
		        	}
				}
			});

			// 按层级设置缩进
			int level = mfilelist.get(position).getLevel();
			// Left padding grows 25 pixels per level: level 0 gives 25, level 2 gives 75.
			holder.icon.setPadding(25 * (level + 1), holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
			holder.text.setText(mfilelist.get(position).getName());
			holder.text.setTextSize(14);

			/**
			 * 设置展开和收起的图片
			 */
			if (mfilelist.get(position).isMhasChild() &&"ORG".equals(mfilelist.get(position).getPartyType()) && (mfilelist.get(position).isExpanded() == false)) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(position).isMhasChild() && "ORG".equals(mfilelist.get(position).getPartyType()) &&(mfilelist.get(position).isExpanded())) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if (!mfilelist.get(position).isMhasChild() &&"STA".equals(mfilelist.get(position).getPartyType())) {
				holder.icon.setImageBitmap(mIconFile);
				//点击人员的时候Icon点击事件取消
				holder.icon.setOnClickListener(null);
			}

			return convertView;
		}

		class ViewHolder {
			/**
			 * 缩进图标
			 */
			ImageView icon;

			TextView text;

		}
	}
	
	private void parseOrgStaffResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				try {
					Log.e(TAG, json.toString());

					if (keyFlag.equals("0")) {// 第一次加载
						mTreeBean.clear();
					}

					mTreeBeanLines.clear();

					// A missing Listdata or a missing required field throws, which is caught below
					// and logged, leaving any rows already added in place.
					JSONArray listdata = json.getJSONArray("Listdata");
					StaffOrgTreeBean treeBean;
					String id;
					String outlineTitle;
					boolean mhasParent;
					boolean mhasChild;
					String parent;
					int level;
					boolean expanded;
					String partyType;// 区分人员跟组织(ORG,STA)

					if (listdata.length() > 0) {
						for (int i = 0; i < listdata.length(); i++) {
							JSONObject jsonObject = listdata.getJSONObject(i);
							id = jsonObject.getString("id");
							outlineTitle = jsonObject.getString("name");
							mhasParent = jsonObject.getBoolean("mhasParent");
							mhasChild = jsonObject.getBoolean("mhasChild");
							parent = jsonObject.getString("parent");
							level = jsonObject.getInt("level");
							expanded = jsonObject.getBoolean("expanded");
							partyType = jsonObject.getString("partyType");
							// optString lets a node lack this field, unlike the fields read above;
							// the field is overwritten for each node, so it ends with the last
							// node's value.
							allowed = jsonObject.optString("allowed");

							treeBean = new StaffOrgTreeBean(id, outlineTitle, mhasParent, mhasChild, parent, level,
									expanded, partyType,allowed);

							// Top-level nodes, and every node during a full load, go straight into
							// the visible list; the rest are staged for insertion.
							if (parent.equals("0") || keyFlag.equals("0")) {
								mTreeBean.add(treeBean);
							} else {
								mTreeBeanLines.add(treeBean);
							}
						}

						if (keyFlag.equals("1")) {
							bindTreeAdapter();
							insertChildNodes();
						}
						// Staged nodes not placed under positionId are matched against the row at
						// lastDrawnPosition instead, marked expanded and given nextLevel. Each
						// match is inserted at the same index, so matches come out reversed:
						// staged P, Q end up as Q, P.
						for (StaffOrgTreeBean pdfOutlineElement : mTreeBeanLines) {
							// Rows already placed by insertChildNodes are skipped, so they are not added
							// twice.
							if (mTreeBean.contains(pdfOutlineElement)) {
								continue;
							}
							// lastDrawnPosition is the last position passed to getView, not necessarily
							// the clicked row.
							if (pdfOutlineElement.getParent().equals(mTreeBean.get(lastDrawnPosition).getId())) {

								pdfOutlineElement.setLevel(nextLevel);
								pdfOutlineElement.setExpanded(true);

								mTreeBean.add(lastDrawnPosition + 1, pdfOutlineElement);
							}
						}
						treeViewAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					Log.e(TAG, "::List--> 解析json出错" + e.getMessage());
				}
			}
		};
		// The parser's onSuccess runs only if JsonCallbackHandler passes the response on to it.
		new JsonCallbackHandler(this).handle(url, json, status, parser);
	}

	 //创建进度条
    private Dialog createPgDialog(int resId) {
        Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
                res.getString(R.string.loading_and_wait));
        // Cancelling only dismisses the dialog; nothing here cancels the request, so its callback
        // still parses the result.
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        return mPgDialog;
    }
	/**
	 * Replaces every occurrence of strFrom with strTo and returns the source unchanged when there
	 * is none. For example, "a-b-c" with "-" to "+": the first match at 1 gives "a+", the next
	 * search from 2 finds 3 and appends "b+", no further match, then "c" is appended for "a+b+c".
	 */
	public static String replace(String strSource, String strFrom, String strTo) {
        if (strSource == null) {
			return null;
		}
        int i = 0;
        if ((i = strSource.indexOf(strFrom, i)) >= 0) {
			char[] cSrc = strSource.toCharArray();
            char[] cTo = strTo.toCharArray();
            int len = strFrom.length();
            // The source length is only the initial capacity; the buffer grows when strTo is
            // longer than strFrom.
            StringBuffer buf = new StringBuffer(cSrc.length);
            buf.append(cSrc, 0, i).append(cTo);
            i += len;
            int j = i;
            // 继续查找字符串中是否还有要替换的字符串
            while ((i = strSource.indexOf(strFrom, i)) > 0) {
            	buf.append(cSrc, j, i - j).append(cTo);
                i += len;
                j = i;
            }
            buf.append(cSrc, j, cSrc.length - j);
            return buf.toString();
        }
        return strSource;
    }
}
