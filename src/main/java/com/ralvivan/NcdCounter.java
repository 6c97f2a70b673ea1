/*
 * Error-counter row for NCD, read from the keys "NCD Up" and "NCD Down".
 */
package com.ralvivan;

class NcdCounter extends PhyCounter
{
    public NcdCounter()
    {
	this.name = "NameVl_NCD";
	this.upSource = "NCD Up";
	this.downSource = "NCD Down";
    }
}
