package com.welvitor.app.bean.base;

import java.io.Serializable;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 菜单（APP_MENU）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long menuId;
	private String menuName;
	private String menuIconUri;
	private Integer menuType;
	private Integer menuIndex;
	private Long menuCatalogId;
	private Long staffId;
	private Long jobId;
	private String latestSyncTime;
	private Long showNum;

	public Long getMenuId() {
		return menuId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuIconUri() {
		return menuIconUri;
	}

	public void setMenuIconUri(String menuIconUri) {
		this.menuIconUri = menuIconUri;
	}

	public Integer getMenuType() {
		return menuType;
	}

	public void setMenuType(Integer menuType) {
		this.menuType = menuType;
	}

	public Integer getMenuIndex() {
		return menuIndex;
	}

	public void setMenuIndex(Integer menuIndex) {
		this.menuIndex = menuIndex;
	}

	public Long getMenuCatalogId() {
		return menuCatalogId;
	}

	public void setMenuCatalogId(Long menuCatalogId) {
		this.menuCatalogId = menuCatalogId;
	}

	public Long getStaffId() {
		return staffId;
	}

	public void setStaffId(Long staffId) {
		this.staffId = staffId;
	}

	public Long getJobId() {
		return jobId;
	}

	public void setJobId(Long jobId) {
		this.jobId = jobId;
	}

	public String getLatestSyncTime() {
		return latestSyncTime;
	}

	public void setLatestSyncTime(String latestSyncTime) {
		this.latestSyncTime = latestSyncTime;
	}

	public Long getShowNum() {
		return showNum;
	}

	public void setShowNum(Long showNum) {
		this.showNum = showNum;
	}
}
