/*
 * Error-counter row for HEC, read from the keys "HEC Up" and "HEC Down".
 */
package com.ralvivan;

class HecCounter extends PhyCounter
{
    public HecCounter()
    {
	this.name = "NameVl_HEC";
	this.upSource = "HEC Up";
	this.downSource = "HEC Down";
    }
}
