package com.welvitor.app.bean.base;

import java.io.Serializable;

/**
 * 每日流量记录（APP_FLOW_COUNT）
 */
public class AppFlowCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long flowCountBytes;
	private String flowCountDate;

	public Long getFlowCountBytes() {
		return flowCountBytes;
	}

	public void setFlowCountBytes(Long flowCountBytes) {
		this.flowCountBytes = flowCountBytes;
	}

	public String getFlowCountDate() {
		return flowCountDate;
	}

	public void setFlowCountDate(String flowCountDate) {
		this.flowCountDate = flowCountDate;
	}
}
