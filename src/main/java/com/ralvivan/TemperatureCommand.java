/*
 * Reads the laser temperature with "laser temperature --read" and returns the number that
 * MacParser.extractNumber finds in the reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class TemperatureCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_GET_TEMPERATURE.ordinal();
            command.name = OnuCommand2.EG_GET_TEMPERATURE.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "laser temperature --read";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        if (TextUtils.isEmpty(content))
            throw new ParseException("命令没有返回", 0);

        for (String line : content.split("\r\n")) {
            // The first non-empty line containing a lowercase "c" is taken and the rest are
            // ignored; if no line has one, parse falls through to the ParseException after the
            // loop.
            if (TextUtils.isEmpty(line) || !line.contains("c")) continue;
            return (V) MacParser.extractNumber(line);
        }
        throw new ParseException("命令没有返回", 0);
    }
}
