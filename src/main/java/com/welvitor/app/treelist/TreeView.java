package com.welvitor.app.treelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表：点击有子节点的节点展开/收起，点击叶子节点回调LastLevelItemClickListener
 */
public class TreeView extends ListView implements AdapterView.OnItemClickListener {

	public interface LastLevelItemClickListener {
		void onLastLevelItemClick(int position, TreeViewAdapter adapter);
	}

	private List<TreeElement> allElements = new ArrayList<TreeElement>();
	private List<TreeElement> shownElements = new ArrayList<TreeElement>();
	private TreeViewAdapter adapter;
	private LastLevelItemClickListener lastLevelItemClickCallBack;

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	public void initData(Context context, List<TreeElement> elements) {
		allElements = elements;
		shownElements = TreeNodes.shown(elements);
		adapter = new TreeViewAdapter(context, shownElements);
		setAdapter(adapter);
	}

	public void setLastLevelItemClickCallBack(LastLevelItemClickListener callBack) {
		this.lastLevelItemClickCallBack = callBack;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!shownElements.get(position).isHasChild()) {
			if (lastLevelItemClickCallBack != null) {
				lastLevelItemClickCallBack.onLastLevelItemClick(position, adapter);
			}
			return;
		}
		TreeNodes.toggle(allElements, shownElements, position);
		adapter.notifyDataSetChanged();
	}
}
