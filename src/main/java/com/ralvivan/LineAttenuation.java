/*
 * Attenuation row that reads the "Attn(dB)" up and down keys and appends "dB".
 */
package com.ralvivan;

class LineAttenuation extends PhyRateItem
{
    public LineAttenuation()
    {
	this.name = "NameVl_LineAttn";
	this.upSource = "Attn(dB) Up";
	this.downSource = "Attn(dB) Down";
	this.unit = "dB";
    }
}
