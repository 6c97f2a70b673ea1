/*
 * Maps a SimulationMode to a wancdbg setbindmode shell line and checks the reply with
 * AcsRegisterParser.parseSuccess. register adds it to the CommandSession with a 17-second timeout,
 * and LanModeCommand emits the same three lines.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class AuthNameCommand implements ValueCodec {
    public void register(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.EG_SET_AUTH_NAME.ordinal();
        command.name = OnuCommand.EG_SET_AUTH_NAME.toString();
        command.priority = 196608;
        command.parser = this;
        command.timeoutMs = 17_000;
        commandSession.addCommand(command);
    }

    @Override
    public String format(Object... objects) {
        OnuConst.SimulationMode m = (OnuConst.SimulationMode) RegexUtils.checkArray(1, objects)[0];
        // NONE, INTERNET and IPTV map to bind modes 0, 1 and 2. A null argument or any other
        // constant falls past the switch and reaches the RuntimeException.
        if (m != null) {
            switch (m) {
                case NONE:
                    return "sendcmd 71 wancdbg setbindmode 0";
                case INTERNET:
                    return "sendcmd 71 wancdbg setbindmode 1";
                case IPTV:
                    return "sendcmd 71 wancdbg setbindmode 2";
                default:
            }
        }
        throw new RuntimeException("参数不应为UNKNOWN");

    }

    @Override
    public <V> V parse(String s) throws ParseException {
        return AcsRegisterParser.parseSuccess(s);
    }
}
