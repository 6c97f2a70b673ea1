package com.welvitor.app.bean.base;

import com.welvitor.app.bean.Entity;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 人员签到（APP_STAFF_SIGNIN），作为请求实体提交
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppStaffSignin extends Entity {

	private static final long serialVersionUID = 1L;

	private Long staffSigninId;
	private Long staffId;
	private String staffName;
	private String username;
	private String signinTime;
	private String longitude;
	private String latitude;
	private Integer signinType;
	private Integer signinStatus;
	private String signinAddr;
	private Integer croodsType;
	private String croodsName;
	private Long jobId;

	public Long getStaffSigninId() {
		return staffSigninId;
	}

	public void setStaffSigninId(Long staffSigninId) {
		this.staffSigninId = staffSigninId;
	}

	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSigninTime() {
		return signinTime;
	}

	public void setSigninTime(String signinTime) {
		this.signinTime = signinTime;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public Integer getSigninType() {
		return signinType;
	}

	public void setSigninType(Integer signinType) {
		this.signinType = signinType;
	}

	public Integer getSigninStatus() {
		return signinStatus;
	}

	public void setSigninStatus(Integer signinStatus) {
		this.signinStatus = signinStatus;
	}

	public String getSigninAddr() {
		return signinAddr;
	}

	public void setSigninAddr(String signinAddr) {
		this.signinAddr = signinAddr;
	}

	public Integer getCroodsType() {
		return croodsType;
	}

	public void setCroodsType(Integer croodsType) {
		this.croodsType = croodsType;
	}

	public String getCroodsName() {
		return croodsName;
	}

	public void setCroodsName(String croodsName) {
		this.croodsName = croodsName;
	}

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}
}
