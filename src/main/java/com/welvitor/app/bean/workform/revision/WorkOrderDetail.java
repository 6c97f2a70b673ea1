package com.welvitor.app.bean.workform.revision;

import java.io.Serializable;

/**
 * 工单详情中的一项：名称与值
 */
public class WorkOrderDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
