/*
 * Runs `addr show` and returns the first reply line that looks like a MAC address, encoded through
 * `MacParser.encodeMac`. No `timeoutMs` is assigned in `register`, so the Command's own default
 * applies.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;

class BaseMacCommand implements ValueCodec {
    private static final String TAG = BaseMacCommand.class.getSimpleName();

    public void register(CommandSession session) {

        if (session == null) {

        } else {
            Command cmd=new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_BASE_MAC.ordinal();
            cmd.name = OnuCommand2.EG_GET_BASE_MAC.toString();
            cmd.priority = 196608;
            cmd.parser = this;
            session.addCommand(cmd);
        }
    }

    @Override
    public String format(Object... objects) {
        return "addr show";
    }

    @Override
    public <V> V parse(String input) throws ParseException {
        if (!TextUtils.isEmpty(input)) {
            String temp[] = input.split("\r\n");
            for (int i = 0; i < temp.length; i++) {
                // Logs every reply line, empty ones included.
                DebugLogger.logDebug(TAG, "wan mac:" + temp[i]);

                if (!TextUtils.isEmpty(temp[i])) {
                    // A line that splits on ':' into exactly six parts counts as a MAC, for
                    // example "aa:bb:cc:dd:ee:ff". The whole line is passed on, not the parts.
                    String[] strings = temp[i].split(":");
                    if (strings.length == 6) {
                        return (V) MacParser.encodeMac(temp[i]);
                    }

                }

            }
        }
        // Thrown for null or empty input, or when no line has six colon-separated fields.
        throw new ParseException("命令没有返回", 0);
    }
}
