/*
 * Reads the AllocId of one T-CONT, whose index is taken from the number in the single argument.
 * parse returns the value as a decimal String, defaulting to "0". register adds a PromptCommand of
 * type G_GET_PON_TCONT_ALLOCID with no timeoutMs.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

class TcontAllocIdQuery implements ValueCodec {
    @Override
    public <V> V parse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new
                    ParseException("命令没有返回", 0);
        }
        // The result stays "0" when no line contains "Param value", or when that line's value is
        // blank after trimming or rejected by RegexUtils.isDigits. Only an empty response throws.
        int value = 0;
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                line = line.trim();
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    String parts = RegexUtils.splitValueOrEmpty(line, "=");
                    if (!TextUtils.isEmpty(parts)) {
                        parts = parts.trim();
                        if (!TextUtils.isEmpty(parts) && (RegexUtils.isDigits(parts))) {
                            value = Integer.parseInt(parts);
                        }
                    }
                    // The loop stops at the first "Param value" line even when its value was
                    // unusable, so later lines are never tried.
                    break;
                }
            }
        }
        return (V) String.valueOf(value);
    }

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.G_GET_PON_TCONT_ALLOCID.ordinal();
            command.name = OnuCommand2.G_GET_PON_TCONT_ALLOCID.toString();
            command.priority = 65536;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        // The index comes from RegexUtils.extractNumber on the first argument; if that yields "2",
        // the command addresses TCont.2.AllocId.
        String tcontIdx = RegexUtils.extractNumber((String) RegexUtils.checkArray(1, args)[0]);

        if (!TextUtils.isEmpty(tcontIdx)) {
            int index = Integer.parseInt(tcontIdx);
            return String.format(Locale.ENGLISH,
                    "mdm getpv InternetGatewayDevice.X_ITU_T_ORG.G_984_4.AniManagement.TCont.%d.AllocId", index);
        }
        // When no number is found, a bare "\r" is returned in place of a query.
        return "\r";
    }
}
