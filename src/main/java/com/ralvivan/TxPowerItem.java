/*
 * Maps local Tx power to the upstream column and remote Tx power to the downstream column.
 */
package com.ralvivan;

class TxPowerItem extends PhyMetricBase {

	public TxPowerItem() {
		portName = "NameVl_TxPower";
		upField = "Local Tx. Power(dB)";
		downField = "Remote Tx.Power(dB)";
		unit = "dBm";
	}
}
