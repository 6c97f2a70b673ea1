/*
 * Sets the SFErr counter row's label and its parsed up and down field names.
 */
package com.ralvivan;

class SfErrStat extends PhyEntryBase {

    public SfErrStat() {
		this.name = "NameVl_SFERR";
		this.upField = "SFErr Up";
		this.downField = "SFErr Down";
	}

}
