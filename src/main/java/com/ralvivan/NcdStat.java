/*
 * Sets the NCD counter row's label and its parsed up and down field names.
 */
package com.ralvivan;

class NcdStat extends PhyEntryBase {

	public NcdStat() {
		this.name = "NameVl_NCD";
		this.upField = "NCD Up";
		this.downField = "NCD Down";
	}

}
