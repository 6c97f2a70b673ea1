package com.welvitor.app.bean.base;

import java.io.Serializable;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 集成应用（APP_INTEGR_APP）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppIntegrApp implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long appId;
	private String appName;
	private Integer versionCode;
	private String versionName;
	private String downloadUrl;
	private String accessPackage;
	private Long busiSysId;

	public Long getAppId() {
		return appId;
	}

	public void setAppId(Long appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Integer getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getAccessPackage() {
		return accessPackage;
	}

	public void setAccessPackage(String accessPackage) {
		this.accessPackage = accessPackage;
	}

	public Long getBusiSysId() {
		return busiSysId;
	}

	public void setBusiSysId(Long busiSysId) {
		this.busiSysId = busiSysId;
	}
}
