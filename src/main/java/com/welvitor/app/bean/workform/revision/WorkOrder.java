package com.welvitor.app.bean.workform.revision;

import java.io.Serializable;

/**
 * 工单
 */
public class WorkOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long workOrderId;
	private String serviceName;
	private String limitDate;

	public Object getWorkOrderId() {
		return workOrderId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getLimitDate() {
		return limitDate;
	}
}
