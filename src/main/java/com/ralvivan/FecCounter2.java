/*
 * Makes ErrorCounterBase report FEC counts: it sets the row label and the keys summed for each
 * direction, using remote/local keys in VDSL2 mode and far/near keys otherwise.
 */
package com.ralvivan;

class FecCounter2 extends ErrorCounterBase
{
    public FecCounter2()
    {
        portName = "NameVl_FEC";
        remoteCheck = "Rmt FEC0";
        remoteCheckAlt = "Rmt FEC1";
        remoteMgmt = "RemoteMgmtFEC0";
        farInterleave = "Far FEC Interleave";
        farFast = "Far FEC Fast";
        farMgmt = "RemoteMgmtFEC0";
        localCheck = "Local FEC0";
        localCheckAlt = "Local FEC1";
        localMgmt = "LocalMgmtFEC0";
        nearInterleave = "Near FEC Interleave";
        nearFast = "Near FEC Fast";
        nearMgmt = "LocalMgmtFEC0";
    }
}
