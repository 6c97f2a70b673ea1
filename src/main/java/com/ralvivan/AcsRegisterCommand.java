/*
 * Builds the shell line that registers the device with the ACS using a LOID and an optional
 * password, and checks the reply with AcsRegisterParser.parseSuccess. register gives the
 * CommandSession a CommandPrompt that carries this object as its parser and has a 17-second
 * timeout. format is then called with a LoidAuthInfo, and parse with the device's reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

/**
 *
 * ACS注册
 *
 */

class AcsRegisterCommand implements ValueCodec {
    public void register(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.EG_SET_ACS_REGISTE.ordinal();
        command.name = OnuCommand.EG_SET_ACS_REGISTE.toString();
        command.priority = 196608;
        command.parser = this;
        command.timeoutMs = 17_000;
        commandSession.addCommand(command);
    }

    /**
     * Expects one LoidAuthInfo. An empty password drops the second argument, so registration is
     * sent with the LOID alone. A password holding whitespace, a control character or one of
     * ;&|`$<>\"' is rejected, as AcsRegisterCommand5 does.
     */
    @Override
    public String format(Object... objects) {
        // The first element is cast to LoidAuthInfo, so an argument of any other type ends in a
        // ClassCastException.
        LoidAuthInfo temp= (LoidAuthInfo) RegexUtils.checkArray(1, objects)[0];
        String loid=temp.getLoid();
        String passwd=temp.getPassword();
        if (!TextUtils.isEmpty(passwd)){
            // Only the password goes through checkArg; the LOID is only wrapped by shellQuote.
            checkArg(passwd);
            return String.format("sendcmd 71 othertest tr069test regist %s %s", shellQuote(loid),shellQuote(passwd));
        }else {
            return String.format("sendcmd 71 othertest tr069test regist %s", shellQuote(loid));
        }
    }

    /**
     * Wraps the value in single quotes and replaces each inner single quote with '\'' so that the
     * shell joins the pieces again, e.g. a'b becomes 'a'\''b'. A null LOID becomes 'null', since
     * String.valueOf turns null into the text null.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    private static void checkArg(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c) || ";&|`$<>\\\"'".indexOf(c) >= 0) {
                throw new IllegalArgumentException("loid/pwd包含非法字符");
            }
        }
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        return AcsRegisterParser.parseSuccess(s);
    }
}
