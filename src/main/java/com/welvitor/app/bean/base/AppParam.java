package com.welvitor.app.bean.base;

import java.io.Serializable;

/**
 * 系统字典（APP_PARAM）
 */
public class AppParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gcode;
	private Integer mcode;
	private String mname;

	public String getGcode() {
		return gcode;
	}

	public Integer getMcode() {
		return mcode;
	}

	public String getMname() {
		return mname;
	}
}
