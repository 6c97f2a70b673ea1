/*
 * Error-counter row for SFErr, read from the keys "SFErr Up" and "SFErr Down".
 */
package com.ralvivan;

class SferrCounter extends PhyCounter
{
    public SferrCounter()
    {
	this.name = "NameVl_SFERR";
	this.upSource = "SFErr Up";
	this.downSource = "SFErr Down";
    }
}
