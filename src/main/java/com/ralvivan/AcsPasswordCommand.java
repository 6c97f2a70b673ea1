/*
 * Registers a prompt-style command that writes the management-server password with an "mdm setpv"
 * line and reads the device's reply through parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

class AcsPasswordCommand implements ValueCodec {
    public static final String TAG = AcsPasswordCommand.class.getSimpleName();

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_TR069ACS_PASSWORD.ordinal();
            command.name = OnuCommand2.EG_SET_TR069ACS_PASSWORD.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... password) {
        Object[] args = RegexUtils.checkArray(1, password);
        String pswd = (String) args[0];
        // The value is collapsed to a fixed keyword. "hgw" is tested first, so "myhgw1" and
        // "hgwcpe" both become "hgw", "cpe42" becomes "cpe", and anything else passes through
        // unchanged.
        if (pswd.contains("hgw")) pswd = "hgw";
        else if (pswd.contains("cpe")) pswd = "cpe";
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.Password %s", pswd);
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        return MacParser.parsePrompt(response);
    }

}
