/*
 * Asks for DeviceInfo.ResetFlag and answers with a Boolean. register queues a priority-3
 * PromptCommand with a 17000 ms timeout. parse first checks for Invalid fullpath, then reads the
 * number on the Param value line.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 查询复位标志
 */
class ResetFlagCommand implements ValueCodec {

    /**
     * 分发命令
     */
    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand cmd = new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_IS_RESET_CONFIG_BOOT.ordinal();
            cmd.name = OnuCommand2.EG_GET_IS_RESET_CONFIG_BOOT.toString();
            cmd.priority = 3 << 16; // 优先级为3
            cmd.timeoutMs = 17000;
            cmd.parser = this;
            session.addCommand(cmd);
        }
    }

    @Override
    public String format(Object... arg) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.ResetFlag";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        // This check runs on the whole reply before splitting, so Invalid fullpath anywhere gives
        // false rather than an exception.
        if (response.contains("Invalid fullpath")) {
            return (V) Boolean.FALSE;
        }
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                String results = MacParser.extractNumber(line);
                // Only an extracted value of exactly 1 gives true. Any other text, or null, gives
                // false, since equalsIgnoreCase(null) is false.
                return (V) Boolean.valueOf("1".equalsIgnoreCase(results));
            }
        }
        throw new ParseException("命令没有返回", 0);
    }
}
