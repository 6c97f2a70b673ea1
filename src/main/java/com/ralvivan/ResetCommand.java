/*
 * Sends DB rreset through sendcmd 1 with a 17-second timeout and hands the reply to
 * AcsRegisterParser.parsePrompt, the same check used for the heartbeat and for saving the
 * database.
 */
package com.ralvivan;

import java.text.ParseException;

class ResetCommand implements ValueCodec {
    public void register(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.EG_RESET.ordinal();
        command.name = OnuCommand.EG_RESET.toString();
        command.priority = 196608;
        command.parser = this;
        command.timeoutMs = 17_000;
        commandSession.addCommand(command);
    }

    @Override
    public String format(Object... objects) {
        return "sendcmd 1 DB rreset";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        return AcsRegisterParser.parsePrompt(s);
    }
}
