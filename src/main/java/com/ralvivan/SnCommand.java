/*
 * Registers the GPON SN command under the GPON priority bit with a 17000 ms timeout, builds its
 * command line, and reads a reply containing "# " as success.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SnCommand implements ValueCodec {
    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.G_SET_GPON_SN.ordinal();
            command.name = PonCommandType.G_SET_GPON_SN.toString();
            command.priority = 65536;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... params) {
        // "prolinecmd xponsn set %s"	设置GPON SN
        String sn = (String) params[0];
        // Unlike the password command, an empty SN is refused here with a RuntimeException rather
        // than being sent.
        if (TextUtils.isEmpty(sn)) {
            throw new RuntimeException("参数为空sn prefix");
        }
        return String.format("prolinecmd xponsn set %s", sn);
    }


    @Override
    public <V> V parse(String rawValue) throws ParseException {
        if (TextUtils.isEmpty(rawValue)) {
            throw new ParseException("命令没有返回", 0);
        }
        return CommandResultParser.parse(rawValue);
    }
}
