/*
 * Builds the fixed TR-069 ACS connection query and parses its reply into the ACS URL, user name
 * and password. register attaches this codec to a CmdBean under EG_GET_TR069ACS_INFO.
 * parseResponse logs each line, masking the password line, then matches the line by label. A
 * matched label always creates its key, with an empty string when no value follows.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069AcsCommand implements OnuCmdCodec {
    private static final String TAG = Tr069AcsCommand.class.getSimpleName();

    Tr069AcsCommand() {
    }

    /**
     * Skips a null repository, and rethrows addCmd failures with the command name appended.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean commandParam = new CmdBean();
            commandParam.setId(CommandId.EG_GET_TR069ACS_INFO.ordinal());
            commandParam.setName(CommandId.EG_GET_TR069ACS_INFO.toString());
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
        return "sendcmd 71 othertest tr069test showitmsconn";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> map = new HashMap();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] items = response.split("\r\n");
        // A reply made only of CRLFs splits to an empty array, so the loop never runs and an empty
        // map is returned.
        if (items.length > 0) {
            for (String item : items) {
                // the password line is not written to the log
                LogUtil.debug(TAG, "TR069 ACS:" + (item.contains("tUserPassword") ? "tUserPassword:***" : item));
                String[] strArray = item.split(":");
                // The URL keeps everything after the first colon, so "tURL: a:b" yields "a:b"
                // rather than the piece split produced.
                if (strArray[0].contains("tURL")) {
                    if (strArray.length > 1) {
                        int idx = item.indexOf(":");
                        if (idx > 0) {
                            map.put("key_param_tr069_acs_url", item.substring(idx + 1).trim());
                        }
                    } else {
                        // A bare "tURL" or "tURL:" splits to a single element, so the key is still
                        // set, to "".
                        map.put("key_param_tr069_acs_url", "");
                    }
                } else if (strArray[0].contains("tUserName")) {
                    if (strArray.length > 1) {
                        // User name and password keep all text after the first colon, so a
                        // value containing ":" stays whole.
                        map.put("key_param_tr069_acs_user", item.substring(item.indexOf(":") + 1).trim());
                    } else {
                        map.put("key_param_tr069_acs_user", "");
                    }
                } else if (strArray[0].contains("tUserPassword")) {
                    if (strArray.length > 1) {
                        map.put("key_param_tr069_acs_pwd", item.substring(item.indexOf(":") + 1).trim());
                    } else {
                        map.put("key_param_tr069_acs_pwd", "");
                    }
                }
            }
        }
        // Keys appear only for labels present in the reply.
        return map;
    }
}
