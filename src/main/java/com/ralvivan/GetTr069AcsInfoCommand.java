/*
 * Queries the TR-069 ACS connection settings and fills an ItmsConfig with the URL, user and
 * password. Each row is logged at debug level unless it contains "Password". The key is matched in
 * the text before the first colon, and the value is everything after that colon, trimmed.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsConfig;

import java.text.ParseException;

class GetTr069AcsInfoCommand implements ValueCodec {
    /**
     * Tag for the debug log lines written while parsing.
     */
    private static final String LOG_TAG = GetTr069AcsInfoCommand.class.getSimpleName();

    public void register(CommandSession session) {
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_TR069ACS_INFO.ordinal();
        command.name = OnuCommand.EG_GET_TR069ACS_INFO.toString();
        command.priority = 196608;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... objs) {
        return "sendcmd 71 othertest tr069test showitmsconn";
    }

    @Override
    public <V> V parse(String in) throws ParseException {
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
                // The split is only used to inspect the key and to check that a value exists.
                // String.split drops trailing empty strings, so a row like "tUserName:" yields a
                // single element and leaves the field unset.
                String values[] = row.split(":");
                // url
                if (values[0].contains("tURL")) {
                    if (values.length > 1) {
                        int index = row.indexOf(":");
                        if (index > 0) {
                            // Uses the text after the first colon rather than values[1], so a URL
                            // value containing its own colons (scheme, port) is kept whole.
                            config.setUrl(row.substring(index + 1).trim());
                        }
                    }
                } else if (values[0].contains("tUserName")) {
                    if (values.length > 1) {
                        config.setAcsUser(row.substring(row.indexOf(":") + 1).trim());
                    }
                } else if (values[0].contains("tUserPassword")) {
                    if (values.length > 1) {
                        config.setAcsPassword(row.substring(row.indexOf(":") + 1).trim());
                    }
                }
            }
        }
        return (V) config;
    }


}
