package com.ralvivan;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：更新ACS注册<br>
 */
class AcsRegisterCommand3 implements ValueCodec {


    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_ACS_REGISTE.ordinal();
        command.name = PonCommandType.EG_SET_ACS_REGISTE.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        return "prolinecmd acsreg";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return CommandResultParser.parse(content);
    }


}
