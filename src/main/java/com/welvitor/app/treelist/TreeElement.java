package com.welvitor.app.treelist;

/**
 * 树的一个节点，由一行 "id-level-title-fold-hasChild-hasParent-parentId" 解析得到（见TreeElementParser）。
 * fold为true表示该节点已展开。
 */
public class TreeElement {

	private String id;
	private int level;
	private String title;
	private boolean fold;
	private boolean hasChild;
	private boolean hasParent;
	private String parentId;

	public TreeElement(String id, int level, String title, boolean fold,
			boolean hasChild, boolean hasParent, String parentId) {
		this.id = id;
		this.level = level;
		this.title = title;
		this.fold = fold;
		this.hasChild = hasChild;
		this.hasParent = hasParent;
		this.parentId = parentId;
	}

	public String getId() {
		return id;
	}

	public int getLevel() {
		return level;
	}

	public String getTitle() {
		return title;
	}

	public boolean isFold() {
		return fold;
	}

	public void setFold(boolean fold) {
		this.fold = fold;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public String getParentId() {
		return parentId;
	}
}
