/*
 * Transmit-power row that reads the "Pwr(dBm)" keys and appends "dBm".
 */
package com.ralvivan;

class TxPower extends PhyRateItem
{
    public TxPower()
    {
	this.name = "NameVl_TxPower";
	this.upSource = "Pwr(dBm) Up";
	this.downSource = "Pwr(dBm) Down";
	this.unit = "dBm";
    }
}
