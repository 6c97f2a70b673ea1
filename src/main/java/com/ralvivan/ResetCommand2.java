/*
 * Restores factory defaults: format sends "restoredefault", and register gives it a 15000 ms
 * timeout, shorter than the 17000 ms of the setter commands.
 */
package com.ralvivan;

import java.text.ParseException;

class ResetCommand2 implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_RESET.ordinal();
            command.name = OnuCommand2.EG_RESET.toString();
            command.priority = 196608;
            command.timeoutMs = 15000;
            command.parser = this;
            session.addCommand(command);

        }
    }

    @Override
    public String format(Object... args) {
        return "restoredefault";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        // The reply and the expected reset banner both go to RegexUtils.parseResult, which decides
        // the result.
        return RegexUtils.parseResult(content, "The system shell is being reset. Please wait...");
    }
}
