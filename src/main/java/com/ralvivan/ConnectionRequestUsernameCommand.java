/*
 * Registers a prompt-style command that writes the connection-request username with an "mdm setpv"
 * line and reads the reply through parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

class ConnectionRequestUsernameCommand implements ValueCodec {
    public static final String TAG = ConnectionRequestUsernameCommand.class.getSimpleName();

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal();
            command.name = OnuCommand2.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.toString();
            command.priority = 196608;
            // 196608 equals 3 × 65536 and matches the other setters. The EPON status query
            // registers with 131072 (2 × 65536) and no timeout.
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... connectionRequestUsername) {
        Object[] args = RegexUtils.checkArray(1, connectionRequestUsername);
        // The value is cast to String and inserted verbatim, unlike the connection-request
        // password, which is rewritten to a keyword.
        String username = (String) args[0];
        return String.format(
                "mdm setpv InternetGatewayDevice.ManagementServer.ConnectionRequestUsername %s",
                username);
    }

    @Override
    public <V> V parse(String response) throws ParseException {

        return MacParser.parsePrompt(response);
    }
}
