/*
 * Sends a fixed query for the TR-069 registration state and hands the raw reply to
 * AcsRegisterParser.parseRegisterStatus. format ignores its arguments, and parse adds no logic of
 * its own.
 */
package com.ralvivan;

import java.text.ParseException;

class GetAcsRegisterCommand implements ValueCodec {

    public void register(CommandSession session) {
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_ACS_REGISTE.ordinal();
        command.name = OnuCommand.EG_GET_ACS_REGISTE.toString();
        command.priority = 196608;
        command.timeoutMs = 17 * 1000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... objs) {
        return "sendcmd 71 othertest tr069test showregist";
    }

    @Override
    public <V> V parse(String in) throws ParseException {
        return AcsRegisterParser.parseRegisterStatus(in);
    }


}
