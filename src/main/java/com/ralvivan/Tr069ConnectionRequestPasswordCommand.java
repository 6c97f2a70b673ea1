package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：tr069请求密码<br>
 */
class Tr069ConnectionRequestPasswordCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal();
        command.name = PonCommandType.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        String pwd = (String) RegexUtils.checkArray(1, values)[0];
        if (TextUtils.isEmpty(pwd)) {
            throw new RuntimeException("reqpwd prefix");
        }
        return String.format("tcapi set Cwmp_Entry conReqPassword %s", "'" + pwd.replace("'", "'\\''") + "'");
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return CommandResultParser.parse(content);
    }


}
