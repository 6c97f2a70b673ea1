/*
 * Queues "tcapi show Wan" under the EG_GET_LANMODE type. parse ignores the reply and returns null
 * for every input, so callers never get port settings from this command.
 */
package com.ralvivan;

import java.text.ParseException;

/*！
 * Get the current set of port.
 *
 */
class LanModeCommand2 implements ValueCodec{
    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_LANMODE.ordinal();
            command.name = PonCommandType.EG_GET_LANMODE.toString();
            command.priority = 196608;
            command.timeoutMs = 17000 ;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "tcapi show Wan";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        // Returns null even for an empty reply, unlike the other codecs, which throw
        // ParseException.
        return null;
    }

}
