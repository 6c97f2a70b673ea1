package com.ralvivan;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：onu重启命令<br>
 */
class RebootCommand3 implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_REBOOT.ordinal();
        command.name = PonCommandType.EG_REBOOT.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        return "reboot";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return RegexUtils.trueValue();
    }

}
