/*
 * Sets the ES counter row's label and its parsed up and down field names.
 */
package com.ralvivan;

/*ES */
class EsStat extends PhyEntryBase {
	
    public EsStat() {
		this.name = "NameVl_ES";
		this.upField = "ES Up";
		this.downField = "ES Down";
	}

}
