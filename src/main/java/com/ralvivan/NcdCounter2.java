/*
 * Makes ErrorCounterBase report NCD counts: it sets the row label and the keys summed for each
 * direction, using remote/local keys in VDSL2 mode and far/near keys otherwise.
 */
package com.ralvivan;

class NcdCounter2 extends ErrorCounterBase
{
    public NcdCounter2()
    {
        portName = "NameVl_NCD";
        remoteCheck = "Rmt NCD0";
        remoteCheckAlt = "Rmt NCD1";
        remoteMgmt = "RemoteMgmtNCD0";
        farInterleave = "Far NCD Interleave";
        farFast = "Far NCD Fast";
        farMgmt = "RemoteMgmtNCD0";
        localCheck = "Local NCD0";
        localCheckAlt = "Local NCD1";
        localMgmt = "LocalMgmtNCD0";
        nearInterleave = "Near NCD Interleave";
        nearFast = "Near NCD Fast";
        nearMgmt = "LocalMgmtNCD0";
    }
}
