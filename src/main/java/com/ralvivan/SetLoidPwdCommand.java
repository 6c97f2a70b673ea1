/*
 * Checks a LOID password, builds the pondbg setloidpwd line that writes it, and checks the reply
 * with AcsRegisterParser.parseSuccess. register adds it to the CommandSession with a 17-second
 * timeout.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetLoidPwdCommand implements ValueCodec {
    private static final String TAG=SetLoidPwdCommand.class.getSimpleName();

    public void register(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.EG_SET_LOID_PWD.ordinal();
        command.name = OnuCommand.EG_SET_LOID_PWD.toString();
        command.priority = 196608;
        command.parser = this;
        command.timeoutMs = 17_000;
        commandSession.addCommand(command);
    }

    @Override
    public String format(Object... objects) {
        String loidPwd = (String) RegexUtils.checkArray(1, objects)[0];
        if (TextUtils.isEmpty(loidPwd)) {
            throw new RuntimeException("没有找到设置的loid pwd参数值");
        }
        // matches needs the whole value to consist of allowed characters, so a single space,
        // control character or any of ; & | ` $ < > ' " \ anywhere rejects it. For example, ab;c
        // fails.
        if (!loidPwd.matches("[^\\s\\p{Cntrl};&|`$<>'\"\\\\]+")) {
            throw new RuntimeException("loid pwd参数值包含不允许的字符");
        }
        return String.format("sendcmd 71 pondbg setloidpwd %s", shellQuote(loidPwd));
    }

    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        return AcsRegisterParser.parseSuccess(s);
    }
}
