package com.ralvivan;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：关闭光口与lan口的映射<br>
 */
class OpticalMappingLanOffCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_OPTICAL_MAPPING_TO_LAN_OFF.ordinal();
        command.name = PonCommandType.EG_SET_OPTICAL_MAPPING_TO_LAN_OFF.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        return "sys wan2lan off";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return CommandResultParser.parse(content);
    }


}
