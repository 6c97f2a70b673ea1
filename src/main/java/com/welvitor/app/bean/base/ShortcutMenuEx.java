package com.welvitor.app.bean.base;

import java.io.Serializable;

/**
 * 快捷菜单及其所属目录
 */
public class ShortcutMenuEx implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long menuCatalogId;
	private String catalogName;
	private String catalogIconUri;
	private Integer catalogIndex;
	private Long menuId;
	private String menuName;
	private String menuIconUri;
	private Integer menuType;
	private Integer menuIndex;
	private Long staffId;
	private Long jobId;

	public void setMenuCatalogId(Long menuCatalogId) {
		this.menuCatalogId = menuCatalogId;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public void setCatalogIconUri(String catalogIconUri) {
		this.catalogIconUri = catalogIconUri;
	}

	public void setCatalogIndex(Integer catalogIndex) {
		this.catalogIndex = catalogIndex;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public void setMenuIconUri(String menuIconUri) {
		this.menuIconUri = menuIconUri;
	}

	public void setMenuType(Integer menuType) {
		this.menuType = menuType;
	}

	public void setMenuIndex(Integer menuIndex) {
		this.menuIndex = menuIndex;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}
}
