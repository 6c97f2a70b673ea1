/*
 * Makes ErrorCounterBase report HEC counts: it sets the row label and the keys summed for each
 * direction, using remote/local keys in VDSL2 mode and far/near keys otherwise.
 */
package com.ralvivan;

class HecCounter2 extends ErrorCounterBase
{
    public HecCounter2()
    {
        portName = "NameVl_HEC";
        remoteCheck = "Rmt HEC0";
        remoteCheckAlt = "Rmt HEC1";
        remoteMgmt = "RemoteMgmtHEC0";
        farInterleave = "Far HEC Interleave";
        farFast = "Far HEC Fast";
        farMgmt = "RemoteMgmtHEC0";
        localCheck = "Local HEC0";
        localCheckAlt = "Local HEC1";
        localMgmt = "LocalMgmtHEC0";
        nearInterleave = "Near HEC Interleave";
        nearFast = "Near HEC Fast";
        nearMgmt = "LocalMgmtHEC0";
    }
}
