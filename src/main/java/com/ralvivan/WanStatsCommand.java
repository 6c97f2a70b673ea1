/*
 * Collects WAN packet counters by reading /proc/tc3162/gsw_mib6 into a WanStatistics. register
 * queues the command with this object as parser. parse breaks the reply into lines and comma
 * fragments and reads each labelled counter through CommandResultParser.extractLongValue. It then
 * writes the totals and per-direction counts as decimal Strings.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

class WanStatsCommand
        implements ValueCodec {

    /**
     * 发送命令
     *
     * @param session 贯穿本次所有命令的session
     */
    public void register(CommandSession session) {
        // A null session is ignored, so no command is queued and nothing is thrown.
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_PON_RTX_STATIC.ordinal();
            command.name = PonCommandType.EG_GET_PON_RTX_STATIC.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "cat /proc/tc3162/gsw_mib6";
    }

    @Override
    public <V> V parse(String responses) throws ParseException {
        WanStatistics wanStatistics = new WanStatistics();
        if (!TextUtils.isEmpty(responses)) {
            // 处理返回的字符串，获取收发包统计
            String[] lines = responses.split("\r\n");
            long tempValue;
            // Each counter starts at 0, so a name missing from the reply contributes nothing and
            // is reported as "0".
            long rxDropCnt = 0, txDropCnt = 0, txUnicase = 0, txBroadcast = 0, txMulticast = 0, rxUnicase = 0, rxBroadcast = 0, rxMulticast = 0, rxCrcError = 0;

            for (String line : lines) {
                // Commas split a line into fragments so that several "Name: value," pairs on one
                // line are each read. A fragment is matched by a substring of its counter name.
                for (String s : line.split(",")) {
                    if (!TextUtils.isEmpty(s)) {
                        /**
                         * Rx Drop Pkts: 0,
                         *         Tx Drop Pkts: 0,
                         *         Rx Unicase Pkts: 0,
                         *         Tx Unicase Pkts: 0,
                         *         Rx Broadcast Pkts: 0,
                         *         Tx Broadcast Pkts: 0,
                         *         Rx Multicast Pkts: 0,
                         *         Tx Multicast Pkts: 0,
                         *         Rx CRC Error: 0,
                         */
                        if (s.contains("Rx Drop Pkts")) {
                            // Each branch copies the long from
                            // CommandResultParser.extractLongValue into the counter named by its
                            // label.
                            tempValue = CommandResultParser.extractLongValue(s);
                            rxDropCnt = tempValue;
                        } else if (s.contains("Tx Drop Pkts")) {
                            tempValue = CommandResultParser.extractLongValue(s);
                            txDropCnt = tempValue;
                        } else if (s.contains("Rx Unicase Pkts")) {
                            tempValue = CommandResultParser.extractLongValue(s);
                            rxUnicase = tempValue;
                        } else if (s.contains("Tx Unicase Pkts")) {
                            tempValue = CommandResultParser.extractLongValue(s);
                            txUnicase = tempValue;
                        } else if (s.contains("Rx Broadcast Pkts")) {
                            tempValue = CommandResultParser.extractLongValue(s);
                            rxBroadcast = tempValue;
                        } else if (s.contains("Tx Broadcast Pkts")) {
                            tempValue = CommandResultParser.extractLongValue(s);
                            txBroadcast = tempValue;
                        } else if (s.contains("Rx Multicast Pkts")) {
                            tempValue = CommandResultParser.extractLongValue(s);
                            rxMulticast = tempValue;
                        } else if (s.contains("Tx Multicast Pkts")) {
                            tempValue = CommandResultParser.extractLongValue(s);
                            txMulticast = tempValue;
                        } else if (s.contains("Rx CRC Error")) {
                            tempValue = CommandResultParser.extractLongValue(s);
                            rxCrcError = tempValue;
                        }
                    }
                }
            }
            // For example, Tx Unicase 10, Tx Broadcast 2 and Tx Multicast 1 give packetsSent 13;
            // Rx Drop 3 with Tx Drop 4 gives packetsDropped 7.
            long packetsSent = txUnicase + txBroadcast + txMulticast;
            long packetsReceived = rxUnicase + rxBroadcast + rxMulticast;
            long packetsDropped = txDropCnt + rxDropCnt;

            wanStatistics.packetsSent = String.valueOf(packetsSent);// 发送数据包(include broadcast和unicast组播)
            wanStatistics.packetsReceived = String.valueOf(packetsReceived);//接收数据包(include broadcast和unicast,组播)
            wanStatistics.packetsDropped = String.valueOf(packetsDropped);//丢包(include TX and Rx Dorp packet)

            // The per-direction fields reuse the same locals as the totals, so each total equals
            // the sum of its reported parts.
            wanStatistics.packetsDroppedRx = String.valueOf(rxDropCnt);//接收丢包
            wanStatistics.packetsDroppedTx = String.valueOf(txDropCnt);//发送丢包
            wanStatistics.packetMulticastSent = String.valueOf(txMulticast);//发送组播
            wanStatistics.packetMulticastReceive = String.valueOf(rxMulticast);//接收组播
            wanStatistics.packetBroadcastSent = String.valueOf(txBroadcast);//发送广播
            wanStatistics.packetBroadcastReceive = String.valueOf(rxBroadcast);//接收广播
            wanStatistics.packetUnicaseReceive = String.valueOf(rxUnicase);//接收单播
            // The byte totals are not assigned here, so byteTxTotalCount and byteRxTotalCount stay
            // as WanStatistics constructs them.
            wanStatistics.packetUnicaseSent = String.valueOf(txUnicase);

        } else {
            // Only a null or empty reply throws. A reply with no recognised counter still returns
            // statistics with every assigned field set to "0".
            throw new ParseException("命令没有返回", 0);
        }
        // The unchecked cast means callers must take the result as WanStatistics.
        return (V) wanStatistics;
    }

}
