/*
 * Sends "ctwan showstats" and totals the packet counters in the reply into a WanStatistics. parse
 * picks the counter from a keyword in each line, and parseCounter adds that line's value to the
 * counter's running sum.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.text.ParseException;

class PonStatsCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_GET_PON_STAT.ordinal();
            command.name = OnuCommand2.EG_GET_PON_STAT.toString();
            command.priority = 196608;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "ctwan showstats";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        // An empty or null reply throws; a reply with no matching lines returns every counter as
        // "0".
        if (TextUtils.isEmpty(content))
            throw new ParseException("命令没有返回", 0);

        long txPackets = 0l, rxPackets = 0l;
        long rxDropPackets = 0l, txDropPackets = 0l;
        long rxBytes = 0l, txBytes = 0l;

        for (String line : content.split("\r\n")) {

            if (TextUtils.isEmpty(line))
                continue;

            // Each line feeds at most one counter, the first keyword it contains in this chain;
            // the Drop lines do not contain "TxPackets" or "RxPackets", so they reach their own
            // branches.
            if (line.contains("TxPackets")) {
                String temp = RegexUtils.splitValueOrEmpty(line, ":");
                txPackets = parseCounter(txPackets, temp);

            } else if (line.contains("RxPackets")) {
                String temp = RegexUtils.splitValueOrEmpty(line, ":");
                rxPackets = parseCounter(rxPackets, temp);

            } else if (line.contains("RxDropPackets")) {
                String temp = RegexUtils.splitValueOrEmpty(line, ":");
                rxDropPackets = parseCounter(rxDropPackets, temp);

            } else if (line.contains("TxDropPackets")) {
                String temp = RegexUtils.splitValueOrEmpty(line, ":");
                txDropPackets = parseCounter(txDropPackets, temp);

            } else if (line.contains("RxBytes")) {
                String temp = RegexUtils.splitValueOrEmpty(line, ":");
                rxBytes = parseCounter(rxBytes, temp);

            } else if (line.contains("TxBytes")) {
                String temp = RegexUtils.splitValueOrEmpty(line, ":");
                txBytes = parseCounter(txBytes, temp);
            }
        }

        // The four packet totals are copied into the result as decimal strings.
        WanStatistics statistics = new WanStatistics();
        statistics.packetsSent = String.valueOf(txPackets);
        statistics.packetsReceived = String.valueOf(rxPackets);
        statistics.packetsDroppedRx = String.valueOf(rxDropPackets);
        statistics.packetsDroppedTx = String.valueOf(txDropPackets);
        return (V) statistics;
    }

    /**
     * Returns packets plus the numeric value, or packets unchanged when value is empty or
     * MacParser.isNumber rejects it; two "TxPackets" lines yielding 10 and 5 therefore give 15.
     */
    private long parseCounter(long packets, String value) {
        if (TextUtils.isEmpty(value) || !MacParser.isNumber(value))
            return packets;
        // The compound assignment adds in double and casts back to long, dropping any fraction: 10
        // plus "2.7" gives 12.
        packets += Double.parseDouble(value);
        return packets;
    }
}
