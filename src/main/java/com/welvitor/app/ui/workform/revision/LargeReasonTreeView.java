/*
 * Shows a picker that fetches a list of reason nodes from a remote query and displays them as an
 * indented tree in a ListView. onCreate sends the request, and the response handler fills
 * mTreeBean, the same list the adapter reads. Tapping a folder icon collapses a node by moving its
 * deeper rows into mTreeBeanLines, or expands it by inserting the nodes there whose parent
 * matches. Tapping a row's text returns its name and numeric id as the activity result and
 * finishes. A static replace helper substitutes substrings.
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

public class LargeReasonTreeView extends BaseActivity {

	/**
	 * Rows currently shown, in display order; the adapter holds this same list, so each change
	 * needs notifyDataSetChanged to appear.
	 */
	private ArrayList<StaffOrgTreeBean> mTreeBean = new ArrayList<StaffOrgTreeBean>();
	/**
	 * Holds nodes removed by collapsing; expanding looks up children here by parent id.
	 */
	private ArrayList<StaffOrgTreeBean> mTreeBeanLines = new ArrayList<StaffOrgTreeBean>();
	private ListView listview;
	private int level;
	private int nextLevel;
	private TreeViewAdapter treeViewAdapter = null;
	private String qryFlag;
	private int lastDrawnPosition;
	private String keyFlag;
	/**
	 * Index in mTreeBean of the node being expanded, set by the icon click just before
	 * insertChildNodes reads it.
	 */
	private int positionId;
	private String parentId;
	private Resources res;
	private Dialog mPgDialog;
	private static final String TAG = "LargeReasonTreeView";
	private static final int FIND_TREE_NODE=2;
	private static final int SEARCH_TYPE_MAIN=1;
	private Boolean isAuth = false;
	private Boolean isFirst=false;
	private AjaxCallback<JSONObject> qryTreeCallback;
	private AjaxCallback<JSONObject> qryTreeNodeCallback; 
	/**
	 * Takes the "allowed" value of the last row parsed, or an empty string when that key is
	 * absent.
	 */
	private String   allowed="0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSupportActionBar("人员组织树", true, false);
		setContentView(R.layout.org_staff_treeview);
		res = getResources();
		listview = (ListView) findViewById(R.id.tree_ListView01);
		// The request is asynchronous, so the adapter below binds to the still-empty list and rows
		// arrive later through the callback.
		initialData();
		bindTreeAdapter();
	}

	/** 初始化数据 */
	private void initialData() {
		JSONObject json = new JSONObject();

		try {
			// Kept in a field so the response callback can dismiss it.
			mPgDialog = createPgDialog(R.string.loading_and_wait);
			mPgDialog.show();
			// The query body carries parentId under the key "OrgId".
			json.put("OrgId", parentId);
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:7003/MOBILE/api/client/xj/tree/largefault/reason/query",
					json);
			qryTreeCallback = new JsonAjaxCallback<JSONObject>() {
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// Dismissed before parsing, so the dialog closes even when parsing throws.
					mPgDialog.dismiss(); 
					parseOrgStaffResult(url, json, status);
				}
			};
			Log.e(TAG, json.toString());
			aQuery.ajax("http://203.0.113.10:7003/MOBILE/api/client/xj/tree/largefault/reason/query", params, JSONObject.class, qryTreeCallback);

		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/** 显示树节点 */
	private void bindTreeAdapter() {
		// Builds a new adapter over mTreeBean each time it is called; edits to mTreeBean show
		// after notifyDataSetChanged.
		listview = (ListView) findViewById(R.id.tree_ListView01);
		treeViewAdapter = new TreeViewAdapter(LargeReasonTreeView.this,
				R.layout.outline, mTreeBean);
		listview.setAdapter(treeViewAdapter);
	}

	/**
	 * Each node in mTreeBeanLines whose parent equals the expanded node's id gets level+1, is
	 * marked collapsed and is inserted after it, in mTreeBeanLines order; e.g. expanding index 3
	 * with two matches puts them at 4 and 5. The nodes are not removed from mTreeBeanLines.
	 */
	private void insertChildNodes() {
		mTreeBean.get(positionId).setExpanded(true);
		int level = mTreeBean.get(positionId).getLevel();
		int nextLevel = level + 1;
		// Counts inserted children so each goes after the previous one.
		int m = 1;
		for (StaffOrgTreeBean node : mTreeBeanLines) {
			if (node.getParent().equals(mTreeBean.get(positionId).getId())) {
				node.setLevel(nextLevel);
				node.setExpanded(false);
				mTreeBean.add(positionId + m, node);
				m++;
			}
		}
		treeViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 处理下载结果
	 */
	private void parseOrgStaffResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonCallbackHandler parser = new JsonCallbackHandler(this);
		JsonResultParser result = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject result) throws Exception {
				try {
					Log.e(TAG, result.toString());
					// The shown list is cleared only when keyFlag is "0"; otherwise parsed rows
					// are appended after existing ones.
					if("0".equals(keyFlag)){
						mTreeBean.clear();
					}
					// Collapsed nodes stored earlier are dropped on each successful response.
					mTreeBeanLines.clear();
					// Each element needs id, name, mhasParent, mhasChild, parent, level, expanded
					// and partyType; a missing key throws, the catch logs it, and rows parsed so
					// far stay in mTreeBean.
					JSONArray listdata = result.getJSONArray("Listdata");
					// An empty array leaves the list and adapter untouched.
					if (listdata.length() > 0) {
						String outlineTitle;
						for (int i = 0; i < listdata.length(); i++) {
							JSONObject jsonObject = listdata.getJSONObject(i);
							String id = jsonObject.getString("id");
							outlineTitle = jsonObject.getString("name");
							boolean mhasParent = jsonObject.getBoolean("mhasParent");
							boolean mhasChild = jsonObject.getBoolean("mhasChild");
							String parent = jsonObject.getString("parent");
							int level = jsonObject.getInt("level");
							boolean expanded = jsonObject.getBoolean("expanded");
							String partyType = jsonObject.getString("partyType");
							allowed = jsonObject.optString("allowed");
							
							StaffOrgTreeBean pdfOutlineElement = new StaffOrgTreeBean(id,outlineTitle,
									mhasParent, mhasChild, 
									parent, level, expanded, partyType, allowed);
							mTreeBean.add(pdfOutlineElement);
						}	
						bindTreeAdapter();
						treeViewAdapter.notifyDataSetChanged();
					}
				} catch (Exception ex) {
					Log.e(TAG, "::List--> 解析json出错" + ex.getMessage());
				}
			}
		};
		parser.handle(url, json, status, result);
	}

	/**
	 * Draws each row with an icon indented by level: a closed or open folder for ORG nodes with
	 * children, chosen by expanded, and a person icon for STA leaves.
	 */
	private class TreeViewAdapter extends ArrayAdapter {

		private List<StaffOrgTreeBean> mfilelist;
		private LayoutInflater mInflater;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		private Bitmap mIconFile;

		public TreeViewAdapter(Context context, int textViewResourceId,
				List objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(context.getResources(),R.drawable.org_flodernotopen);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),R.drawable.org_floderopen);
			mIconFile = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_people);
		}

		@Override
		public int getCount() {
			// mfilelist is the list passed in, mTreeBean, so the count follows its changes.
			return mfilelist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean; click handlers read mTreeBean directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			convertView = mInflater.inflate(R.layout.outline, null);
			ViewHolder holder = new ViewHolder();

			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);

			lastDrawnPosition = position;
			// 点击图标展开或收起子节点
			holder.icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Collapse: collects the consecutive rows after this one with a deeper level,
					// i.e. its visible descendants. E.g. level 1 at index 2 followed by levels 2,
					// 3, 2, 1 removes indexes 3 to 5.
					if (mTreeBean.get(position).isExpanded()) {
						mTreeBean.get(position).setExpanded(false);
						StaffOrgTreeBean node = mTreeBean.get(position);
						ArrayList<StaffOrgTreeBean> temp = new ArrayList<StaffOrgTreeBean>();
						for (int i = position + 1; i < mTreeBean.size()
								&& node.getLevel() < mTreeBean.get(i)
										.getLevel(); i++) {
							temp.add(mTreeBean.get(i));
						}
						mTreeBean.removeAll(temp);
						// Removing before adding keeps a node from appearing twice in
						// mTreeBeanLines, so a later expand finds each child once.
						mTreeBeanLines.removeAll(temp);
						mTreeBeanLines.addAll(temp);
						treeViewAdapter.notifyDataSetChanged();
					} else {
						mTreeBean.get(position).setExpanded(true);

						// These fields are set for the expand; insertChildNodes computes its own
						// local level values.
						level = mTreeBean.get(position).getLevel();
						nextLevel = level + 1;

						Log.e(TAG, "选择：" + mTreeBean.get(position).getName());
						positionId = position;
						insertChildNodes();
					}
				}
			});

			holder.text.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("name", mTreeBean.get(position).getName());
					bundle.putLong("id",
							Long.parseLong(mTreeBean.get(position).getId()));
					Log.e(TAG, "选择：" + mTreeBean.get(position).getName());
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			// 设置样式
			int scale = mfilelist.get(position).getLevel();
			// Left padding is 25 pixels times level plus one, so level 0 gets 25 and level 2 gets
			// 75.
			holder.icon.setPadding((scale + 1) * 25, holder.icon
					.getPaddingTop(), 0, holder.icon.getPaddingBottom());
			// 文字
			holder.text.setText(mfilelist.get(position).getName());
			holder.text.setTextSize(14);
			// 图片
			if (mfilelist.get(position).isMhasChild()
					&& "ORG".equals(mfilelist.get(position).getPartyType())
					&& mfilelist.get(position).isExpanded() == false) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(position).isMhasChild()
					&& "ORG".equals(mfilelist.get(position).getPartyType())
					&& mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if (!mfilelist.get(position).isMhasChild()
					&& "STA".equals(mfilelist.get(position).getPartyType())) {
				holder.icon.setImageBitmap(mIconFile);
				// Leaves drop the icon listener so tapping their icon does nothing.
				holder.icon.setOnClickListener(null);
			}
			return convertView;
		}

		class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}

	private Dialog createPgDialog(int message) {
		// Builds the progress dialog through DialogFactory with the loading text; cancelling
		// simply dismisses it.
		DialogFactory dialogFactory = new DialogFactory();
		Dialog mPgDialog = dialogFactory.createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}

	/*
	 * 字符串替换函数
	 */
	public static String replace(String strSource, String strFrom, String strTo) {
		// 如果源字符串为空，则直接返回
		if (strSource == null) {
			return null;
		}
		// Returns strSource with each occurrence of strFrom replaced by strTo; a null source gives
		// null and a source without strFrom is returned unchanged. E.g. "a-b-c", "-", "+": first
		// match at 1 gives "a+", i=j=2; next at 3 appends "b+", i=j=4; no more matches, so "c" is
		// appended, giving "a+b+c".
		int i = 0;
		// 从指定的位置开始查找是否包含指定的字符串
		if ((i = strSource.indexOf(strFrom, i)) >= 0) {
			char[] cSrc = strSource.toCharArray();
			char[] cTo = strTo.toCharArray();
			// 查找字符串的长度
			int len = strFrom.length();
			StringBuffer buf = new StringBuffer(cSrc.length);
			// 将查找字符串之前的内容写入到String中
			buf.append(cSrc, 0, i).append(cTo);
			// i and j both move past the match; j marks where the next unmatched text begins.
			i += len;
			int j = i;
			// 从指定的位置开始查找是否包含指定的字符串
			while ((i = strSource.indexOf(strFrom, i)) > 0) {
				buf.append(cSrc, j, i - j).append(cTo);
				i += len;
				j = i;
			}
			// Copies whatever follows the last match.
			buf.append(cSrc, j, cSrc.length - j);
			return buf.toString();
		}
		return strSource;
	}
}
