/*
 * Registers a prompt-style command that writes the device serial number with an "mdm setpv" line
 * and reads the reply through parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

class CpeSerialNumberCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_CPE_SN.ordinal();
            command.name = OnuCommand2.EG_SET_CPE_SN.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... command) {
        // Exactly one argument is expected. It is cast to String and inserted unchanged, so
        // "123456789" produces the line shown below.
        Object[] args = RegexUtils.checkArray(1, command);
        String cpeSerialNumber = (String) args[0];
        //mdm setpv InternetGatewayDevice.DeviceInfo.SerialNumber 123456789
        return String.format(
                "mdm setpv InternetGatewayDevice.DeviceInfo.SerialNumber %s",
                cpeSerialNumber);
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        return MacParser.parsePrompt(response);
    }
}
