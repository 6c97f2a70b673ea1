/*
 * Derives the port rate from the AdditionalHardwareVersion parameter. format returns the mdm getpv
 * line, and parse maps the first Param value line to an Integer. register gives the command
 * priority 3 and a 17000 ms timeout.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 查询速率
 */
class RateCommand implements ValueCodec {

    /**
     * 分发命令
     */
    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand cmd = new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_RATE.ordinal();
            cmd.name = OnuCommand2.EG_GET_RATE.toString();
            cmd.priority = 3 << 16; // 优先级为3
            cmd.timeoutMs = 17000;
            cmd.parser = this;
            session.addCommand(cmd);
        }
    }

    @Override
    public String format(Object... arg) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.AdditionalHardwareVersion";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                // -1 means the value matched neither known hardware string. 968385GSP is checked
                // first and gives 1000; 68385ESFU gives 100.
                int rate = -1;
                if (line.contains("968385GSP")) {
                    rate = 1000;
                } else if (line.contains("68385ESFU")) {
                    rate = 100;
                }
                return (V) Integer.valueOf(rate);
            }
        }
        // Also thrown when the reply has text but no Param value line.
        throw new ParseException("命令没有返回", 0);
    }

}
