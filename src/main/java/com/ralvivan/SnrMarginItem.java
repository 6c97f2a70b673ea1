package com.ralvivan;

/**
 * Up column shows the remote margin and down column the local one.
 */
class SnrMarginItem extends PhyMetricBase {
	public SnrMarginItem() {
		metricName = "NameVl_SnrMargin";

		upLabel = "Remote SNR Margin(dB)";
		downLabel = "Local SNR Margin(dB)";
		unit = "dB";
	}
}
