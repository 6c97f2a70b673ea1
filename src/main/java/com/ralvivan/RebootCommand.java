package com.ralvivan;

import java.text.ParseException;

class RebootCommand implements ValueCodec {
    public void send(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = CommandType.EG_REBOOT.ordinal();
        command.name = CommandType.EG_REBOOT.toString();
        command.level = 196608;
        command.parser = this;
        command.timeout = 17_000;
        commandSession.addCommand(command);
    }

    @Override
    public String format2(Object... objects) {
        return "sendcmd 71 pondbg reboot";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        return null;
    }
}
