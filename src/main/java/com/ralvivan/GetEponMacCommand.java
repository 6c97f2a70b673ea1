/*
 * Registers the EPON MAC read command and pulls the MAC address out of its reply as an uppercase,
 * colon-separated string. register binds a CommandPrompt for OnuCommand.E_GET_MAC to this codec,
 * format returns the fixed command text, and parse slices the reply between the "get tag:" and
 * "tag end" markers.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.Locale;

class GetEponMacCommand implements ValueCodec {
    private static final String TAG = GetEponMacCommand.class.getSimpleName();

    public void register(CommandSession session) {
        //        setmac 2 32769//获取MAC
        Command command = new CommandPrompt();
        command.type = OnuCommand.E_GET_MAC.ordinal();
        command.name = OnuCommand.E_GET_MAC.toString();
        command.priority = 131072;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public <V> V parse(String rsp) throws ParseException {
        if (!TextUtils.isEmpty(rsp)) {
            DebugLogger.logDebug(TAG, "CMD:" + rsp);
            // Line breaks become spaces first, so byte groups split across lines stay separated
            // and later become colons.
            rsp = rsp.replace("\r\n", " ");
            int pos1 = rsp.indexOf("get tag:");
            int pos2 = rsp.indexOf("tag end");
            if (pos1 > -1 && pos2 > -1) {
                // indexOf finds the first occurrence of each marker. For example, "get tag: 00 1a
                // 2b tag end" yields "00 1a 2b" after trim, which becomes 00:1A:2B.
                String mac_value = rsp.substring(pos1 + "get tag:".length(), pos2).trim();
                String mac = mac_value.replace(" ", ":");
                String macUpper = mac.toUpperCase(Locale.ENGLISH);
                return (V) macUpper;
            }
        }
        // An empty reply and a reply missing either marker both end here with a ParseException at
        // offset 0.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String format(Object... params) {
        return "setmac 2 32769";
    }

}
