/*
 * Reads the password parameter from the device data model. format returns a fixed "mdm getpv"
 * command that takes no arguments. parse picks the first "Param value=" line out of the CRLF-split
 * reply. register wraps this codec in a PromptCommand of type G_GET_GPON_PASSWORD and adds it to
 * the session.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GponPasswordQuery implements ValueCodec {
    @Override
    public String format(Object... args) {
        return "mdm getpv InternetGatewayDevice.X_CT-COM_UserInfo.Password";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            String password;
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value=")) {
                    password = RegexUtils.splitValueOrEmpty(line, "=");
                    // A value equal to EMPTY_STRI, in any letter case, is returned as an empty
                    // string rather than as the marker itself.
                    if ("EMPTY_STRI".equalsIgnoreCase(password)) {
                        password = "";
                    }
                    return (V) password;
                }
            }
        }
        // Reached for a null or empty reply, and also when no line holds "Param value=".
        throw new
                ParseException("命令没有返回", 0);
    }

    public void register(CommandSession session) {
        if (session != null) {

            Command command = new PromptCommand();
            command.type = OnuCommand2.G_GET_GPON_PASSWORD.ordinal();
            command.name = OnuCommand2.G_GET_GPON_PASSWORD.toString();
            command.priority = 65536;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);

        }
    }
}
