package com.welvitor.app.bean;

import java.io.Serializable;

/**
 * 组织/人员树节点
 */
public class StaffOrgTreeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean mhasParent;
	private boolean mhasChild;
	private String parent;
	private int level;
	private boolean expanded;
	/** 区分人员跟组织(ORG,STA) */
	private String partyType;
	private String allowed;

	public StaffOrgTreeBean(String id, String name, boolean mhasParent,
			boolean mhasChild, String parent, int level, boolean expanded,
			String partyType, String allowed) {
		this.id = id;
		this.name = name;
		this.mhasParent = mhasParent;
		this.mhasChild = mhasChild;
		this.parent = parent;
		this.level = level;
		this.expanded = expanded;
		this.partyType = partyType;
		this.allowed = allowed;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public String getParent() {
		return parent;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public String getPartyType() {
		return partyType;
	}

	public String getAllowed() {
		return allowed;
	}
}
