package com.ralvivan;

import java.text.ParseException;

/**
 * 清屏
 */
class ClearCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_CLEAR.ordinal();
        command.name = PonCommandType.EG_CLEAR.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        return "clear";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return CommandResultParser.parse(content);
    }
}
