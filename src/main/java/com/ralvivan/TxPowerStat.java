/*
 * Configures the transmit power row from the up and down power fields, with unit "dBm".
 */
package com.ralvivan;

/**
 * 发射功率.
 */
class TxPowerStat extends DslStatusParser {

	public TxPowerStat() {
		this.name = "NameVl_TxPower";
		this.upField = "Pwr(dBm) Up";
		this.downField = "Pwr(dBm) Down";
		this.unit = "dBm";
	}
}
