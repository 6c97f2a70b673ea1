/*
 * Builds the fixed TR-069 connection-request query and parses its reply into the request user name
 * and password. register attaches this codec to a CmdBean under EG_GET_TR069REQUEST_INFO.
 * parseResponse logs each line, masking the password line, and stores the value of each matched
 * label.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069RequestCommand implements OnuCmdCodec {
    private static final String TAG = Tr069RequestCommand.class.getSimpleName();

    Tr069RequestCommand() {
    }

    /**
     * Skips a null repository, and rethrows addCmd failures with the command name appended.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean commandParam = new CmdBean();
            commandParam.setId(CommandId.EG_GET_TR069REQUEST_INFO.ordinal());
            commandParam.setName(CommandId.EG_GET_TR069REQUEST_INFO.toString());
            commandParam.setCode(197121);
            commandParam.setParser(this);
            commandParam.setBuilder(this);
            try {
                cmdRepository.addCmd(commandParam);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + commandParam.getName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> map) {
        return "sendcmd 71 othertest tr069test showitmsconnrequest";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> map = new HashMap();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] items = response.split("\r\n");
        // A reply made only of CRLFs splits to an empty array, so the map comes back empty.
        if (items.length > 0) {
            for (String item : items) {
                String[] strArray;
                // the password line is not written to the log
                LogUtil.debug(TAG, "TR069 ACS:" + (item.contains("tConnectionRequestPassword") ? "tConnectionRequestPassword:***" : item));
                // The limit of 2 splits at the first colon only: "tConnectionRequestUsername: a:b"
                // gives the label and " a:b", which trims to "a:b".
                strArray = item.split(":", 2);
                // The user-name key is tested first. Values are trimmed and keep any further
                // colons, and a line with nothing after the colon stores "".
                if (strArray[0].contains("tConnectionRequestUsername")) {
                    if (strArray.length > 1) {
                        map.put("key_param_tr069_request_user", strArray[1].trim());
                    } else {
                        map.put("key_param_tr069_request_user", "");
                    }
                } else if (strArray[0].contains("tConnectionRequestPassword")) {
                    if (strArray.length > 1) {
                        map.put("key_param_tr069_request_pwd", strArray[1].trim());
                    } else {
                        map.put("key_param_tr069_request_pwd", "");
                    }
                }
            }
        }
        // Keys are present only for labels found in the reply.
        return map;
    }
}
