package com.welvitor.app.bean.base;

import java.io.Serializable;

/**
 * 当前登录会话：员工信息、默认岗位与当前岗位
 */
public class Session implements Serializable {

	private static final long serialVersionUID = 1L;

	private StaffInfo staffInfo;

	private JobInfo defaultJob;

	private JobInfo currentJob;

	public StaffInfo getStaffInfo() {
		return staffInfo;
	}

	public void setStaffInfo(StaffInfo staffInfo) {
		this.staffInfo = staffInfo;
	}

	public JobInfo getDefaultJob() {
		return defaultJob;
	}

	public void setDefaultJob(JobInfo defaultJob) {
		this.defaultJob = defaultJob;
	}

	public JobInfo getCurrentJob() {
		return currentJob;
	}

	public void setCurrentJob(JobInfo currentJob) {
		this.currentJob = currentJob;
	}
}
