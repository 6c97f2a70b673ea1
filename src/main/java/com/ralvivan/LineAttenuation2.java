/*
 * Makes PhyMetricBase report line attenuation from the remote (up) and local (down) fields, in dB.
 */
package com.ralvivan;

class LineAttenuation2 extends PhyMetricBase
{
    public LineAttenuation2()
    {
        portName = "NameVl_LineAttn";
        upField = "Remote Line Atten(dB)";
        downField = "Local Line Atten(dB)";
        unit = "dB";
    }
}
