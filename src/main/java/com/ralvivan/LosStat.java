/*
 * Sets the LOS counter row's label and its parsed up and down field names.
 */
package com.ralvivan;

/**
 * LOS(loss of signal)错误统计.
 */
class LosStat extends PhyEntryBase {

	public LosStat() {
		this.name = "NameVl_LOS";
		this.upField = "LOS Up";
		this.downField = "LOS Down";
	}

}
