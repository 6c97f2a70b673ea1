package com.ralvivan;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：创建光口与lan口的映射<br>
 */
class OpticalMappingLanOnCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_OPTICAL_MAPPING_TO_LAN_ON.ordinal();
        command.name = PonCommandType.EG_SET_OPTICAL_MAPPING_TO_LAN_ON.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        return "sys wan2lan on 15";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return CommandResultParser.parse(content);
    }

}
