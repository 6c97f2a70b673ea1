/*
 * Sets the INP row's label and its parsed up and down field names.
 */
package com.ralvivan;

class InpStat extends PhyEntryBase {

	public InpStat() {
		this.name = "NameVl_INP";
		this.upField = "INP Up";
		this.downField = "INP Down";
	}

	
}
