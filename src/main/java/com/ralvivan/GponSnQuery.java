/*
 * Reads the SnName parameter. format returns a fixed "mdm getpv" command, and parse returns the
 * value from the first CRLF-separated line containing "Param value=". register adds a
 * PromptCommand of type G_GET_GPON_SN using this codec.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GponSnQuery implements ValueCodec {
    @Override
    public String format(Object... args) {
        return "mdm getpv InternetGatewayDevice.X_CT-COM_UserInfo.SnName";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value=")) {
                    // There is no EMPTY_STRI mapping here, so the value is returned exactly as
                    // RegexUtils.splitValueOrEmpty gives it.
                    return (V) RegexUtils.splitValueOrEmpty(line, "=");
                }
            }
        }
        throw new
                ParseException("命令没有返回", 0);
    }

    public void register(CommandSession session) {
        if (session != null) {

            Command command = new PromptCommand();
            command.type = OnuCommand2.G_GET_GPON_SN.ordinal();
            command.name = OnuCommand2.G_GET_GPON_SN.toString();
            command.priority = 65536;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);

        }
    }
}
