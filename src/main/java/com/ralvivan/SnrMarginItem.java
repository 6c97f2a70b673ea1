/*
 * Maps remote SNR margin to the upstream column and local SNR margin to the downstream column, in
 * dB.
 */
package com.ralvivan;

class SnrMarginItem extends PhyMetricBase {
	public SnrMarginItem() {
		portName = "NameVl_SnrMargin";

		upField = "Remote SNR Margin(dB)";
		downField = "Local SNR Margin(dB)";
		unit = "dB";
	}
}
