/*
 * Registers a query that runs "epon status" and turns its text output into an EponAuthStatus
 * holding only a registration and authentication state. Unlike the setter commands, it sets no
 * timeoutMs and uses a lower priority value.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

class EponStatusCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.E_GET_EPON_REG.ordinal();
            command.name = OnuCommand2.E_GET_EPON_REG.toString();
            command.priority = 131072;
            command.parser = this;
            session.addCommand(command);
        }
    }


    @Override
    public String format(Object... command) {
        return "epon status";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        // A null or empty reply raises ParseException at offset 0, so callers never receive a
        // status built from nothing.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Lines are split on CRLF only. Output using bare newlines arrives as one line, which is
        // still scanned as a whole.
        String[] lines = response.split("\r\n");

        EponAuthStatus status = new EponAuthStatus();
        // 默认注册认证失败
        status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        // 按epon status输出中的状态字确定注册认证状态
        for (String s : lines) {
            if (TextUtils.isEmpty(s))
                continue;
            // Every non-empty line may overwrite the state, so the last matching line wins. Lines
            // "Up" then "NoLink" give unregistered, and a line containing both "Up" and "Error"
            // counts as registered because "Up" is tested first.
            if (s.contains("Up")) {
                status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
            } else if (s.contains("NoLink")) {
                status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
            } else if (s.contains("Error")) {
                status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
            } else if (s.contains("Disabled")) {
                status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
            }
        }
        // Unchecked cast: the caller's V must accept EponAuthStatus, or a ClassCastException
        // occurs at the call site.
        return (V) status;
    }
}
