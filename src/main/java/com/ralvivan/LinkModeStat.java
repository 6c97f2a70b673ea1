/*
 * Builds the link-mode row from the "TPS-TC" field; the placeholder row carries value in the up
 * column and an empty down column.
 */
package com.ralvivan;

import java.util.HashMap;

/**
 * 链路模式(TPS-TC).
 */
class LinkModeStat extends DslStatusParser {

	public String value = "-";

	public LinkModeStat() {
		this.name = "NAMEVL_LINKMODE";
		this.upField = "TPS-TC";
		this.downField = "phy_down";
		this.unit = "";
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
