/*
 * Error-counter row for OCD, read from the keys "OCD Up" and "OCD Down".
 */
package com.ralvivan;

class OcdCounter extends PhyCounter
{
    public OcdCounter()
    {
	this.name = "NameVl_OCD";
	this.upSource = "OCD Up";
	this.downSource = "OCD Down";
    }
}
