/*
 * Maximum-rate row that reads the "Max rate" keys and appends " Kbps".
 */
package com.ralvivan;

class MaxSpeed extends PhyRateItem
{
    public MaxSpeed()
    {
	this.name = "NameVl_MaxSpeed";
	this.upSource = "Upstream Max rate";
	this.downSource = "Downstream Max rate";
	this.unit = " Kbps";
    }
}
