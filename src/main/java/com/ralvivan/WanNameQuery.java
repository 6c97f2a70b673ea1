/*
 * Registers a command that shows the device's WAN interfaces and parses its column-style reply
 * into a list of BeanOnuWanInstance under key_param_wan_instance_list_named. Only the WAN name and
 * the interface name of each bean are set. A null or empty reply throws ParseException.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * keys: key_param_wan_instance_list_named:(List<BeanOnuWanInstance>)
 */

class WanNameQuery implements OnuCmdCodec {

    /**
     * Push get wan instance names command into repository
     */
    public void register(CmdRepository cmds) throws Exception {
        if (cmds != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.EG_GET_WAN_NAME.ordinal());
            cmd.setCommandName(CommandType.EG_GET_WAN_NAME.toString());
            cmd.setAttr(196609);
            cmd.setTimeout(30 * 1000);
            cmd.setParser(this);
            cmd.setBuilder(this);
            try {
                cmds.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getCommandName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> param) {
        return "wan show";
    }

    @Override
    public synchronized HashMap<String, Object> parseResponse(String respond) throws ParseException {
        List<BeanOnuWanInstance> wanInstances = new ArrayList<BeanOnuWanInstance>();
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        if (TextUtils.isEmpty(respond)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] string_array = respond.split("\r\n");
        BeanOnuWanInstance wanInstance = null;
        for (String string_arr : string_array) {
            if (TextUtils.isEmpty(string_arr)) {
                continue;
            }
            // Lines without an underscore are skipped, since only tokens holding one start an
            // entry.
            if (!string_arr.contains("_"))
                continue;
            // Splitting on single spaces leaves empty tokens between repeated spaces, which the
            // isEmpty check drops.
            String[] tmp_arr = string_arr.split(" ");
            for (String instance_underlayName : tmp_arr) {
                if (!TextUtils.isEmpty(instance_underlayName)) {
                    // A token with an underscore starts a new bean even if it also contains epon,
                    // veip or ppp, because this test comes first.
                    if (instance_underlayName.contains("_")) {
                        wanInstance = new BeanOnuWanInstance();
                        wanInstance.setWanName(instance_underlayName.trim());
                        wanInstances.add(wanInstance);
                    } else if (instance_underlayName.contains("epon") || instance_underlayName.contains("veip") || instance_underlayName.contains("ppp")) {
                        wanInstance.setInterfaceName(instance_underlayName.trim());
                        break;
                    }
                }
            }
        }
        hashmap.put("key_param_wan_instance_list_named", wanInstances);
        return hashmap;

    }
}
