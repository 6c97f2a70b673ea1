/*
 * Queries the TR-069 connection-request credentials and fills the request user and password of an
 * ItmsConfig. Each row is logged at debug level unless it contains "Password".
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsConfig;

import java.text.ParseException;

class GetTr069RequestInfoCommand implements ValueCodec {
    private static final String LOG_TAG = GetTr069RequestInfoCommand.class.getSimpleName();

    public void register(CommandSession session) {
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_TR069REQUEST_INFO.ordinal();
        command.name = OnuCommand.EG_GET_TR069REQUEST_INFO.toString();
        command.priority = 196608;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... objs) {
        return "sendcmd 71 othertest tr069test showitmsconnrequest";
    }

    @Override
    public <V> V parse(String in) throws ParseException {

        // Only the request user and password are set. Other ItmsConfig fields keep whatever new
        // ItmsConfig() gives them.
        ItmsConfig config = new ItmsConfig();
        if (TextUtils.isEmpty(in)) {
            throw new ParseException("命令没有返回", 0);
        }

        String infos[] = in.split("\r\n");
        if (infos.length > 0) {
            for (String row : infos) {
                // password lines are not logged
                if (!row.contains("Password")) {
                    com.ralvivan.support.util.DebugLogger.logDebug(LOG_TAG, "TR069 ACS:" + row);
                }
                // Values are the text after the first colon, trimmed, so a value may itself
                // contain colons.
                String values[] = row.split(":", 2);

                if (values[0].contains("tConnectionRequestUsername")) {
                    // With the limit of 2, "tConnectionRequestUsername:" gives
                    // ["tConnectionRequestUsername", ""], so an empty value sets "" rather than
                    // leaving the field unset as the ACS-info command does.
                    if (values.length > 1) {
                        config.setRequestUser(values[1].trim());
                    }
                } else if (values[0].contains("tConnectionRequestPassword")) {
                    if (values.length > 1) {
                        config.setRequestPassword(values[1].trim());
                    }
                }
            }
        }

        return (V) config;
    }


}
