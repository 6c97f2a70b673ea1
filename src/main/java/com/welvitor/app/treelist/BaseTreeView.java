package com.welvitor.app.treelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表：点击有子节点的节点展开/收起，点击叶子节点回调监听；行由子类给出的适配器绘制
 */
public abstract class BaseTreeView<A extends BaseAdapter> extends ListView implements AdapterView.OnItemClickListener {

	public interface LeafClickListener<A> {
		void onLastLevelItemClick(int position, A adapter);
	}

	private List<TreeElement> allElements = new ArrayList<TreeElement>();
	private List<TreeElement> shownElements = new ArrayList<TreeElement>();
	private A adapter;
	private LeafClickListener<A> lastLevelItemClickCallBack;

	public BaseTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	protected abstract A newAdapter(Context context, List<TreeElement> shownElements);

	public void initData(Context context, List<TreeElement> elements) {
		allElements = elements;
		shownElements = TreeNodes.shown(elements);
		adapter = newAdapter(context, shownElements);
		setAdapter(adapter);
	}

	public void setLastLevelItemClickCallBack(LeafClickListener<A> callBack) {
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
