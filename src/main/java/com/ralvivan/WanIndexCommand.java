/*
 * Lists the device's test WAN instance IDs by sending wancdbg lsttestwan and collecting the text
 * after each WAN InstID: marker into a list of strings. register sets no timeoutMs, and format
 * ignores its arguments.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

class WanIndexCommand implements ValueCodec {
    private static final String TAG = WanIndexCommand.class.getSimpleName();

    public void register(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_WAN_INDEX.ordinal();
        command.name = OnuCommand.EG_GET_WAN_INDEX.toString();
        command.priority = 196608;
        command.parser = this;
        commandSession.addCommand(command);
    }

    @Override
    public String format(Object... objects) {
        return "sendcmd 71 wancdbg lsttestwan";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        if (!TextUtils.isEmpty(s)) {
            // split drops trailing empty strings, so a reply made only of line breaks, such as
            // \r\n, gives zero lines and ends in the ParseException below.
            final String[] lines = s.split("\r\n");
            List<String> wanIndexList = new ArrayList<>();
            ArrayList<String> temp = new ArrayList<>();
            if (lines.length > 0) {
                for (String line : lines) {
                    // groups[1] is the text after the first marker, kept untrimmed; for a line a
                    // WAN InstID: 3 the entry is " 3". Lines without the marker add nothing, so a
                    // non-empty reply with no markers returns an empty list.
                    String[] groups = line.split("WAN InstID:");
                    if (groups.length > 1) {
                        temp.add(groups[1]);
                    }

                }
                for (String t : temp) {
                    try {
                        wanIndexList.add(t);
                    } catch (Exception e) {
                        DebugLogger.logError(TAG, e.toString());
                    }
                }
                return (V)wanIndexList;
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

}
