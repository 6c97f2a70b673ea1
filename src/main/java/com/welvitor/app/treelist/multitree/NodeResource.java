package com.welvitor.app.treelist.multitree;

/**
 * 多级树一个节点的原始数据；parentId为"-1"表示根节点
 */
public class NodeResource {

	protected String parentId;
	protected String id;
	protected String name;
	protected String value;
	protected String type;
	protected int iconRes;

	public NodeResource(String parentId, String id, String name, String value,
			String type, int iconRes) {
		this.parentId = parentId;
		this.id = id;
		this.name = name;
		this.value = value;
		this.type = type;
		this.iconRes = iconRes;
	}
}
