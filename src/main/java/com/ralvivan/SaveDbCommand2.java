package com.ralvivan;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：保存到数据库<br>
 */
class SaveDbCommand2 implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_SAVE_DB.ordinal();
        command.name = PonCommandType.EG_SET_SAVE_DB.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        return "tcapi save";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return CommandResultParser.parse(content);
    }


}
