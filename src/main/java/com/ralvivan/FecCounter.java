/*
 * Error-counter row for FEC, read from the keys "FEC Up" and "FEC Down".
 */
package com.ralvivan;

class FecCounter extends PhyCounter
{
    public FecCounter()
    {
	this.name = "NameVl_FEC";
	this.upSource = "FEC Up";
	this.downSource = "FEC Down";
    }
}
