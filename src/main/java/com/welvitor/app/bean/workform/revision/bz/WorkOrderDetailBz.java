package com.welvitor.app.bean.workform.revision.bz;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 障碍工单详情（服务器返回的 workorderDetail）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkOrderDetailBz implements Serializable {
	private static final long serialVersionUID = 1L;

	private String workOrderCode;
	private String workOrderServiceName;
	private String workOrderServiceNbr;
	private String workOrderCustName;
	private String workOrderCustLinkPhone;
	private String workOrderAddress;
	private String workOrderSubscribeTime;
	private String workOrderAccount;
	private String workOrderAcceptTime;
	private Long workOrderId;
	private String workOrderType;

	public String getWorkOrderCode() {
		return workOrderCode;
	}

	public void setWorkOrderCode(String workOrderCode) {
		this.workOrderCode = workOrderCode;
	}

	public String getWorkOrderServiceName() {
		return workOrderServiceName;
	}

	public void setWorkOrderServiceName(String workOrderServiceName) {
		this.workOrderServiceName = workOrderServiceName;
	}

	public String getWorkOrderServiceNbr() {
		return workOrderServiceNbr;
	}

	public void setWorkOrderServiceNbr(String workOrderServiceNbr) {
		this.workOrderServiceNbr = workOrderServiceNbr;
	}

	public String getWorkOrderCustName() {
		return workOrderCustName;
	}

	public void setWorkOrderCustName(String workOrderCustName) {
		this.workOrderCustName = workOrderCustName;
	}

	public String getWorkOrderCustLinkPhone() {
		return workOrderCustLinkPhone;
	}

	public void setWorkOrderCustLinkPhone(String workOrderCustLinkPhone) {
		this.workOrderCustLinkPhone = workOrderCustLinkPhone;
	}

	public String getWorkOrderAddress() {
		return workOrderAddress;
	}

	public void setWorkOrderAddress(String workOrderAddress) {
		this.workOrderAddress = workOrderAddress;
	}

	public String getWorkOrderSubscribeTime() {
		return workOrderSubscribeTime;
	}

	public void setWorkOrderSubscribeTime(String workOrderSubscribeTime) {
		this.workOrderSubscribeTime = workOrderSubscribeTime;
	}

	public String getWorkOrderAccount() {
		return workOrderAccount;
	}

	public void setWorkOrderAccount(String workOrderAccount) {
		this.workOrderAccount = workOrderAccount;
	}

	public String getWorkOrderAcceptTime() {
		return workOrderAcceptTime;
	}

	public void setWorkOrderAcceptTime(String workOrderAcceptTime) {
		this.workOrderAcceptTime = workOrderAcceptTime;
	}

	public Long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(Long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public String getWorkOrderType() {
		return workOrderType;
	}

	public void setWorkOrderType(String workOrderType) {
		this.workOrderType = workOrderType;
	}
}
