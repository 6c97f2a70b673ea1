package com.ralvivan;

/**
 * LCD(loss of cell delineation)错误统计.
 */
class LcdStat extends PhyEntryBase {

	/**
	 * Error counters are read from the "LCD Up" and "LCD Down" fields.
	 */
	public LcdStat() {
		this.name = "NameVl_LCD";
		this.upField = "LCD Up";
		this.downField = "LCD Down";
	}

}
