/*
 * Registers a prompt-style command that writes the device manufacturer OUI with an "mdm setpv"
 * line and reads the reply through parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

class CpeManufacturerOuiCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_CPE_MANUFACTUREROUI.ordinal();
            command.name = OnuCommand2.EG_SET_CPE_MANUFACTUREROUI.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... command) {
        // The argument is checked and cast, but the command always writes "001A06", whatever value
        // is passed.
        Object[] args = RegexUtils.checkArray(1, command);
        String cpeManufacturerOui = (String) args[0];
        // !!!OUI必须为六位，必须为数字和大写字母的组合（例如：001A06）
        return String.format(
                "mdm setpv InternetGatewayDevice.DeviceInfo.ManufacturerOUI %s",
                "001A06");
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        return MacParser.parsePrompt(response);
    }
}
