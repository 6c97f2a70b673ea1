/*
 * Sends the same pondbg getloidinfo line as LoidAuthInfoCommand but reads only the LoidState
 * lines, turning the device's numeric state into a LoidAuthStatus. GPON and EPON lines use
 * different code tables, and the last matching line in the reply decides the status.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;

import java.text.ParseException;

class LoidAuthStateCommand implements ValueCodec {
    public void register(CommandSession commandSession) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_LOID_AUTH_STATE.ordinal();
        command.name = OnuCommand.EG_GET_LOID_AUTH_STATE.toString();
        command.priority = 196608;
        command.parser = this;
        commandSession.addCommand(command);
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        LoidAuthStatus result = new LoidAuthStatus();
        if (TextUtils.isEmpty(s)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = s.split("\r\n");
        // A reply with no LoidState line, or with a code that no branch matches, keeps
        // FAIL_AUTH_INIT.
        LoidAuthStatus.AuthStatus status = LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
        for (String line : lines) {
            if (line.contains("gpon Onu LoidState")) {
                String ret = RegexUtils.extractNumber(line);
                // These are substring checks on the extracted digits, tried in the order 0 to 5,
                // so the first test that hits wins. For example, 13 contains 1 before 3 is tried
                // and maps to SUCCESS, while 10 hits the 0 test and maps to FAIL_AUTH_INIT.
                if (ret.contains("0")) {
                    status = LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
                } else if (ret.contains("1")) {
                    status = LoidAuthStatus.AuthStatus.SUCCESS;
                } else if (ret.contains("2")) {
                    status = LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST;
                } else if (ret.contains("3")) {
                    status = LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR;
                } else if (ret.contains("4")) {
                    status = LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT;
                } else if (ret.contains("5")) {
                    status = LoidAuthStatus.AuthStatus.FAIL_AUTH_REGISTER_COMPLETE;
                }
            } else if (line.contains("epon Onu LoidState")) {
                String ret = RegexUtils.extractNumber(line);
                // On EPON, 0 means SUCCESS, while both 1 and 2 mean FAIL_AUTH_INIT.
                if (ret.contains("0")) {
                    status = LoidAuthStatus.AuthStatus.SUCCESS;
                } else if (ret.contains("1")) {
                    status = LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
                } else if (ret.contains("2")) {
                    status = LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT;
                }
            }
        }
        result.setAuthStatus(status);
        return (V) result;
    }

    @Override
    public String format(Object... objects) {
        return "sendcmd 71 pondbg getloidinfo";
    }
}
