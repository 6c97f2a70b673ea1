/*
 * Builds the fixed WAN listing query and collects the text after each "WAN InstID:" marker in the
 * reply. It then asks ZteOnuCommands for a WAN object for each collected id and stores the
 * resulting list under one key. Ids whose lookup throws are logged and left out, so the list can
 * be shorter than the number of markers.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WanInfoCommand4 implements OnuCmdCodec {
    private static final String TAG = WanInfoCommand4.class.getSimpleName();

    WanInfoCommand4() {
    }

    /**
     * Skips a null repository, and rethrows addCmd failures with the command name appended.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean commandParam = new CmdBean();
            commandParam.setId(CommandId.EG_GET_WAN_INFO.ordinal());
            commandParam.setName(CommandId.EG_GET_WAN_INFO.toString());
            commandParam.setCode(196609);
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
        return "sendcmd 71 wancdbg lsttestwan";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> map = new HashMap();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] items = response.split("\r\n");
        List<Object> wans = new ArrayList();
        List<String> instIds = new ArrayList();
        if (items.length > 0) {
            for (String item : items) {
                // The id is the untrimmed rest of the line: "WAN InstID: 3" gives " 3". If the
                // marker appears twice on one line, only the text between the two markers is kept.
                String[] strArr = item.split("WAN InstID:");
                if (strArr.length > 1) {
                    instIds.add(strArr[1]);
                }
            }
            for (String instId : instIds) {
                try {
                    // A new ZteOnuCommands is created for each id.
                    Object wan = new ZteOnuCommands().getWanInstance(instId);
                    wans.add(wan);
                } catch (Exception e2) {
                    LogUtil.error(TAG, e2.toString());
                }
            }
            // The key is set only when the reply has at least one line. A reply made only of CRLFs
            // leaves the map empty rather than holding an empty list.
            map.put("key_param_wan_instance_list", wans);
        }
        return map;
    }
}
