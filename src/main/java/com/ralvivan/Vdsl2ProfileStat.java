/*
 * Builds the VDSL2 profile row from the "VDSL2 Profile" field; zeroMap puts the placeholder value
 * in the up column.
 */
package com.ralvivan;

import java.util.HashMap;

/**
 * 类别.
 */
class Vdsl2ProfileStat extends DslStatusParser {

	public String value = "-";

	public Vdsl2ProfileStat() {
		this.name = "NameVl_VDSL2profile";

		this.upField = "VDSL2 Profile";
		this.downField = "phy_down";
		this.unit = "";
	}

	/**
	 * Adds no unit: null or "0" becomes "-", and any other value passes through unchanged.
	 */
	@Override
	public Object appendUnit(Object obj) {
		if (obj == null) {
			obj = "-";
		} else if ("0".equals(obj)) {
			obj = "-";
		}
		return obj;

	}

	@Override
	public HashMap<String, Object> zeroMap() {
		HashMap<String, Object> HashMap = new HashMap<String, Object>();

		HashMap.put(nameKey, name);
		HashMap.put(upKey, value);
		HashMap.put(downKey, "");
		return HashMap;
	}

}
