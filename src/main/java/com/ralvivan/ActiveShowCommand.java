/*
 * Queries the configured PON mode with "active show" and reads it back. register adds a
 * PromptCommand for EG_GET_ACTIVE_SHOW, and parse scans the reply for an "Active:" line whose
 * value names GPON or EPON.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class ActiveShowCommand implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand command = new PromptCommand();
            command.type = OnuCommand2.EG_GET_ACTIVE_SHOW.ordinal();
            command.name = OnuCommand2.EG_GET_ACTIVE_SHOW.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "active show";
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parse(String raw) throws ParseException {
        if (!TextUtils.isEmpty(raw)) {
            // Only CRLF separates lines, so output whose lines end in a bare LF stays one string.
            String[] lines = raw.split("\r\n");
            for (String line : lines) {
                // The match is case-sensitive, so a "Real active:" line is not taken here. GPON is
                // tested before EPON, and a line naming neither lets the scan continue.
                if (!TextUtils.isEmpty(line) && line.contains("Active:")) {
                    line = RegexUtils.splitValueOrEmpty(line, ":");
                    if (!TextUtils.isEmpty(line)) {
                        if (line.contains("GPON"))
                            return (V) OnuConst.PonType.GPON;
                        else if (line.contains("EPON"))
                            return (V) OnuConst.PonType.EPON;
                    }
                }
            }
        }
        // Empty output, or output with no matching line, raises ParseException carrying the raw
        // text.
        throw new ParseException("解析异常-->" + raw, 0);
    }
}
