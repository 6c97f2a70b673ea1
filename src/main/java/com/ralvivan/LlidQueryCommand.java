/*
 * Queries the LLID. format sends "sh", "eponctl llid 0" and "exit" joined by CRLF, and parse takes
 * the value from the first usable line mentioning "llid:". register adds a PromptCommand of type
 * E_GET_PON_INFO_LLID with priority 131072.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class LlidQueryCommand implements ValueCodec {
    @Override
    public String format(Object... args) {
        return "sh\r\neponctl llid 0\r\nexit";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("llid:")) {
                    // Only the second space-separated token is handed on, to be split on ':'. For
                    // "onu llid:5" that token is "llid:5". A matching line with fewer than two
                    // tokens is skipped, and the search continues.
                    String[] parts = line.split(" ");
                    if (parts.length >= 2) {
                        return (V) RegexUtils.splitValueOrEmpty(parts[1], ":");
                    }
                }
            }
        }
        throw new
                ParseException("命令没有返回", 0);
    }

    public void register(CommandSession session) {
        if (session != null) {

            Command command = new PromptCommand();
            command.type = OnuCommand2.E_GET_PON_INFO_LLID.ordinal();
            command.name = OnuCommand2.E_GET_PON_INFO_LLID.toString();
            command.priority = 131072;
            command.parser = this;
            session.addCommand(command);

        }
    }
}
