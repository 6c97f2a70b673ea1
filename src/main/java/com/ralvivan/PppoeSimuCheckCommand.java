/*
 * Queries the PPPoE simulation status and turns the reply into a single state under
 * key_param_pppoe_simu_res_state. register stores this object as builder and decoder. buildCommand
 * always sends the same query. parseResponse reads "key:value" lines and maps the portState and
 * ErrCode codes to OnuStates.PppoeState values.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class PppoeSimuCheckCommand implements OnuCmdCodec {

    private static final String TAG = PppoeSimuCheckCommand.class.getSimpleName();

    public void register(CmdRepository repository) throws Exception {
        if (repository == null)
            return;
        CmdBean cmd = new CmdBean();
        cmd.setCmdId(CommandId.EG_PPPOE_SIMU_CHECK.ordinal());
        cmd.setCmdName(CommandId.EG_PPPOE_SIMU_CHECK.toString());
        // Unlike most commands in this package no timeout is set here, so the bean keeps whatever
        // timeout CmdBean otherwise holds, and the attribute value differs in its last byte.
        cmd.setAttr(0x00030201);
        cmd.setCodecResponse(this);
        cmd.setCodec(this);
        try {
            repository.addCmd(cmd);
        } catch (Exception e) {
            throw new Exception(e.toString() + ":" + cmd.getCmdName());
        }
    }

    @Override
    public String buildCommand(Map<String, Object> map) {
        return "sendcmd 71 wancdbg pppoeSimuGet 0";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> data = new HashMap<>();

        // A null or empty reply throws a ParseException at offset 0 before anything is logged.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        DebugLogger.logDebug(TAG, response);

        // Lines split only on CRLF. With a bare "\n", "portState:2\nErrCode:0" stays one line,
        // whose second item "2\nErrCode" matches no code.
        String[] statusArr = response.split("\r\n");

        if (statusArr.length > 0) {
            for (String statusLine : statusArr) {
                // Only the text before the first colon and the text after it up to any second
                // colon are used. A line without a colon, or with nothing after it (such as
                // "portState:"), yields fewer than two items and is skipped.
                String[] itemArr = statusLine.split(":");
                if (itemArr.length <= 1) {
                    continue;
                }

                OnuStates.PppoeState state = OnuStates.PppoeState.UNKNOWN;

                // Keys are matched with contains and in this order, so any line whose key includes
                // one of these words is treated as that key.
                if (itemArr[0].contains("tFailReason")) {
                    // no use
                    continue;
                } else if (itemArr[0].contains("portState")) {
                    // Values must match exactly; " 2" or "2 " matches no code and stores UNKNOWN.
                    if ("0".equals(itemArr[1])) {
                        state = OnuStates.PppoeState.NO_START;
                    } else if ("1".equals(itemArr[1])) {
                        state = OnuStates.PppoeState.STARTING;
                    } else if ("2".equals(itemArr[1])) {
                        state = OnuStates.PppoeState.SUCCESS;
                    } else if ("3".equals(itemArr[1])) {
                        state = OnuStates.PppoeState.FAILED;
                    }
                    // portState and ErrCode write the same key. A later ErrCode of 0 keeps the run
                    // state; otherwise whichever of those lines comes later in the reply wins.
                    data.put("key_param_pppoe_simu_res_state", state);
                } else if (itemArr[0].contains("isSsucceed")) {
                    // no use
                    continue;
                } else if (itemArr[0].contains("ErrCode")) {
                    if ("0".equals(itemArr[1])) {
                        state = OnuStates.PppoeState.NO_ERR;
                    } else if ("1".equals(itemArr[1])) {
                        state = OnuStates.PppoeState.UNKNOWN;
                    } else if ("2".equals(itemArr[1])) {
                        state = OnuStates.PppoeState.HW_NOT_SUPPORT;
                    } else if ("3".equals(itemArr[1])) {
                        state = OnuStates.PppoeState.VLAN_NOT_EXIST;
                    } else if ("4".equals(itemArr[1])) {
                        state = OnuStates.PppoeState.PADI_TIMEOUT;
                    } else if ("5".equals(itemArr[1])) {
                        state = OnuStates.PppoeState.PADR_TIMEOUT;
                    } else if ("6".equals(itemArr[1])) {
                        state = OnuStates.PppoeState.LCP_FAILED;
                    } else if ("7".equals(itemArr[1])) {
                        state = OnuStates.PppoeState.AUTH_FAILED;
                    } else if ("8".equals(itemArr[1])) {
                        state = OnuStates.PppoeState.ADDR_FAILED;
                    }
                    // For example, "portState:2" then "ErrCode:0" keeps SUCCESS, "ErrCode:0" alone
                    // stores NO_ERR, and "portState:2" then "ErrCode:6" stores LCP_FAILED.
                    if (state != OnuStates.PppoeState.NO_ERR
                            || !data.containsKey("key_param_pppoe_simu_res_state")) {
                        data.put("key_param_pppoe_simu_res_state", state);
                    }
                }
            }
        }
        // If no portState or ErrCode line is found, the returned map is empty.
        return data;
    }
}
