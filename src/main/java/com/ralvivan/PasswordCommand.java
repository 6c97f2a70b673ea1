/*
 * Registers the GPON password command, formats its command line and parses its reply. Its priority
 * of 65536 limits it to GPON in CommandSession, its timeout is 17000 ms, and a reply containing "#
 * " counts as success.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class PasswordCommand implements ValueCodec {
    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.G_SET_GPON_PASSWORD.ordinal();
            command.name = PonCommandType.G_SET_GPON_PASSWORD.toString();
            command.priority = 65536;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... params) {
//		"prolinecmd xponpwd set %s"	设置GPON口令
        String password = (String) params[0];
        // A null or empty password is sent as a pair of double quotes, so the command still
        // carries an argument.
        return String.format("prolinecmd xponpwd set %s", TextUtils.isEmpty(password) ? "\"\"" : password);
    }


    @Override
    public <V> V parse(String rawValue) throws ParseException {
        if (TextUtils.isEmpty(rawValue)) {
            throw new ParseException("命令没有返回", 0);
        }
        return CommandResultParser.parse(rawValue);
    }
}
