/*
 * Sets the SES counter row's label and its parsed up and down field names.
 */
package com.ralvivan;

/**
 * SES(severely errored second)错误统计.
 */
class SesStat extends PhyEntryBase {

	public SesStat() {
		this.name = "NameVl_SES";
		this.upField = "SES Up";
		this.downField = "SES Down";
	}

}
