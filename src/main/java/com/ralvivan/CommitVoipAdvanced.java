/*
 * Registers a command that sends the fixed line "tcapi commit VoIPAdvanced" with a 17000 ms
 * timeout and priority 196608; its output is handed to CommandResultParser.parse for the result. A
 * null session is ignored.
 */
package com.ralvivan;

import java.text.ParseException;

class CommitVoipAdvanced implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_SET_VOIPADVANCED_COMMIT.ordinal();
            command.name = PonCommandType.EG_SET_VOIPADVANCED_COMMIT.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }

    }

    @Override
    public <V> V parse(String value) throws ParseException {
        return CommandResultParser.parse(value);
    }

    /**
     * tcapi commit VoIPAdvanced
     */
    @Override
    public String format(Object... args) {
        return "tcapi commit VoIPAdvanced";
    }
}
