package com.welvitor.app.treelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 与TreeView相同的树形列表，行由LargeFaultTreeViewAdapter绘制
 */
public class LargeFaultTreeView extends ListView implements AdapterView.OnItemClickListener {

	public interface LastLevelItemClickListener {
		void onLastLevelItemClick(int position, LargeFaultTreeViewAdapter adapter);
	}

	private List<TreeElement> allElements = new ArrayList<TreeElement>();
	private List<TreeElement> shownElements = new ArrayList<TreeElement>();
	private LargeFaultTreeViewAdapter adapter;
	private LastLevelItemClickListener lastLevelItemClickCallBack;

	public LargeFaultTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	public void initData(Context context, List<TreeElement> elements) {
		allElements = elements;
		shownElements = TreeNodes.shown(elements);
		adapter = new LargeFaultTreeViewAdapter(context, shownElements);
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
