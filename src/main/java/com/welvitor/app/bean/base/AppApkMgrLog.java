package com.welvitor.app.bean.base;

import java.io.Serializable;

/**
 * 应用安装/卸载日志（APP_APK_MGR_LOG）
 */
public class AppApkMgrLog implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long apkMgrLogId;
	private String appId;
	private String packageName;
	private Integer appMgrStatus;
	private String optTime;
	private Integer versionCode;
	private String versionName;

	public void setApkMgrLogId(Long apkMgrLogId) {
		this.apkMgrLogId = apkMgrLogId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Integer getAppMgrStatus() {
		return appMgrStatus;
	}

	public void setAppMgrStatus(Integer appMgrStatus) {
		this.appMgrStatus = appMgrStatus;
	}

	public String getOptTime() {
		return optTime;
	}

	public void setOptTime(String optTime) {
		this.optTime = optTime;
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
}
