/*
 * Registers the GPON link-state query and turns its reply into a GponAuthStatus that carries both
 * a RegStatus and an overall register/auth state. register adds a CommandPrompt for
 * OnuCommand.G_GET_AUTHSTATUS with this codec as parser, but only when the session is non-null.
 * format sends the same fixed text as the EPON auth command. parse looks for lines containing
 * "gpon Onu RegState".
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

class GetGponAuthStatusCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new CommandPrompt();
            command.type = OnuCommand.G_GET_AUTHSTATUS.ordinal();
            command.name = OnuCommand.G_GET_AUTHSTATUS.toString();
            command.priority = 65536;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public <V> V parse(String rsp) throws ParseException {
        GponAuthStatus status = new GponAuthStatus();
        // The default is unregistered-unauthenticated. Only RegState 5 (REG_OPERATION) raises it
        // to registered-authenticated, and no later line in the loop lowers it again.
        status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        if (TextUtils.isEmpty(rsp))
            throw new ParseException("命令没有返回", 0);
        String[] responses = rsp.split("\r\n");
        for (String response : responses) {
            if (!TextUtils.isEmpty(response) && response.contains("gpon Onu RegState")) {
                String regState = RegexUtils.extractNumber(response);
                // REG_INIT is also the fallback when the number matches none of 1 through 8, so
                // setRegStatus runs for every matching line.
                GponAuthStatus.RegStatus regStatus = GponAuthStatus.RegStatus.REG_INIT;
                // The substring tests run in ascending order. An extracted value of 15 contains 1
                // and is taken as REG_INIT before 5 is ever checked.
                if (regState.contains("1")) {
                    regStatus = GponAuthStatus.RegStatus.REG_INIT;
                } else if (regState.contains("2")) {
                    regStatus = GponAuthStatus.RegStatus.REG_STANDBY;
                } else if (regState.contains("3")) {
                    regStatus = GponAuthStatus.RegStatus.REG_SN;
                } else if (regState.contains("4")) {
                    regStatus = GponAuthStatus.RegStatus.REG_RANGING;
                } else if (regState.contains("5")) {
                    regStatus = GponAuthStatus.RegStatus.REG_OPERATION;
                    status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);

                } else if (regState.contains("6")) {
                    regStatus = GponAuthStatus.RegStatus.REG_POPUP;
                } else if (regState.contains("7")) {
                    regStatus = GponAuthStatus.RegStatus.REG_EMERGENCY_STOP;
                } else if (regState.contains("8")) {
                    regStatus = GponAuthStatus.RegStatus.REG_INVALID_STATE;
                }
                status.setRegStatus(regStatus);
            }
        }
        // If no line matches, setRegStatus is never called, so regStatus keeps the value
        // GponAuthStatus starts with.
        return (V) status;
    }

    @Override
    public String format(Object... params) {
        return "sendcmd 71 pondbg getponlinkstate";
    }

}
