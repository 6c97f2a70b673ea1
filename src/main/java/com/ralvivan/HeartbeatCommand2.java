/*
 * Heartbeat command: register queues it with a 5000 ms timeout, format sends a lone carriage
 * return, and parse checks the reply for a prompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class HeartbeatCommand2 implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_HEARTBEAT.ordinal();
            command.name = OnuCommand2.EG_HEARTBEAT.toString();
            command.priority = 196608;
            command.parser = this;
            command.timeoutMs = 5000;
            session.addCommand(command);

        }
    }

    @Override
    public String format(Object... args) {
        return "\r";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        // An empty or null reply yields Boolean.FALSE instead of a ParseException, so a missed
        // heartbeat reads as a plain false.
        if (TextUtils.isEmpty(content))
            return (V) Boolean.FALSE;

        return MacParser.parsePrompt(content);
    }
}
