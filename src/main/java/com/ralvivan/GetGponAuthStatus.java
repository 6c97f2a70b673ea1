/*
 * Registers a command, with a 17000 ms timeout and priority 65536, that runs "tcapi show
 * XPON_Common" and turns its output into a GponAuthStatus. parse() reads the phyStatus and
 * trafficStatus lines and maps them to one of three register and auth states.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import java.text.ParseException;

class GetGponAuthStatus implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.G_GET_AUTHSTATUS.ordinal();
            command.name = PonCommandType.G_GET_AUTHSTATUS.toString();
            command.priority = 65536;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }

    }

    @Override
    public <V> V parse(String value) throws ParseException {
        GponAuthStatus status = new GponAuthStatus();
        // Starts as unregistered and unauthenticated, which also stands when no status line
        // matches.
        status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        // Empty or null output fails with a ParseException at offset 0.
        if (TextUtils.isEmpty(value)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] strings = value.split("\r\n");
        String phystatus = "down";
        String trafficStatus = "down";
        // Lines are split on CRLF, and the value after "=" is taken; a later matching line
        // overwrites an earlier one.
        for (String s : strings) {
            if (!TextUtils.isEmpty(s)) {
                if (s.contains("phyStatus")) {
                    phystatus = RegexUtils.splitValueOrEmpty(s, "=");
                } else if (s.contains("trafficStatus")) {
                    trafficStatus = RegexUtils.splitValueOrEmpty(s, "=");
                }
            }
        }
        // Example: phyStatus up and trafficStatus down give registered but unauthenticated; both
        // up give registered and authenticated.
        if (phystatus.contains("down")) {
            status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_UNREGISTERED_UNAUTHENTICATED);
        } else if (phystatus.contains("up")) {
            if (trafficStatus.contains("down")) {
                status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_UNAUTHENTICATED);
            } else if (trafficStatus.contains("up")) {
                status.setRegisterAuthState(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED);
            }

        }
        return (V) status;
    }

    /**
     * tcapi show XPON_Common
     */
    @Override
    public String format(Object... args) {
        return "tcapi show XPON_Common";
    }
}
