/*
 * Sets the OCD counter row's label and its parsed up and down field names.
 */
package com.ralvivan;

class OcdStat extends PhyEntryBase {

    public OcdStat() {
		this.name = "NameVl_OCD";
		this.upField = "OCD Up";
		this.downField = "OCD Down";
	}

}
