/*
 * Defines the ACS register command: register adds a PromptCommand to a non-null session with this
 * object as parser, format builds the "register" line sent to the device, and parse reads the
 * reply through MacParser.parsePrompt.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

class AcsRegisterCommand2 implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_ACS_REGISTER.ordinal();
            command.name = OnuCommand2.EG_SET_ACS_REGISTER.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);

        }
    }

    @Override
    public String format(Object... args) {
        // With no arguments or one, the bare word "register" is sent; exactly two arguments add
        // the LoidAuthInfo's loid and password from the first one, and three or more throw
        // RuntimeException.
        if (null == args || args.length < 2)
            return "register";
        if (2 != args.length)
            throw new RuntimeException("参数为空或没有loid/pwd");

        LoidAuthInfo loidAuthInfo = (LoidAuthInfo) args[0];
        return String.format("register %s %s", loidAuthInfo.getLoid(), loidAuthInfo.getPassword());
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return MacParser.parsePrompt(content);
    }
}
