/*
 * Configures the SNR margin row from the up and down SNR fields, with unit "dB".
 */
package com.ralvivan;

/**
 * 信噪比裕量.
 */
class SnrMarginStat extends DslStatusParser {

	public SnrMarginStat() {
		this.name = "NameVl_SnrMargin";
		this.upField = "SNR (dB) Up";
		this.downField = "SNR (dB) Down";
		this.unit = "dB";
	}

}
