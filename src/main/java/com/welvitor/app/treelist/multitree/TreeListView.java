package com.welvitor.app.treelist.multitree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多级树列表：点击组织展开/收起其下级，点击人员把它作为选择结果（SelectList）返回给宿主Activity
 */
public class TreeListView extends ListView implements AdapterView.OnItemClickListener {

	private final List<Node> shown = new ArrayList<Node>();
	private final NodeAdapter adapter = new NodeAdapter();

	public TreeListView(Context context, List<NodeResource> resources) {
		super(context);
		// 建立节点，按parentId挂到父节点下
		Map<String, NodeResource> byId = new HashMap<String, NodeResource>();
		for (NodeResource r : resources) {
			byId.put(r.id, r);
		}
		Map<String, Node> nodes = new HashMap<String, Node>();
		for (NodeResource r : resources) {
			nodes.put(r.id, new Node(r, levelOf(r, byId)));
		}
		for (NodeResource r : resources) {
			Node parent = nodes.get(r.parentId);
			if (parent == null) {
				shown.add(nodes.get(r.id));
			} else {
				parent.getChildren().add(nodes.get(r.id));
			}
		}
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	private static int levelOf(NodeResource r, Map<String, NodeResource> byId) {
		int level = 0;
		NodeResource p = byId.get(r.parentId);
		while (p != null && level < byId.size()) {
			level++;
			p = byId.get(p.parentId);
		}
		return level;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Node node = shown.get(position);
		if (node.isOrg()) {
			if (node.isExpanded()) {
				node.setExpanded(false);
				while (position + 1 < shown.size()
						&& shown.get(position + 1).getLevel() > node.getLevel()) {
					shown.remove(position + 1).setExpanded(false);
				}
			} else {
				node.setExpanded(true);
				shown.addAll(position + 1, node.getChildren());
			}
			adapter.notifyDataSetChanged();
			return;
		}
		Map<String, String> sel = new HashMap<String, String>();
		sel.put("id", node.getId());
		sel.put("name", node.getName());
		sel.put("type", node.getType());
		sel.put("value", node.getValue());
		List<Map> selList = new ArrayList<Map>();
		selList.add(sel);
		Bundle bundle = new Bundle();
		bundle.putSerializable("SelectList", (Serializable) selList);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		Activity activity = (Activity) getContext();
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	private class NodeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shown.size();
		}

		@Override
		public Object getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Node node = shown.get(position);
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(25 * (node.getLevel() + 1), 16, 16, 16);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(node.getIconRes());
			row.addView(icon);
			TextView text = new TextView(getContext());
			text.setText(node.getName());
			text.setPadding(16, 0, 0, 0);
			row.addView(text, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return row;
		}
	}
}
