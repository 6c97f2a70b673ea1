/*
 * Queries the Tr69cCfg ConnReqState parameter and maps the text reply onto an
 * ItmsStatus.ConnReqState value. register adds a priority-3 PromptCommand keyed by
 * EG_GET_TR069_STATUS_CONNREQSTATE, with this object as parser. format supplies the fixed mdm
 * getpv line, and parse turns the reply into the enum.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsStatus;

import java.text.ParseException;

/**
 * 查询ConnReqState
 */
class ConnReqStateCommand implements ValueCodec {

    /**
     * 分发命令
     */
    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand cmd = new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_TR069_STATUS_CONNREQSTATE.ordinal();
            cmd.name = OnuCommand2.EG_GET_TR069_STATUS_CONNREQSTATE.toString();
            cmd.priority = 3 << 16; // 优先级为3
            cmd.parser = this;
            session.addCommand(cmd);
        }
    }

    @Override
    public String format(Object... arg) {
        return "mdm getpv InternetGatewayDevice.X_BROADCOM_COM_AppCfg.Tr69cCfg.ConnReqState";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        // This is the default when no line names a known state, so a non-empty reply without
        // keywords yields NO_REMOTE_REQ rather than an error.
        ItmsStatus.ConnReqState state = ItmsStatus.ConnReqState.NO_REMOTE_REQ;

        String[] results = response.split("\r\n");
        for (String line : results) {
            String newLine = line.trim();
            if (!TextUtils.isEmpty(newLine)) {
                // The first non-blank line holding any keyword decides. Within one line
                // CONN_REQ_SUCCESS is checked before CONN_REQ_FAIL and SESSION_INT, so a line with
                // several keywords resolves to the earliest check.
                if (newLine.contains("CONN_REQ_SUCCESS")) {
                    state = ItmsStatus.ConnReqState.CONN_REQ_SUCCESS;
                    break;
                }

                if (newLine.contains("CONN_REQ_FAIL")) {
                    state = ItmsStatus.ConnReqState.CONN_REQ_FAIL;
                    break;
                }

                if (newLine.contains("SESSION_INT")) {
                    state = ItmsStatus.ConnReqState.SESSION_INT;
                    break;
                }
            }
        }

        return (V) state;
    }

}
