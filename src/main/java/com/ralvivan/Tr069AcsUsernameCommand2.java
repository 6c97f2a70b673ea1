package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：tr069Acs用户名<br>
 */
class Tr069AcsUsernameCommand2 implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_TR069ACS_USERNAME.ordinal();
        command.name = PonCommandType.EG_SET_TR069ACS_USERNAME.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        String url = (String) RegexUtils.checkArray(1, values)[0];
        if (TextUtils.isEmpty(url) || url.indexOf('\n') >= 0 || url.indexOf('\r') >= 0) {
            throw new RuntimeException("user prefix");
        }
        return String.format("tcapi set Cwmp_Entry acsUserName %s", url);
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return CommandResultParser.parse(content);
    }


}
