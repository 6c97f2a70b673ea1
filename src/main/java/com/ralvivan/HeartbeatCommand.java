/*
 * Sends a bare carriage return as a keep-alive and passes the reply to
 * AcsRegisterParser.parsePrompt. Its 5-second timeout is shorter than the 17 seconds used by the
 * setting commands.
 */
package com.ralvivan;

import java.text.ParseException;

class HeartbeatCommand implements ValueCodec {

    public void register(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.EG_HEARTBEAT.ordinal();
        command.name = OnuCommand.EG_HEARTBEAT.toString();
        command.priority = 196608;
        command.parser = this;
        command.timeoutMs = 5_000;
        commandSession.addCommand(command);
    }

    @Override
    public String format(Object... objects) {
        return "\r";
    }

    @Override
    public <V> V parse(String s) throws ParseException {

        return AcsRegisterParser.parsePrompt(s);
    }
}
