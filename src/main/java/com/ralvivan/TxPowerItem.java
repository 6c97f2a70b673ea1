package com.ralvivan;

class TxPowerItem extends PhyMetricBase {

	public TxPowerItem() {
		this.metricName = "NameVl_TxPower";
		// Unlike SNR margin, the local value sits in the up column here.
		upLabel = "Local Tx. Power(dB)";
		downLabel = "Remote Tx.Power(dB)";
		unit = "dBm";
	}
}
