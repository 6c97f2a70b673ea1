/*
 * Sends the fixed "omci capture control --state on --overwrite y" command and registers it as
 * G_SET_OMCI_DEBUG with timeoutMs 17000.
 */
package com.ralvivan;

import java.text.ParseException;

class OmciDebugCommand implements ValueCodec {
    @Override
    public String format(Object... args) {
        return "omci capture control --state on --overwrite y";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        // The response argument is unused, so every call yields what MacParser.parseSuccess
        // returns for "SUCCESS", whatever the device replied.
        return MacParser.parseSuccess("SUCCESS");
    }

    public void register(CommandSession session) {
        if (session != null) {

            Command command = new PromptCommand();
            command.type = OnuCommand2.G_SET_OMCI_DEBUG.ordinal();
            command.name = OnuCommand2.G_SET_OMCI_DEBUG.toString();
            command.priority = 65536;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);

        }
    }
}
