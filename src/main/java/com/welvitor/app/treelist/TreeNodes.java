package com.welvitor.app.treelist;

import java.util.ArrayList;
import java.util.List;

/**
 * TreeView、LargeFaultTreeView共用：从全部节点中求出显示的节点，展开与收起
 */
class TreeNodes {

	/** 根节点（父节点不在列表中的节点）及已展开节点的子孙 */
	static List<TreeElement> shown(List<TreeElement> all) {
		List<String> ids = new ArrayList<String>();
		for (TreeElement e : all) {
			ids.add(e.getId());
		}
		List<TreeElement> shown = new ArrayList<TreeElement>();
		for (TreeElement e : all) {
			if (!ids.contains(e.getParentId())) {
				add(all, shown, e);
			}
		}
		return shown;
	}

	/** 点击了有子节点的节点：已展开则收起，否则展开 */
	static void toggle(List<TreeElement> all, List<TreeElement> shown, int position) {
		TreeElement e = shown.get(position);
		if (e.isFold()) {
			e.setFold(false);
			while (position + 1 < shown.size()
					&& shown.get(position + 1).getLevel() > e.getLevel()) {
				shown.remove(position + 1);
			}
		} else {
			e.setFold(true);
			List<TreeElement> sub = new ArrayList<TreeElement>();
			for (TreeElement c : all) {
				if (e.getId().equals(c.getParentId())) {
					add(all, sub, c);
				}
			}
			shown.addAll(position + 1, sub);
		}
	}

	private static void add(List<TreeElement> all, List<TreeElement> out, TreeElement e) {
		out.add(e);
		if (e.isFold()) {
			for (TreeElement c : all) {
				if (e.getId().equals(c.getParentId())) {
					add(all, out, c);
				}
			}
		}
	}
}
