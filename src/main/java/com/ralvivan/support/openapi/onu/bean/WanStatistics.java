package com.ralvivan.support.openapi.onu.bean;

/**
 * WAN/PON 收发统计，各值为十进制字符串
 */
public final class WanStatistics {
    public String packetsSent;
    public String packetsReceived;
    public String packetsDropped;
    public String packetsDroppedRx;
    public String packetsDroppedTx;
    public String byteTxTotalCount;
    public String byteRxTotalCount;
    public String packetMulticastSent;
    public String packetMulticastReceive;
    public String packetBroadcastSent;
    public String packetBroadcastReceive;
    public String packetUnicaseSent;
    public String packetUnicaseReceive;
}
