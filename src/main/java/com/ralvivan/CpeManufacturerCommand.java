/*
 * Registers a command that sets the device manufacturer to the fixed text SENT and checks the
 * reply with parseSuccess instead of parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

class CpeManufacturerCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_CPE_MANUFACTURER.ordinal();
            command.name = OnuCommand2.EG_SET_CPE_MANUFACTURER.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... command) {
        // The arguments are never read. The format string has no placeholders, so the output is
        // the same literal on every call.
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.Manufacturer SENT");
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        return MacParser.parseSuccess(response);
    }
}
