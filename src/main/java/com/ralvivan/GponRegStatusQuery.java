/*
 * Turns the output of "gpon status" into a GponAuthStatus. format returns the fixed command, and
 * parse scans every CRLF-separated line for the state markers O1 to O8. register adds a
 * PromptCommand of type G_GET_GPON_REG to the session, with this codec as its parser. No timeoutMs
 * is set on that command.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

class GponRegStatusQuery implements ValueCodec {
    @Override
    public String format(Object... args) {
        return "gpon status";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new
                    ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        GponAuthStatus gponAuthStatus = new GponAuthStatus();
        // These defaults hold when no line carries a marker, so a reply made only of unmarked
        // lines still yields REG_INIT and unregistered-unauthenticated instead of an exception.
        gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
        gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        // The loop does not stop at a match, so the last marked line decides the result. Each line
        // is tested from O1 upward, so a line containing both "O1" and "O5" counts as O1.
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                if (line.contains("O1")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
                } else if (line.contains("O2")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_STANDBY);
                } else if (line.contains("O3")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_SN);
                } else if (line.contains("O4")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_RANGING);
                } else if (line.contains("O5")) {
                    // Only O5 changes the register-auth state. If a later line carries another
                    // marker, RegStatus is overwritten but ONU_REGISTERED_AUTHENTICATED stays in
                    // place.
                    gponAuthStatus.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_OPERATION);
                } else if (line.contains("O6")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_POPUP);
                } else if (line.contains("O7")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_EMERGENCY_STOP);
                } else if (line.contains("O8")) {
                    gponAuthStatus.setRegStatus(GponAuthStatus.RegStatus.REG_INVALID_STATE);
                }
            }
        }
        return (V) gponAuthStatus;
    }

    public void register(CommandSession session) {
        if (session != null) {

            Command command = new PromptCommand();
            command.type = OnuCommand2.G_GET_GPON_REG.ordinal();
            command.name = OnuCommand2.G_GET_GPON_REG.toString();
            command.priority = 65536;
            command.parser = this;
            session.addCommand(command);

        }
    }
}
