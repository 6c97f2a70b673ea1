/*
 * Builds the pondbg setloid line that writes a new LOID to the device and checks the reply with
 * AcsRegisterParser.parseSuccess. register adds it to the CommandSession with a 17-second timeout.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetLoidCommand implements ValueCodec {
    public void register(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.EG_SET_LOID.ordinal();
        command.name = OnuCommand.EG_SET_LOID.toString();
        command.priority = 196608;
        command.parser = this;
        command.timeoutMs = 17_000;
        commandSession.addCommand(command);
    }

    @Override
    public String format(Object... objects) {
        // Expects one LOID string. An empty value, or one holding whitespace, a control character
        // or one of ;&|`$<>\"' (as SetLoidCommand2 refuses), is rejected.
        String loid = (String) RegexUtils.checkArray(1, objects)[0];
        if (TextUtils.isEmpty(loid)) {
            throw new RuntimeException("没有找到设置的loid参数值");
        }
        // (?s) lets .* cross line breaks, so the search finds a forbidden character on any line of
        // the value, not just on the first.
        if (loid.matches("(?s).*[\\s\\p{Cntrl};&|`$<>\\\\\"'].*")) {
            throw new RuntimeException("loid参数值包含非法字符");
        }
        return String.format("sendcmd 71 pondbg setloid %s", shellQuote(loid));
    }

    /**
     * Wraps the value in single quotes so the device shell reads it as one word; each inner single
     * quote would become '\''.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        return AcsRegisterParser.parseSuccess(s);
    }
}
