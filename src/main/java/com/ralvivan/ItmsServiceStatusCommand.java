/*
 * Registers a command that sends "tcapi show deviceAccount_Entry" and names this object as its
 * codec and parser. parseResponse collects registerStatus and registerResult from the reply lines
 * and maps the pair through a fixed table. The result is stored under
 * key_param_tr069_service_status, and any unmatched combination falls back to
 * ITMS_NOT_ISSUE_CONFIG.
 */
package com.ralvivan;

import static com.ralvivan.OnuStates.ItmsConfigState.ITMS_ISSUED_FAIL;
import static com.ralvivan.OnuStates.ItmsConfigState.ITMS_ISSUED_SUCCESS;
import static com.ralvivan.OnuStates.ItmsConfigState.ITMS_IS_ISSUING_CONFIG;
import static com.ralvivan.OnuStates.ItmsConfigState.ITMS_NOT_ISSUE_CONFIG;

import android.text.TextUtils;

import com.ralvivan.OnuStates.ItmsConfigState;
import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads deviceAccount_Entry and derives an ITMS configuration state from registerStatus and
 * registerResult. A null repository enqueues nothing.
 */
class ItmsServiceStatusCommand implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdItmsServiceStatus = new CmdBean();
            cmdItmsServiceStatus.setCmdId(CmdId.EG_GET_ENTRY_DEVICE_ACCOUNT.ordinal());
            cmdItmsServiceStatus.setCmdName(CmdId.EG_GET_ENTRY_DEVICE_ACCOUNT.toString());
            cmdItmsServiceStatus.setAttr(196865);
            cmdItmsServiceStatus.setResultParser(this);
            cmdItmsServiceStatus.setCodec(this);
            repository.addCmd(cmdItmsServiceStatus);
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "tcapi show deviceAccount_Entry";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        // 99 marks a field that was not found or had no digits. With registerStatus 0, a missing
        // result maps explicitly to ITMS_NOT_ISSUE_CONFIG. A missing status reaches the final else
        // branch.
        int registerStatus = 99;
        int registerResult = 99;
        HashMap<String, Object> result = new HashMap<>();
        ItmsConfigState itmsServiceStatus = ITMS_NOT_ISSUE_CONFIG;

        if(TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] array = response.split("\r\n");

        // Scanning stops at the first registerResult line, so a registerStatus that appears after
        // it is never read and stays 99. A line containing both names is treated as
        // registerStatus.
        for(String str:array) {
            if (!TextUtils.isEmpty(str)) {
                if (str.contains("registerStatus")) {
                    String jsonValue = CmdResultParser.extractNumber(str);
                    if(!TextUtils.isEmpty(jsonValue)) {
                        registerStatus = Integer.parseInt(jsonValue);
                    }
                } else if (str.contains("registerResult")) {
                    String jsonValue = CmdResultParser.extractNumber(str);
                    if(!TextUtils.isEmpty(jsonValue)) {
                        registerResult = Integer.parseInt(jsonValue);
                    }
                    break;
                }
            }
        }

        // Example: registerStatus 0 with registerResult 1 gives ITMS_ISSUED_SUCCESS. Status 0 with
        // result 3 hits default and keeps the initial ITMS_NOT_ISSUE_CONFIG.
        if(registerStatus == 0) {
            switch (registerResult) {
                case 0:
                    itmsServiceStatus = ITMS_IS_ISSUING_CONFIG;
                    break;
                case 1:
                    itmsServiceStatus = ITMS_ISSUED_SUCCESS;
                    break;
                case 2:
                    itmsServiceStatus = ITMS_ISSUED_FAIL;
                    break;
                case 99:
                    itmsServiceStatus = ITMS_NOT_ISSUE_CONFIG;
                    break;
                default:
                    break;
            }
        } else if(registerStatus == 5) {
            if(registerResult == 0) {
                itmsServiceStatus = ITMS_ISSUED_SUCCESS;
            }
        } else {
            itmsServiceStatus = ITMS_NOT_ISSUE_CONFIG;
        }

        result.put("key_param_tr069_service_status", itmsServiceStatus);
        return result;
    }
}
