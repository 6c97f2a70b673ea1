/*
 * Writes the password parameter with "mdm setpv". format checks and quotes the single argument,
 * and parse reports success when any CRLF-separated reply line contains "[ 0]". register adds a
 * PromptCommand of type G_SET_GPON_PASSWORD with timeoutMs 17000.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetGponPasswordCommand implements ValueCodec {
    @Override
    public String format(Object... args) {
        String password = (String) RegexUtils.checkArray(1, args)[0];
        // Commands in this session are split by line breaks, as the CRLF-joined LLID query shows,
        // so a password holding CR or LF is rejected. A null password passes this check and is
        // later sent as EMPTY_STRING.
        if (password != null && (password.indexOf('\r') >= 0 || password.indexOf('\n') >= 0)) {
            throw new IllegalArgumentException("invalid password");
        }
        // Null or empty is sent as the literal "EMPTY_STRING". Any other value is single-quoted,
        // each ' becoming '\'', as SetGponPasswordCommand2 does.
        if (TextUtils.isEmpty(password)) {
            password = "EMPTY_STRING";
        } else {
            // For example, ab'c becomes 'ab'\''c'.
            password = "'" + password.replace("'", "'\\''") + "'";
        }
        return String.format("mdm setpv InternetGatewayDevice.X_CT-COM_UserInfo.Password %s", password);
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new
                    ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (!TextUtils.isEmpty(line) && line.contains("[ 0]")) {
                return MacParser.trueValue();
            }
        }
        // A non-empty reply without "[ 0]" yields MacParser.falseValue() rather than an exception;
        // only an empty reply throws.
        return MacParser.falseValue();
    }

    public void register(CommandSession session) {
        if (session != null) {

            Command command = new PromptCommand();
            command.type = OnuCommand2.G_SET_GPON_PASSWORD.ordinal();
            command.name = OnuCommand2.G_SET_GPON_PASSWORD.toString();
            command.priority = 65536;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);

        }
    }
}
