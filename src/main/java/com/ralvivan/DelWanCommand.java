/*
 * Registers a command that deletes a test WAN instance by name and returns whatever
 * AcsRegisterParser.parseSuccess reports for the reply. Unlike the create command, the result is
 * not mapped to Wan.ErrorNO.
 */
package com.ralvivan;

import java.text.ParseException;

class DelWanCommand implements ValueCodec {

    /**
     * Unlike CreateWanCommand.register, this has no null check on session.
     */
    public void register(CommandSession session) {
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_DEL_WAN_INSTANCE.ordinal();
        command.name = OnuCommand.EG_DEL_WAN_INSTANCE.toString();
        command.priority = 196608;
        command.timeoutMs = 17 * 1000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... objs) {
        // The single argument must be a String. It is shell-quoted so that spaces or quotes in the
        // name stay inside one argument.
        String instanceName = (String) RegexUtils.checkArray(1, objs)[0];
        return String.format("sendcmd 71 wancdbg deltestwan %s", shellQuote(instanceName));
    }

    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parse(String in) throws ParseException {
        return AcsRegisterParser.parseSuccess(in);
    }
}
