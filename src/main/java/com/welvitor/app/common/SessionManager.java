package com.welvitor.app.common;

import com.welvitor.app.bean.base.JobInfo;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.base.StaffInfo;

/**
 * 会话管理：读取AppContext.getSession()写入的同一个会话
 */
public class SessionManager {

	private static final SessionManager instance = new SessionManager();

	private final Session session = new Session();

	private String loginUserName;

	private SessionManager() {
	}

	public static SessionManager getInstance() {
		return instance;
	}

	public Session getSession() {
		return session;
	}

	public StaffInfo getStaffInfo() {
		return session.getStaffInfo();
	}

	public JobInfo getCurrentJob() {
		return session.getCurrentJob();
	}

	public Long getStaffId() {
		return session.getStaffInfo() == null ? null : session.getStaffInfo().getStaffId();
	}

	public String getStaffName() {
		return session.getStaffInfo() == null ? null : session.getStaffInfo().getStaffName();
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	/** 登录用户名，即登录时保存的用户名 */
	public String getUsername() {
		return loginUserName;
	}

	public Long getJobId() {
		return session.getCurrentJob() == null ? null : session.getCurrentJob().getJobId();
	}

	public String getJobName() {
		return session.getCurrentJob() == null ? null : session.getCurrentJob().getJobName();
	}

	public Long getDefaultJobId() {
		return session.getDefaultJob() == null ? null : session.getDefaultJob().getJobId();
	}

	public Long getOrgId() {
		return session.getCurrentJob() == null ? null : session.getCurrentJob().getOrgId();
	}

	public Long getAreaId() {
		return session.getCurrentJob() == null ? null : session.getCurrentJob().getAreaId();
	}
}
