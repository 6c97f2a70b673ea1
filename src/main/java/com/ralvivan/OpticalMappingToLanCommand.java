/*
 * Sends the fixed line ifconfig mirror add nbif0 eth1 with a 17-second timeout and takes no
 * information from the reply.
 */
package com.ralvivan;

import java.text.ParseException;

class OpticalMappingToLanCommand implements ValueCodec {
    public void register(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.EG_SET_OPTICAL_MAPPING_TO_LAN.ordinal();
        command.name = OnuCommand.EG_SET_OPTICAL_MAPPING_TO_LAN.toString();
        command.priority = 196608;
        command.parser = this;
        command.timeoutMs = 17_000;
        commandSession.addCommand(command);
    }

    @Override
    public String format(Object... objects) {
        return "ifconfig mirror add nbif0 eth1";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        // The device's reply is ignored; parse always returns what parseSuccess gives for the
        // literal text success.
        return AcsRegisterParser.parseSuccess("success");
    }
}
