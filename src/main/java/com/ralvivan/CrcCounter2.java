/*
 * Makes ErrorCounterBase report CRC counts: it sets the row label and the keys summed for each
 * direction, using remote/local keys in VDSL2 mode and far/near keys otherwise.
 */
package com.ralvivan;

class CrcCounter2 extends ErrorCounterBase
{
    public CrcCounter2()
    {
        portName = "NameVl_CRC";
        remoteCheck = "Rmt CRC0";
        remoteCheckAlt = "Rmt CRC1";
        remoteMgmt = "RemoteMgmtCRC0";
        farInterleave = "Far CRC Interleave";
        farFast = "Far CRC Fast";
        farMgmt = "RemoteMgmtCRC0";
        localCheck = "Local CRC0";
        localCheckAlt = "Local CRC1";
        localMgmt = "LocalMgmtCRC0";
        nearInterleave = "Near CRC Interleave";
        nearFast = "Near CRC Fast";
        nearMgmt = "LocalMgmtCRC0";
    }
}
