/*
 * Error-counter row for INP, read from the keys "INP Up" and "INP Down".
 */
package com.ralvivan;

class InpCounter extends PhyCounter
{
    public InpCounter()
    {
	this.name = "NameVl_INP";
	this.upSource = "INP Up";
	this.downSource = "INP Down";
    }
}
