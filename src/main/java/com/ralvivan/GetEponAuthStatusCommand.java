/*
 * Registers an EPON authentication-state query with a CommandSession and turns the text reply into
 * an EponAuthStatus. register builds a CommandPrompt, sets its type and name from
 * OnuCommand.E_GET_AUTHSTATUS, points its parser at this object and adds it to the session. format
 * supplies the fixed command text, and parse reads the reply line by line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

class GetEponAuthStatusCommand implements ValueCodec {

    public void register(CommandSession session) {
        // A null session is ignored, so nothing is registered.
        if (session != null) {
            Command command = new CommandPrompt();
            command.type = OnuCommand.E_GET_AUTHSTATUS.ordinal();
            command.name = OnuCommand.E_GET_AUTHSTATUS.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public <V> V parse(String rsp) throws ParseException {
        EponAuthStatus status = new EponAuthStatus();
        // The status starts as unregistered-unauthenticated, so a reply with no matching line
        // returns that state.
        status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        if (TextUtils.isEmpty(rsp))
            throw new ParseException("命令没有返回", 0);
        String[] responses = rsp.split("\r\n");
        // Every matching line is handled, so when several lines match, the last one decides the
        // state.
        for (String response : responses) {
            if (!TextUtils.isEmpty(response) && response.contains("epon Onu AuthState")) {
                String res = RegexUtils.extractNumber(response);
                // The digit checks are substring tests on the extracted text, tried in the order
                // 1, 2, 0. An extracted value of 10 contains 1 and maps to
                // registered-unauthenticated.
                if (res.contains("1")) {
                    status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_UNAUTHENTICATED);

                } else if (res.contains("2")) {
                    status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);

                } else if (res.contains("0")) {
                    status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
                } else {
                    status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);

                }
            }
        }
        return (V) status;
    }

    @Override
    public String format(Object... params) {
        return "sendcmd 71 pondbg getponlinkstate";
    }

}
