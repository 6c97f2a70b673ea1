/*
 * Makes PhyMetricBase report the Tx (up) and Rx (down) line capability, in kbps.
 */
package com.ralvivan;

class MaxSpeedMetric extends PhyMetricBase
{
    public MaxSpeedMetric()
    {
        portName = "NameVl_MaxSpeed";
        upField = "Tx Line Capability";
        downField = "Rx Line Capability";
        unit = "kbps";
    }
}
