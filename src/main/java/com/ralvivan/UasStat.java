/*
 * Sets the UAS counter row's label and its parsed up and down field names.
 */
package com.ralvivan;

class UasStat extends PhyEntryBase {

    public UasStat() {
		this.name = "NameVl_UAS";
		this.upField = "UAS Up";
		this.downField = "UAS Down";
	}

}
