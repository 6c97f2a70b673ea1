/*
 * Queues a command whose text is only a carriage return. parse ignores the reply and returns the
 * string "6" every time, so the reported LLID never depends on the device. Callers must expect V
 * to be a String.
 */
package com.ralvivan;

import java.text.ParseException;

/*！
 * Get LLID, not yet implemented, just return the fixed 6.
 *
 */
 class LlidCommand implements ValueCodec{
    public void register(CommandSession commandSession) {
        if(commandSession!=null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_LLID.ordinal();
            command.name = PonCommandType.EG_GET_LLID.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "\r";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        return (V) "6";
    }
}
