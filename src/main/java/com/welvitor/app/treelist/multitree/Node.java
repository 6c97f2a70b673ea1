package com.welvitor.app.treelist.multitree;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级树的节点：组织（ORG）可展开，其它类型为可选择的人员
 */
public class Node {

	private final NodeResource res;
	private final int level;
	private final List<Node> children = new ArrayList<Node>();
	private boolean expanded;

	public Node(NodeResource res, int level) {
		this.res = res;
		this.level = level;
	}

	public String getId() {
		return res.id;
	}

	public String getName() {
		return res.name;
	}

	public String getValue() {
		return res.value;
	}

	public String getType() {
		return res.type;
	}

	public int getIconRes() {
		return res.iconRes;
	}

	public int getLevel() {
		return level;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isOrg() {
		return "ORG".equals(res.type);
	}
}
