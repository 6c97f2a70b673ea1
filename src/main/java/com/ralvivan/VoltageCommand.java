/*
 * Reads the laser voltage with "laser voltage --read" and returns it in volts as a string with
 * three decimals.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

class VoltageCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_GET_VOLTAGE.ordinal();
            command.name = OnuCommand2.EG_GET_VOLTAGE.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "laser voltage --read";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        if (TextUtils.isEmpty(content))
            throw new ParseException("命令没有返回", 0);

        for (String line : content.split("\r\n")) {
            // Only the first non-empty line containing "mV" is used; when none does, the
            // ParseException after the loop is thrown.
            if (TextUtils.isEmpty(line) || !line.contains("mV")) continue;
            // The millivolt number is divided by 1000 and formatted with "##0.000", so 3300 gives
            // "3.300" and 812 gives "0.812".
            float i = Float.parseFloat(MacParser.extractNumber(line)) / 1000f;
            return (V) new DecimalFormat("##0.000").format(i);
        }
        throw new ParseException("命令没有返回", 0);
    }
}
