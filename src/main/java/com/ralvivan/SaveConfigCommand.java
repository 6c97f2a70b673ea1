/*
 * Saves the device configuration: format sends "save", and register queues it with a 17000 ms
 * timeout.
 */
package com.ralvivan;

import java.text.ParseException;

class SaveConfigCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_SAVE_DB.ordinal();
            command.name = OnuCommand2.EG_SET_SAVE_DB.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);

        }
    }

    @Override
    public String format(Object... args) {
        return "save";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        // RegexUtils.parseResult is given the reply and the text "config saved" to decide the
        // outcome.
        return RegexUtils.parseResult(content, "config saved");
    }
}
