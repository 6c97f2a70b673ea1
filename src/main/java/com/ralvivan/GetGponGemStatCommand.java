/*
 * Registers the GEM statistics query and totals its per-port counters into one WanStatistics.
 * register adds a CommandPrompt for OnuCommand.G_GET_GEMSTAT_INFO with this codec as parser, and
 * format returns the fixed command text. parse accumulates sums across all lines and converts them
 * to strings at the end.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;

/**
 * Sums the key=value counters of all GEM ports in the response.
 */
class GetGponGemStatCommand implements ValueCodec {

    private static final String TAG = GetGponGemStatCommand.class.getSimpleName();

    public void register(CommandSession session) {
        Command command = new CommandPrompt();
        command.type = OnuCommand.G_GET_GEMSTAT_INFO.ordinal();
        command.name = OnuCommand.G_GET_GEMSTAT_INFO.toString();
        command.priority = 65536;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public <V> V parse(String rsp) throws ParseException {
        WanStatistics wanStatistics = new WanStatistics();
        if (TextUtils.isEmpty(rsp)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lstInfo = rsp.split("\r\n");
        DebugLogger.logDebug(TAG, "总行数：" + lstInfo.length);
        // Byte totals use long and packet totals use int. An int sum past Integer.MAX_VALUE wraps
        // around, and a single value too large for int makes parseInt throw NumberFormatException.
        long totalByteReceived = 0;
        long totalByteSent = 0;

        int packetsRx = 0;
        int packetsTx = 0;
        int dropPackets = 0;
        for (String lineInfo : lstInfo) {
            String[] temp = lineInfo.split("=");
            if (temp.length > 1) {
                // Values are trimmed before parsing, so "PacketsSent = 7 " parses as 7. Blank
                // values are skipped rather than passed to parseInt.
                temp[1] = temp[1].trim();
                // Two ports reporting PacketsSent=10 and PacketsSent=5 give packetsSent "15". A
                // non-numeric value throws NumberFormatException, not ParseException.
                if (temp[0].contains("PacketsSent")) {
                    if (temp[1].length() > 0)
                        packetsTx += Integer.parseInt(temp[1]);
                } else if (temp[0].contains("PacketsReceived")) {
                    if (temp[1].length() > 0)
                        packetsRx += Integer.parseInt(temp[1]);
                } else if (temp[0].contains("DropPackets")) {
                    if (temp[1].length() > 0)
                        dropPackets += Integer.parseInt(temp[1]);
                } else if (temp[0].contains("FECErrors")) {
                } else if (temp[0].contains("FCSErrors")) {
                } else if (temp[0].contains("HECError")) {
                } else if (temp[0].contains("BytesSent")) {
                    if (temp[1].length() > 0)
                        totalByteSent += Long.parseLong(temp[1]);

                } else if (temp[0].contains("BytesReceived")) {
                    if (temp[1].length() > 0)
                        totalByteReceived += Long.parseLong(temp[1]);

                }
            }
        }
        // A counter with no matching line stays 0 and is reported as "0".
        wanStatistics.packetsSent = String.valueOf(packetsTx);
        wanStatistics.packetsReceived = String.valueOf(packetsRx);
        wanStatistics.packetsDropped = String.valueOf(dropPackets);

        return (V) wanStatistics;
    }

    @Override
    public String format(Object... params) {
        return "sendcmd 71 pondbg  getgemstat";
    }

}
