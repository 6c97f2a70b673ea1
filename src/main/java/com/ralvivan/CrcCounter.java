/*
 * Error-counter row for CRC, read from the keys "CRC Up" and "CRC Down".
 */
package com.ralvivan;

class CrcCounter extends PhyCounter
{
    public CrcCounter()
    {
	this.name = "NameVl_CRC";
	this.upSource = "CRC Up";
	this.downSource = "CRC Down";
    }
}
