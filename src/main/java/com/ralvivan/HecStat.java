/*
 * Sets the HEC counter row's label and its parsed up and down field names.
 */
package com.ralvivan;

class HecStat extends PhyEntryBase {

    public HecStat() {
		this.name = "NameVl_HEC";
		this.upField = "HEC Up";
		this.downField = "HEC Down";
	}

}
