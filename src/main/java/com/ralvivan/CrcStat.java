/*
 * Sets the CRC counter row's label and its parsed up and down field names.
 */
package com.ralvivan;

/* CRC错误统计. */
class CrcStat extends PhyEntryBase {

	public CrcStat() {
		this.name = "NameVl_CRC";
		this.upField = "CRC Up";
		this.downField = "CRC Down";
	}



}
