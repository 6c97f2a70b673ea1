package com.welvitor.app.treelist;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * 与TreeView相同的树形列表，行由LargeFaultTreeViewAdapter绘制
 */
public class LargeFaultTreeView extends BaseTreeView<LargeFaultTreeViewAdapter> {

	public interface LastLevelItemClickListener extends LeafClickListener<LargeFaultTreeViewAdapter> {
	}

	public LargeFaultTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected LargeFaultTreeViewAdapter newAdapter(Context context, List<TreeElement> shownElements) {
		return new LargeFaultTreeViewAdapter(context, shownElements);
	}
}
