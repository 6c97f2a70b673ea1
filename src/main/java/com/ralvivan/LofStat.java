package com.ralvivan;

/**
 * LOF(loss of frame )错误统计.
 */
class LofStat extends PhyEntryBase {

	/**
	 * Error counters are read from the "LOF Up" and "LOF Down" fields.
	 */
	public LofStat() {
		this.name = "NameVl_LOF";
		this.upField = "LOF Up";
		this.downField = "LOF Down";
	}

}
