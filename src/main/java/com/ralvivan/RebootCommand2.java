/*
 * Reboot command: register queues it on a non-null session with a 17000 ms timeout and this object
 * as parser, and format renders it as the single word "reboot" whatever arguments are passed.
 */
package com.ralvivan;

import java.text.ParseException;

class RebootCommand2 implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_REBOOT.ordinal();
            command.name = OnuCommand2.EG_REBOOT.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "reboot";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        // The reply content is never inspected for reboot: sending the command counts as success.
        return RegexUtils.trueValue();
    }
}
