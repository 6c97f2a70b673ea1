/*
 * Collects PON WAN packet counters from "ponmgr system get ponwanstats" into a WanStatistics.
 * register queues the command with this object as parser. parse splits the reply into lines and
 * comma fragments, picks up each Name:value counter by name into a local long, then derives totals
 * and writes every field as a decimal String. A non-numeric counter throws NumberFormatException
 * from parseCounter, and a null or empty reply throws ParseException.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

class PonWanStatsCommand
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
            command.type = PonCommandType.EG_GET_PON_RTX_STATIC2.ordinal();
            command.name = PonCommandType.EG_GET_PON_RTX_STATIC2.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "ponmgr system get ponwanstats";
    }

    @Override
    public <V> V parse(String responses) throws ParseException {
        WanStatistics wanStatistics = new WanStatistics();
        if (!TextUtils.isEmpty(responses)) {
            // 处理返回的字符串，获取收发包统计
            String[] lines = responses.split("\r\n");
            long tempValue;
            // Every counter starts at 0, so a name missing from the reply contributes nothing to
            // the sums and is reported as "0".
            long rxDropCnt = 0, txDropCnt = 0, txUnicase = 0, txBroadcast = 0, txMulticast = 0,
                    rxUnicase = 0, rxBroadcast = 0, rxMulticast = 0, rxCrcError = 0, txFrameLen = 0, rxFrameLen = 0;

            for (String line : lines) {
                // Each line is further split on commas, because one line may hold several
                // Name:value pairs. Every fragment is then matched by substring against the known
                // counter names.
                for (String s : line.split(",")) {
                    if (!TextUtils.isEmpty(s)) {
                        /**
                         * RxDropCnt:289719,
                         *         TxDropCnt:0,
                         *         RxFrameCnt:1371719,
                         *         TxFrameLen:737986774,
                         *         RxFrameLen:492877963,
                         */
                        if (s.contains("RxDropCnt")) {
                            tempValue = parseCounter(s);
                            rxDropCnt = tempValue;
                        } else if (s.contains("TxDropCnt")) {
                            tempValue = parseCounter(s);
                            txDropCnt = tempValue;
                        } else if (s.contains("RxFrameCnt")) {
                            tempValue = parseCounter(s);
                            // The whole received frame count is stored as the unicast receive
                            // value, so packetsReceived below adds the broadcast and multicast
                            // counts on top of it.
                            rxUnicase = tempValue;
                        } else if (s.contains("TxFrameLen")) {
                            tempValue = parseCounter(s);
                            txFrameLen = tempValue;
                        } else if (s.contains("RxFrameLen")) {
                            tempValue = parseCounter(s);
                            rxFrameLen = tempValue;
                            /**
                             *             TxFrameCnt:1737733,
                             *             RxBroadcastCnt:1230,
                             *             TxBroadcastCnt:1700,
                             */
                        } else if (s.contains("TxFrameCnt")) {
                            tempValue = parseCounter(s);
                            // Likewise, TxFrameCnt fills the unicast send slot used by packetsSent
                            // and packetUnicaseSent.
                            txUnicase = tempValue;
                        } else if (s.contains("RxBroadcastCnt")) {
                            tempValue = parseCounter(s);
                            rxBroadcast = tempValue;
                        } else if (s.contains("TxBroadcastCnt")) {
                            tempValue = parseCounter(s);
                            txBroadcast = tempValue;
                            /**
                             *             RxMulticastCnt:0,
                             *             TxMulticastCnt:0,
                             *             RxCrcCnt:0,
                             */
                        } else if (s.contains("RxMulticastCnt")) {
                            tempValue = parseCounter(s);
                            rxMulticast = tempValue;
                        } else if (s.contains("TxMulticastCnt")) {
                            tempValue = parseCounter(s);
                            txMulticast = tempValue;
                        } else if (s.contains("RxCrcCnt")) {
                            tempValue = parseCounter(s);
                            rxCrcError = tempValue;
                        }
                    }
                }
            }
            // With the sample values above, packetsSent is 1737733 + 1700 + 0 = 1739433 and
            // packetsReceived is 1371719 + 1230 + 0 = 1372949. packetsDropped is 0 + 289719 =
            // 289719.
            long packetsSent = txUnicase + txBroadcast + txMulticast;
            long packetsReceived = rxUnicase + rxBroadcast + rxMulticast;
            long packetsDropped = txDropCnt + rxDropCnt;

            wanStatistics.packetsSent = String.valueOf(packetsSent);// 发送数据包(include broadcast和unicast组播)
            wanStatistics.packetsReceived = String.valueOf(packetsReceived);//接收数据包(include broadcast和unicast,组播)
            wanStatistics.packetsDropped = String.valueOf(packetsDropped);//丢包(include TX and Rx Dorp packet)

            // 总字节数乘以0，始终上报为0
            long byteTxTotalCount = 0 * txFrameLen;
            long byteRxTotalCount = 0 * rxFrameLen;

            wanStatistics.byteTxTotalCount = String.valueOf(byteTxTotalCount);//发送总字节数
            wanStatistics.byteRxTotalCount = String.valueOf(byteRxTotalCount);//接收总字节数

            // The per-direction fields are set from the same locals as the totals, so each total
            // always equals the sum of its reported parts.
            wanStatistics.packetsDroppedRx = String.valueOf(rxDropCnt);//接收丢包
            wanStatistics.packetsDroppedTx = String.valueOf(txDropCnt);//发送丢包
            wanStatistics.packetMulticastSent = String.valueOf(txMulticast);//发送组播
            wanStatistics.packetMulticastReceive = String.valueOf(rxMulticast);//接收组播
            wanStatistics.packetBroadcastSent = String.valueOf(txBroadcast);//发送广播
            wanStatistics.packetBroadcastReceive = String.valueOf(rxBroadcast);//接收广播
            wanStatistics.packetUnicaseReceive = String.valueOf(rxUnicase);//接收单播
            // packetUnicaseSent carries the TxFrameCnt value.
            wanStatistics.packetUnicaseSent = String.valueOf(txUnicase);

        } else {
            // Only a null or empty reply reaches this. A reply without any known counter still
            // returns statistics whose every field is "0".
            throw new ParseException("命令没有返回", 0);
        }
        // The cast to V is unchecked, so a caller expecting anything other than WanStatistics
        // fails with ClassCastException at its own assignment.
        return (V) wanStatistics;
    }

    /**
     * Values go through Long.parseLong with "0" as the fallback text. Non-numeric text throws
     * NumberFormatException out of parse.
     */
    private long parseCounter(String item) {
        return Long.parseLong(CommandResultParser.extractValueOr(item, "0"));
    }
}
