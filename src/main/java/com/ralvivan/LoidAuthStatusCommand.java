/*
 * Reads LOID authentication through "loid showauthstatus" and reports it as a LoidAuthStatus.
 * parse starts from FAIL and updates it from each CRLF-separated line containing "LOID Auth".
 * register adds a PromptCommand of type E_GET_LOID_AUTH with priority 131072 and timeoutMs 17000.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;

class LoidAuthStatusCommand implements ValueCodec {
    @Override
    public String format(Object... args) {
        return "loid showauthstatus";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new
                    ParseException("命令没有返回", 0);
        }
        LoidAuthStatus loidAuthStatus = new LoidAuthStatus();
        // FAIL is also the result when no "LOID Auth" line appears, or when its value after ':' is
        // neither FAIL nor SUCCESS. Only an empty response throws.
        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);
        String[] lines = response.split("\r\n");
        // Every matching line is processed, so when several appear, the last one reading FAIL or
        // SUCCESS decides the result.
        for (String line : lines) {
            if (!TextUtils.isEmpty(line) && line.contains("LOID Auth")) {
                String value = RegexUtils.splitValueOrEmpty(line, ":");
                if ("FAIL".equals(value)) {
                    loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);
                } else if ("SUCCESS".equals(value)) {
                    DebugLogger.logError("SystemOper", "parse: success");
                    loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.SUCCESS);
                }
            }
        }
        return (V) loidAuthStatus;
    }

    public void register(CommandSession session) {
        if (session != null) {

            Command command = new PromptCommand();
            command.type = OnuCommand2.E_GET_LOID_AUTH.ordinal();
            command.name = OnuCommand2.E_GET_LOID_AUTH.toString();
            command.priority = 131072;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);

        }
    }
}
