package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：tr069请求用户名<br>
 */
class Tr069ConnectionRequestUsernameCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal();
        command.name = PonCommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        String user = (String) RegexUtils.checkArray(1, values)[0];
        if (TextUtils.isEmpty(user)) {
            throw new RuntimeException("requser prefix");
        }
        return String.format("tcapi set Cwmp_Entry conReqUserName  %s", shellQuote(user));
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return CommandResultParser.parse(content);
    }

    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }


}
