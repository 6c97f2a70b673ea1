/*
 * Sends DB save through sendcmd 1 with a 17-second timeout. Its reply is checked by
 * AcsRegisterParser.parsePrompt, just as for ResetCommand and HeartbeatCommand.
 */
package com.ralvivan;

import java.text.ParseException;

class SaveDbCommand implements ValueCodec {
    public void register(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.EG_SET_SAVE_DB.ordinal();
        command.name = OnuCommand.EG_SET_SAVE_DB.toString();
        command.priority = 196608;
        command.parser = this;
        command.timeoutMs = 17_000;
        commandSession.addCommand(command);
    }

    @Override
    public String format(Object... objects) {
        return "sendcmd 1 DB save";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        return AcsRegisterParser.parsePrompt(s);
    }
}
