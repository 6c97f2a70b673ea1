/*
 * Reads the laser transmit bias with `laser txbias --read`. `parse` hands the first reply line
 * containing "uA" to `MacParser.parseBias` and returns its result.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class BiasCommand implements ValueCodec {

    public void register(CommandSession session) {

        // A null session is silently skipped.
        if (session == null) {

        } else {
            Command cmd=new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_BIAS.ordinal();
            cmd.name = OnuCommand2.EG_GET_BIAS.toString();
            cmd.priority = 196608;
            cmd.timeoutMs = 17000;
            cmd.parser = this;
            session.addCommand(cmd);
        }

    }

    @Override
    public String format(Object... objects) {
        return "laser txbias --read";
    }

    @Override
    public <V> V parse(String input) throws ParseException {

        if (!TextUtils.isEmpty(input)) {
            String temp[] = input.split("\r\n");
            for (int i = 0; i < temp.length; i++) {

                if (!TextUtils.isEmpty(temp[i])) {
                    // The "uA" unit text is what marks the result line. All other lines are passed
                    // over.
                    if (temp[i].contains("uA")) {
                        return (V) MacParser.parseBias(temp[i]);
                    }
                }
            }

        }
        // Thrown for null or empty input, or when no line carries "uA".
        throw new ParseException("命令没有返回", 0);
    }
}
