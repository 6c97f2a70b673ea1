/*
 * Builds the fixed LOID-info query and parses its CRLF-separated reply into the LOID, LOID
 * password and LOID state entries. register attaches this codec to a CmdBean under
 * EG_GET_LOID_INFO. parseResponse logs the reply with the password masked before splitting it.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class LoidInfoCommand3 implements OnuCmdCodec {
    private static final String TAG = LoidInfoCommand3.class.getSimpleName();

    LoidInfoCommand3() {
    }

    /**
     * Skips a null repository, and rethrows addCmd failures with the command name appended after a
     * colon.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean commandParam = new CmdBean();
            commandParam.setId(CommandId.EG_GET_LOID_INFO.ordinal());
            commandParam.setName(CommandId.EG_GET_LOID_INFO.toString());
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
        return "sendcmd 71 pondbg getloidinfo";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> map = new HashMap();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        // mask the LOID password before logging the raw response
        LogUtil.debug(TAG, response.replaceAll("(Onu LoidPwd\\s*:).*", "$1***"));
        String[] items = response.split("\r\n");
        if (items.length > 0) {
            for (String item : items) {
                // The line is split on every colon, so only the segment between the first and
                // second colon is stored as the value.
                String[] strArray = item.split(":");
                if (strArray.length > 1) {
                    strArray[1] = strArray[1].trim();
                    // endsWith keeps the labels apart. A label ending in "Onu LoidPwd" or "Onu
                    // LoidState" does not end with "Onu Loid", so those lines never land in the
                    // LOID key.
                    if (strArray[0].endsWith("Onu Loid")) {
                        map.put("key_param_epon_loid", strArray[1]);
                    } else if (strArray[0].endsWith("Onu LoidPwd")) {
                        map.put("key_param_onu_loid_pwd", strArray[1]);
                    } else if (strArray[0].endsWith("Onu LoidState")) {
                        map.put("key_param_onu_loid_state", strArray[1]);
                    }
                }
            }
        }
        // If no line carries these labels, the map is empty.
        return map;
    }
}
