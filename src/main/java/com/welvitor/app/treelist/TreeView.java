package com.welvitor.app.treelist;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * 树形列表：点击有子节点的节点展开/收起，点击叶子节点回调LastLevelItemClickListener
 */
public class TreeView extends BaseTreeView<TreeViewAdapter> {

	public interface LastLevelItemClickListener extends LeafClickListener<TreeViewAdapter> {
	}

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected TreeViewAdapter newAdapter(Context context, List<TreeElement> shownElements) {
		return new TreeViewAdapter(context, shownElements);
	}
}
