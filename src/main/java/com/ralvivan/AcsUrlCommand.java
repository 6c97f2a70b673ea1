/*
 * Registers a prompt-style command that writes the management-server URL with an "mdm setpv" line
 * and reads the reply through parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

class AcsUrlCommand implements ValueCodec {
    public static final String TAG = AcsUrlCommand.class.getSimpleName();

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_TR069ACS_URL.ordinal();
            command.name = OnuCommand2.EG_SET_TR069ACS_URL.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... url) {
        // The single argument is cast to String, so a non-String argument fails with
        // ClassCastException. The URL is inserted as given.
        Object[] args = RegexUtils.checkArray(1, url);
        String u = (String) args[0];
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.URL %s", u);
    }

    @Override
    public <V> V parse(String response) throws ParseException {

        return MacParser.parsePrompt(response);
    }
}
