/*
 * Queries the TR-069 OUI and serial number and stores them in an ItmsAuthInfo. Every row is logged
 * at debug level. The literal "%s" counts as an unset value and leaves the field untouched.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;

import java.text.ParseException;

class GetTr069OuiSnCommand implements ValueCodec {
    private static final String LOG_TAG = GetTr069OuiSnCommand.class.getSimpleName();

    public void register(CommandSession session) {
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_TR069_OUISN.ordinal();
        command.name = OnuCommand.EG_GET_TR069_OUISN.toString();
        command.priority = 196608;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... objs) {
        return "sendcmd 71 othertest tr069test showouisn";
    }

    @Override
    public <V> V parse(String in) throws ParseException {
        ItmsAuthInfo info = new ItmsAuthInfo();
        if (TextUtils.isEmpty(in)) {
            throw new ParseException("命令没有返回", 0);
        }
        String infos[] = in.split("\r\n");
        if (infos.length > 0) {
            for (String row : infos) {
                // Unlike the ACS-info command, every row is logged, since no key here is a
                // password.
                com.ralvivan.support.util.DebugLogger.logDebug(LOG_TAG, "TR069 oui sn:" + row);
                String values[] = row.split(":");
                if (values[0].contains("OUI")) {
                    if (values.length > 1) {
                        // Removes backspace characters from the OUI before storing it. The "%s"
                        // check runs on the cleaned text.
                        values[1] = values[1].replace("\b", "");
                        if (!"%s".equals(values[1])) {
                            info.manufacturerOUI = values[1];
                        }

                    }
                } else if (values[0].contains("SN")) {
                    // The serial number is values[1] as is. It is not trimmed, and it keeps only
                    // the text up to any second colon.
                    if (values.length > 1 && !"%s".equals(values[1])) {
                        info.serialNumber = values[1];
                    }
                }
            }
        }
        return (V) info;
    }


}
