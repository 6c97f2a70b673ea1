/*
 * Registers a prompt-style command that writes the connection-request password with an "mdm setpv"
 * line and reads the reply through parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

class ConnectionRequestPasswordCommand implements ValueCodec {
    public static final String TAG = ConnectionRequestPasswordCommand.class.getSimpleName();

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal();
            command.name = OnuCommand2.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... connectionRequestPassword) {
        Object[] args = RegexUtils.checkArray(1, connectionRequestPassword);
        String username = (String) args[0];
        // The value is collapsed to a keyword, with "itms" tested before "rms". So "xitms" and
        // "rmsitms" give "itms", "myrms" gives "rms", and other values pass unchanged.
        if (username.contains("itms")) username = "itms";
        else if (username.contains("rms")) username = "rms";
        return String.format(
                "mdm setpv InternetGatewayDevice.ManagementServer.ConnectionRequestPassword %s",
                username);
    }

    @Override
    public <V> V parse(String response) throws ParseException {

        return MacParser.parsePrompt(response);
    }
}
