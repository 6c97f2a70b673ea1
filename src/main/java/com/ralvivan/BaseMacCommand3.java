/*
 * Queues the macshow command and passes its raw reply to CommandResultParser.parseMac. The cast to
 * V is unchecked, so the caller's expected type must match what parseMac returns, or the
 * assignment fails with ClassCastException.
 */
package com.ralvivan;

import java.text.ParseException;

class BaseMacCommand3 implements ValueCodec{
    public void register(CommandSession commandSession) {
        if(commandSession!=null){
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.E_GET_BASE_MAC.ordinal();
            command.name = PonCommandType.E_GET_BASE_MAC.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "prolinecmd macshow";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        return (V) CommandResultParser.parseMac( s);
    }

}
