/*
 * Reads the test mode with testmode and maps it to OnuConst.SimulationMode. register queues a
 * priority-3 PromptCommand for EG_GET_SIMULATION_MODE. parse looks for the first line containing a
 * 0 or 1 digit.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 查询模拟模式
 */
class SimulationModeCommand implements ValueCodec {

    /**
     * 分发命令
     */
    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand cmd = new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_SIMULATION_MODE.ordinal();
            cmd.name = OnuCommand2.EG_GET_SIMULATION_MODE.toString();
            cmd.priority = 3 << 16; // 优先级为3
            cmd.parser = this;
            session.addCommand(cmd);
        }
    }

    @Override
    public String format(Object... args) {
        return "testmode";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        // INTERNET is both the default and the result for 0, so a reply with neither digit also
        // yields INTERNET.
        OnuConst.SimulationMode mode = OnuConst.SimulationMode.INTERNET;
        String[] lines = response.split("\r\n");
        if (lines.length > 0) {
            for (String line : lines) {
                // The 0 test runs first, so a line containing both digits, e.g. 10, gives
                // INTERNET; the digit can sit anywhere in the line.
                if (line.contains("0")) {
                    mode = OnuConst.SimulationMode.INTERNET;
                    break;
                }
                if (line.contains("1")) {
                    mode = OnuConst.SimulationMode.IPTV;
                    break;
                }
            }
        }

        return (V) mode;
    }

}
