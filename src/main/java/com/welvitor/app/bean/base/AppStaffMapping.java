package com.welvitor.app.bean.base;

import java.io.Serializable;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 人员与集成系统人员的映射（APP_STAFF_MAPPING）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppStaffMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long staffMappingId;
	private Long busiSysId;
	private Long staffId;
	private Long mappingStaffId;
	private String mappingStaffName;
	private Long mappingJobId;
	private String mappingJobName;
	private Long mappingRoleId;
	private String mappingRoleName;
	private String mappingUsername;

	public Long getStaffMappingId() {
		return staffMappingId;
	}

	public void setStaffMappingId(Long staffMappingId) {
		this.staffMappingId = staffMappingId;
	}

	public Long getBusiSysId() {
		return busiSysId;
	}

	public void setBusiSysId(Long busiSysId) {
		this.busiSysId = busiSysId;
	}

	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public Long getMappingStaffId() {
		return mappingStaffId;
	}

	public void setMappingStaffId(Long mappingStaffId) {
		this.mappingStaffId = mappingStaffId;
	}

	public String getMappingStaffName() {
		return mappingStaffName;
	}

	public void setMappingStaffName(String mappingStaffName) {
		this.mappingStaffName = mappingStaffName;
	}

	public Long getMappingJobId() {
		return mappingJobId;
	}

	public void setMappingJobId(Long mappingJobId) {
		this.mappingJobId = mappingJobId;
	}

	public String getMappingJobName() {
		return mappingJobName;
	}

	public void setMappingJobName(String mappingJobName) {
		this.mappingJobName = mappingJobName;
	}

	public Long getMappingRoleId() {
		return mappingRoleId;
	}

	public void setMappingRoleId(Long mappingRoleId) {
		this.mappingRoleId = mappingRoleId;
	}

	public String getMappingRoleName() {
		return mappingRoleName;
	}

	public void setMappingRoleName(String mappingRoleName) {
		this.mappingRoleName = mappingRoleName;
	}

	public String getMappingUsername() {
		return mappingUsername;
	}

	public void setMappingUsername(String mappingUsername) {
		this.mappingUsername = mappingUsername;
	}
}
