/*
 * Sends pondbg reboot with a 17-second timeout. parse returns RegexUtils.trueValue() for any
 * reply, including an empty or null one.
 */
package com.ralvivan;

import java.text.ParseException;

class RebootCommand implements ValueCodec {
    public void register(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.EG_REBOOT.ordinal();
        command.name = OnuCommand.EG_REBOOT.toString();
        command.priority = 196608;
        command.parser = this;
        command.timeoutMs = 17_000;
        commandSession.addCommand(command);
    }

    @Override
    public String format(Object... objects) {
        return "sendcmd 71 pondbg reboot";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        return RegexUtils.trueValue();
    }
}
