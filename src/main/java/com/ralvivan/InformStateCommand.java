/*
 * Queries the Tr69cCfg InformState parameter and reduces the reply to an ItmsStatus.InformState
 * value. register adds a priority-3 PromptCommand for EG_GET_TR069_STATUS_INFORM, with this object
 * as parser. format returns the fixed mdm getpv line, and parse scans the reply line by line for
 * one of nine status keywords.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

/**
 * 查询InformState
 */
class InformStateCommand implements ValueCodec {

    /**
     * 分发命令
     */
    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand cmd = new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_TR069_STATUS_INFORM.ordinal();
            cmd.name = OnuCommand2.EG_GET_TR069_STATUS_INFORM.toString();
            cmd.priority = 3 << 16; // 优先级为3
            cmd.parser = this;
            session.addCommand(cmd);
        }
    }

    @Override
    public String format(Object... arg) {
        return "mdm getpv InternetGatewayDevice.X_BROADCOM_COM_AppCfg.Tr69cCfg.InformState";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        // Only a null or empty reply is an error; any other text yields some state.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        // This is the fallback when no keyword appears, e.g. a reply whose only text is the
        // queried parameter path returns NO_REPORT_GATEWAY_IS_BOOTING.
        ItmsStatus.InformState state = ItmsStatus.InformState.NO_REPORT_GATEWAY_IS_BOOTING;

        String[] results = response.split("\r\n");
        for (String line : results) {
            // Lines are trimmed and blank ones skipped; the loop stops at the first line that
            // contains any keyword.
            String newLine = line.trim();
            if (!TextUtils.isEmpty(newLine)) {
                // Keywords are tested in a fixed order with case-sensitive substring search, so a
                // line holding both WANConn_Down and Inform_Success maps to
                // NO_REPORT_REMOTE_WAN_IS_INVALID.
                if (newLine.contains("Invalid_WANConn")) {
                    state = ItmsStatus.InformState.NO_REPORT_NO_REMOTE_WAN_CONN;
                    break;
                }

                if (newLine.contains("WANConn_Down")) {
                    state = ItmsStatus.InformState.NO_REPORT_REMOTE_WAN_IS_INVALID;
                    break;
                }

                if (newLine.contains("Invalid_Config")) {
                    state = ItmsStatus.InformState.NO_REPORT_INVALID_ACS_CONFIG;
                    break;
                }

                if (newLine.contains("Resolve_Fail")) {
                    state = ItmsStatus.InformState.NO_REPORT_ACS_RESOLVE_FAIL;
                    break;
                }

                if (newLine.contains("DNS_NULL")) {
                    state = ItmsStatus.InformState.NO_REPORT_WAN_DNS_IS_NULL;
                    break;
                }

                if (newLine.contains("Auth_Fail")) {
                    state = ItmsStatus.InformState.REPORTED_AUTH_FAIL;
                    break;
                }

                if (newLine.contains("No_Response")) {
                    state = ItmsStatus.InformState.REPORTED_NO_RESPONSE;
                    break;
                }

                if (newLine.contains("SESSION_INT")) {
                    state = ItmsStatus.InformState.SESSION_INTERRUPT;
                    break;
                }

                if (newLine.contains("Inform_Success")) {
                    state = ItmsStatus.InformState.REPORTED_SUCCESS;
                    break;
                }
            }
        }

        return (V) state;
    }

}
