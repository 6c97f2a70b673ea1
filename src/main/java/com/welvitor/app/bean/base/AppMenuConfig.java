package com.welvitor.app.bean.base;

import java.io.Serializable;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 菜单配置（APP_MENU_CONFIG）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppMenuConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long menuConfigId;
	private Long menuId;
	private Integer menuType;
	private String menuUri;
	private String menuParam;
	private String configCode;
	private Integer isMain;

	public Long getMenuConfigId() {
		return menuConfigId;
	}

	public void setMenuConfigId(Long menuConfigId) {
		this.menuConfigId = menuConfigId;
	}

	public Long getMenuId() {
		return menuId;
	}

	public void setMenuId(Long menuId) {
		this.menuId = menuId;
	}

	public Integer getMenuType() {
		return menuType;
	}

	public void setMenuType(Integer menuType) {
		this.menuType = menuType;
	}

	public String getMenuUri() {
		return menuUri;
	}

	public void setMenuUri(String menuUri) {
		this.menuUri = menuUri;
	}

	public String getMenuParam() {
		return menuParam;
	}

	public void setMenuParam(String menuParam) {
		this.menuParam = menuParam;
	}

	public String getConfigCode() {
		return configCode;
	}

	public void setConfigCode(String configCode) {
		this.configCode = configCode;
	}

	public Integer getIsMain() {
		return isMain;
	}

	public void setIsMain(Integer isMain) {
		this.isMain = isMain;
	}
}
