/*
 * Queries ManagementServer.ConnectionRequestUsername and returns the value found on the first
 * Param value line as a String. register adds a priority-3 PromptCommand for
 * EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME with this object as parser. format returns the same
 * mdm getpv line whatever arguments are passed.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 查询ACS ConnectionRequestUsername
 */
class Tr069AcsConnectionRequestUsernameCommand implements ValueCodec {

    /**
     * 分发命令
     */
    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand cmd = new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal();
            cmd.name = OnuCommand2.EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME.toString();
            cmd.priority = 3 << 16; // 优先级为3
            cmd.parser = this;
            session.addCommand(cmd);
        }
    }

    @Override
    public String format(Object... arg) {
        return "mdm getpv InternetGatewayDevice.ManagementServer.ConnectionRequestUsername";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        Map<String, Object> result = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    // The = separator is passed to RegexUtils.splitValueOrEmpty, and its result is
                    // returned unchanged, ending the scan.
                    String userName = RegexUtils.splitValueOrEmpty(line, "=");
                    return (V) userName;
                }
            }
        }
        // Null, empty or Param-value-free replies end here with offset 0.
        throw new ParseException("命令没有返回", 0);
    }

}
