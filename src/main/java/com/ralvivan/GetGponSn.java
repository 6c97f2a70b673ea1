/*
 * Registers a command, with a 17000 ms timeout and priority 65536, that runs "prolinecmd xponsn
 * display". parse() returns the text after ":" on the first CRLF-separated line containing
 * "XponSN:", and throws ParseException when the output is empty or has no such line.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GetGponSn implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.G_GET_GPON_SN.ordinal();
            command.name = PonCommandType.G_GET_GPON_SN.toString();
            command.priority = 65536;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }

    }

    @Override
    public <V> V parse(String value) throws ParseException {
        if (!TextUtils.isEmpty(value)) {
            String[] strings = value.split("\r\n");
            for (String s : strings) {
                if (!TextUtils.isEmpty(s)) {
                    if (s.contains("XponSN:")) {
                        return (V) RegexUtils.splitValueOrEmpty(s, ":");
                    }
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String format(Object... args) {
        return "prolinecmd xponsn display";
    }
}
