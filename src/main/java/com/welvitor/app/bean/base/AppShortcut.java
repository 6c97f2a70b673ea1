package com.welvitor.app.bean.base;

import java.io.Serializable;

/**
 * 快捷方式（APP_SHORTCUT）
 */
public class AppShortcut implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long shortcutId;
	private Long staffId;
	private Long jobId;
	private Long menuId;
	private Integer shortcutIndex;

	public void setShortcutId(Long shortcutId) {
		this.shortcutId = shortcutId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	public void setShortcutIndex(Integer shortcutIndex) {
		this.shortcutIndex = shortcutIndex;
	}
}
