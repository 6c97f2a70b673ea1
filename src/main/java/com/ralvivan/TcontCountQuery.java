/*
 * Reads AniG.1.TotalTcontNumber and returns the count as a decimal String. parse follows the same
 * first-"Param value"-line rule as TcontAllocIdQuery. register adds a PromptCommand of type
 * G_GET_PON_TCONT_COUNT with no timeoutMs.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class TcontCountQuery implements ValueCodec {
    @Override
    public String format(Object... args) {
        return "mdm getpv InternetGatewayDevice.X_ITU_T_ORG.G_984_4.AniManagement.AniG.1.TotalTcontNumber";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new
                    ParseException("命令没有返回", 0);
        }
        // The count stays 0 when no line contains "Param value", or when that line's value is
        // blank after trimming or fails RegexUtils.isDigits. A value that trims to "4" gives "4".
        int tcontCount = 0;
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                line = line.trim();
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    String parts = RegexUtils.splitValueOrEmpty(line, "=");
                    if (!TextUtils.isEmpty(parts)) {
                        parts = parts.trim();
                        if (!TextUtils.isEmpty(parts) && (RegexUtils.isDigits(parts))) {
                            tcontCount = Integer.parseInt(parts);
                        }
                    }
                    // The first "Param value" line ends the search, whether or not its value could
                    // be parsed.
                    break;
                }
            }
        }
        return (V) String.valueOf(tcontCount);
    }

    public void register(CommandSession session) {
        if (session != null) {

            Command command = new PromptCommand();
            command.type = OnuCommand2.G_GET_PON_TCONT_COUNT.ordinal();
            command.name = OnuCommand2.G_GET_PON_TCONT_COUNT.toString();
            command.priority = 65536;
            command.parser = this;
            session.addCommand(command);

        }
    }
}
