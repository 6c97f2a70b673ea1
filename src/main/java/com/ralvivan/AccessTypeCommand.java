/*
 * Registers a query for the device access type. format returns a fixed mdm getpv command for
 * InternetGatewayDevice.DeviceInfo.AccessType. parse scans the CRLF-separated reply for the first
 * line mentioning Param value and returns that line's value as a String.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 查询接入类型
 */
class AccessTypeCommand implements ValueCodec {

    /**
     * 分发命令
     */
    public void register(CommandSession session) {
        // A null session is skipped silently, so nothing is registered.
        if (session != null) {
            PromptCommand cmd = new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_ACCESS_TYPE.ordinal();
            cmd.name = OnuCommand2.EG_GET_ACCESS_TYPE.toString();
            // 3 << 16 places the 3 above the low 16 bits, giving 196608.
            cmd.priority = 3 << 16; // 优先级为3
            cmd.parser = this;
            session.addCommand(cmd);
        }
    }

    @Override
    public String format(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.AccessType";
    }

    @Override
    public <V> V parse(String response) throws ParseException {

        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    String results = RegexUtils.splitValueOrEmpty(line, "=");
                    return (V) results;
                }
            }
        }
        // Reached for a null or empty reply, or when no line carries Param value; the error offset
        // is 0.
        throw new ParseException("命令没有返回", 0);
    }

}
