/*
 * Registers a prompt-style command that switches the device test mode according to an
 * OnuConst.SimulationMode argument and reads the reply through parsePrompt.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class SimulationModeCommand2 implements ValueCodec {
    private static final String TAG = SimulationModeCommand2.class.getSimpleName();

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_SIMULATION_MODE.ordinal();
            command.name = OnuCommand2.EG_SET_SIMULATION_MODE.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }


    @Override
    public String format(Object... simulationMode) {
        final OnuConst.SimulationMode mode;
        Object[] args = RegexUtils.checkArray(1, simulationMode);
        mode = (OnuConst.SimulationMode) args[0];
        // INTERNET, NONE and UNKNOWN all send "testmode 0", and only IPTV sends "testmode 1". Any
        // other constant throws RuntimeException, and a null mode throws NullPointerException at
        // the switch.
        switch (mode) {
            case INTERNET:
                return "testmode 0";
            case IPTV:
                return "testmode 1";
            case NONE:
            case UNKNOWN:
                return "testmode 0"; // 关测试模式 test 0
            default:
                throw new RuntimeException();
        }
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        return MacParser.parsePrompt(response);
    }
}
