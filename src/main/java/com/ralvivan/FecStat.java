/*
 * Sets the FEC counter row's label and its parsed up and down field names.
 */
package com.ralvivan;

class FecStat extends PhyEntryBase {
	
    public FecStat() {
		this.name = "NameVl_FEC";
		this.upField = "FEC Up";
		this.downField = "FEC Down";
	}

}
