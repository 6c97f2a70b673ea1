/*
 * Registers the command that switches OMCI trace output off. format returns fixed text, and
 * AcsRegisterParser.parsePrompt handles the reply instead of parseSuccess.
 */
package com.ralvivan;

import java.text.ParseException;

class TraceOmciOffCommand implements ValueCodec {
    public void register(CommandSession session) {
        //sendcmd 71 trace omci off	关闭OMCI指令跟踪调试信息打印。
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_SET_TRACE_OMCI_OFF.ordinal();
        command.name = OnuCommand.EG_SET_TRACE_OMCI_OFF.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public <V> V parse(String rsp) throws ParseException {
        return AcsRegisterParser.parsePrompt(rsp);
    }

    @Override
    public String format(Object... params) {
        // Any params are ignored, so the text is the same on every call.
        return "sendcmd 71 trace omci off";
    }

}
