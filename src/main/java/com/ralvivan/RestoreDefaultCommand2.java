package com.ralvivan;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：恢复出厂设置<br>
 */
class RestoreDefaultCommand2 implements ValueCodec {
    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_RESET.ordinal();
        command.name = PonCommandType.EG_RESET.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        return "prolinecmd restore default";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return CommandResultParser.parseResult(content, "restore default success");
    }
}
