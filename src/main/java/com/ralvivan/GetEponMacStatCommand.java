/*
 * Registers the PON MAC statistics query and fills a WanStatistics from the reply. register adds a
 * CommandPrompt under OnuCommand.E_GET_PON_MAC_STAT with this codec as parser, and sets no timeout
 * here. format gives the fixed command text. parse throws only on an empty reply; otherwise it
 * returns a WanStatistics, even when no line matches.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WanStatistics;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;

/**
 * Parses the key=value lines of the PON MAC statistics response.
 */
class GetEponMacStatCommand implements ValueCodec {

    private static final String TAG = GetEponMacStatCommand.class.getSimpleName();

    public void register(CommandSession session) {
        Command command = new CommandPrompt();
        command.type = OnuCommand.E_GET_PON_MAC_STAT.ordinal();
        command.name = OnuCommand.E_GET_PON_MAC_STAT.toString();
        command.priority = 131072;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public <V> V parse(String rsp) throws ParseException {
        {
            WanStatistics wanStatistics = new WanStatistics();
            if (TextUtils.isEmpty(rsp))
                throw new ParseException("命令没有返回", 0);
            // Each CRLF-separated line is split on "=". Lines without an "=" give fewer than two
            // parts and are skipped.
            String[] lstInfo = rsp.split("\r\n");
            DebugLogger.logDebug(TAG, "总行数：" + lstInfo.length);
            for (String info : lstInfo) {
                String[] temp = info.split("=");
                if (temp.length > 1) {
                    // Key matching is a substring test on the text before "=", and the value is
                    // stored as the raw text after it. For example, "PacketsSent=12" sets
                    // packetsSent to "12". A later line with the same key overwrites the earlier
                    // value.
                    if (temp[0].contains("PacketsSent")) {
                        wanStatistics.packetsSent = temp[1];
                    } else if (temp[0].contains("PacketsReceived")) {
                        wanStatistics.packetsReceived = temp[1];
                    } else if (temp[0].contains("DropPackets")) {
                        wanStatistics.packetsDropped = temp[1];
                    } else if (temp[0].contains("BytesSent")) {
                    } else if (temp[0].contains("BytesReceived")) {
                    } else if (temp[0].contains("FECErrors")) {
                    } else if (temp[0].contains("FCSErrors")) {
                    } else if (temp[0].contains("HECError")) {
                    }
                }
            }
            return (V) wanStatistics;
        }
    }

    @Override
    public String format(Object... params) {
        return "sendcmd 71 pondbg  getponmacstat";
    }

}
