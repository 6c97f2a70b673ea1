/*
 * Reads the LAN bind mode from the device and maps it to OnuConst.SimulationMode. The first
 * "bindmode" row decides the result; a "fttxcmd failed" row gives UNKNOWN; a reply with neither
 * falls back to INTERNET.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class GetLanModeCommand implements ValueCodec {

    public void register(CommandSession session) {
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_LANMODE.ordinal();
        command.name = OnuCommand.EG_GET_LANMODE.toString();
        command.priority = 196608;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... objs) {
        return "sendcmd 71 wancdbg getbindmode";
    }

    @Override
    public <V> V parse(String in) throws ParseException {
        // INTERNET is the result whenever no row decides otherwise, for example when the reply
        // contains only "fttxcmd success".
        OnuConst.SimulationMode lanmode = OnuConst.SimulationMode.INTERNET;
        // The do/while(false) runs exactly once. A break inside the for loop leaves only the loop,
        // not this block.
        do {
            if (TextUtils.isEmpty(in))
                throw new ParseException("命令没有返回", 0);
            String inArray[] = in.split("\r\n");
            if (inArray.length <= 0) {
                throw new ParseException("命令没有返回", 0);
            }
            for (String row : inArray) {
                // A failure row stops the scan, so a bindmode row after it is never read and
                // UNKNOWN is returned.
                if (row.contains("fttxcmd failed")) {
                    lanmode = OnuConst.SimulationMode.UNKNOWN;
                    break;
                }
                if (row.contains("fttxcmd success")) {
                    continue;
                }

                // Returns as soon as a mode row is found. For example, "bindmode 2 iptv" gives
                // IPTV even if other rows follow.
                if (row.contains("bindmode 0 none")) {
                    return (V) OnuConst.SimulationMode.NONE;
                }
                if (row.contains("bindmode 1 internet")) {
                    return (V) OnuConst.SimulationMode.INTERNET;
                }
                if (row.contains("bindmode 2 iptv")) {
                    return (V) OnuConst.SimulationMode.IPTV;
                }
            }
        } while (false);
        return (V) lanmode;
    }


}
