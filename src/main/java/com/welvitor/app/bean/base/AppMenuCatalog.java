package com.welvitor.app.bean.base;

import java.io.Serializable;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 菜单目录（APP_MENU_CATALOG）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppMenuCatalog implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long menuCatalogId;
	private String catalogName;
	private Integer catalogIndex;
	private String catalogIconUri;
	private Long staffId;
	private Long jobId;

	public Long getMenuCatalogId() {
		return menuCatalogId;
	}

	public void setMenuCatalogId(Long menuCatalogId) {
		this.menuCatalogId = menuCatalogId;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public Integer getCatalogIndex() {
		return catalogIndex;
	}

	public void setCatalogIndex(Integer catalogIndex) {
		this.catalogIndex = catalogIndex;
	}

	public String getCatalogIconUri() {
		return catalogIconUri;
	}

	public void setCatalogIconUri(String catalogIconUri) {
		this.catalogIconUri = catalogIconUri;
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
}
