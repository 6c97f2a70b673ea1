/*
 * Builds the fixed TR-069 OUI/serial query and parses its reply into the CPE OUI and serial
 * number. register attaches this codec to a CmdBean under EG_GET_TR069_OUISN. parseResponse logs
 * each line, then matches it by label. A literal "%s", a missing value or a bare label is stored
 * as an empty string.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069OuiSnCommand implements OnuCmdCodec {
    private static final String TAG = Tr069OuiSnCommand.class.getSimpleName();

    Tr069OuiSnCommand() {
    }

    /**
     * Skips a null repository, and rethrows addCmd failures with the command name appended.
     */
    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean commandParam = new CmdBean();
            commandParam.setId(CommandId.EG_GET_TR069_OUISN.ordinal());
            commandParam.setName(CommandId.EG_GET_TR069_OUISN.toString());
            commandParam.setCode(197121);
            commandParam.setParser(this);
            commandParam.setBuilder(this);
            try {
                repository.addCmd(commandParam);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + commandParam.getName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> param) {
        return "sendcmd 71 othertest tr069test showouisn";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> map = new HashMap();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] items = response.split("\r\n");
        if (items.length > 0) {
            for (String item : items) {
                LogUtil.debug(TAG, "TR069 oui sn:" + item);
                String[] strArray = item.split(":");
                // OUI is tested before SN, so a label holding both texts is stored as the OUI.
                if (strArray[0].contains("OUI")) {
                    if (strArray.length > 1) {
                        // Backspace characters are stripped from the OUI value only. The value is
                        // not trimmed, so a space after the colon stays and " %s" would not match
                        // the placeholder test.
                        strArray[1] = strArray[1].replace("\b", "");
                        if ("%s".equals(strArray[1])) {
                            map.put("key_param_cpe_oui", "");
                        } else {
                            map.put("key_param_cpe_oui", strArray[1]);
                        }
                    } else {
                        map.put("key_param_cpe_oui", "");
                    }
                } else if (strArray[0].contains("SN")) {
                    if (strArray.length > 1) {
                        // The SN value gets no backspace removal and keeps only the text up to the
                        // next colon.
                        if ("%s".equals(strArray[1])) {
                            map.put("key_param_cpe_sn", "");
                        } else {
                            map.put("key_param_cpe_sn", strArray[1]);
                        }
                    } else {
                        // For "SN:" or a bare "SN", the key is still created, holding "".
                        map.put("key_param_cpe_sn", "");
                    }
                }
            }
        }
        // Keys appear only for the labels found.
        return map;
    }
}
