/*
 * SNR-margin row that reads the "SNR (dB)" keys and appends "dB".
 */
package com.ralvivan;

class SnrMargin extends PhyRateItem
{
    public SnrMargin()
    {
	this.name = "NameVl_SnrMargin";
	this.upSource = "SNR (dB) Up";
	this.downSource = "SNR (dB) Down";
	this.unit = "dB";
    }
}
