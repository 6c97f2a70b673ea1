/*
 * Registers a command that lists the device's WAN connections and parses its key: value reply into
 * a list of BeanOnuWanInstance under key_param_wan_instance_list. Parsing walks the lines once,
 * starting a new bean at each index: line and filling the current bean from the lines that follow,
 * so every field line must come after its index line. After the scan it fetches a named WAN list
 * through BroadcomOnuCmds and copies interface names onto instances with the same index. The
 * method is synchronized, so parses on one instance run one at a time.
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
 * keys: key_param_wan_instance_list:(List<BeanOnuWanInstance>)
 */

class WanInstanceQuery implements OnuCmdCodec {

    /**
     * Push get wan instance command into repository
     */
    public void register(CmdRepository cmds) throws Exception {
        if (cmds != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.EG_GET_WAN_INFO.ordinal());
            cmd.setCommandName(CommandType.EG_GET_WAN_INFO.toString());
            cmd.setAttr(197121);
            // Allows 30 seconds for the reply.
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
        return "ctwan showstatus";
    }

    @Override
    public synchronized HashMap<String, Object> parseResponse(String respond) throws ParseException {
        // Each parse builds a fresh list, so nothing carries over between calls.
        List<BeanOnuWanInstance> wanInstances = new ArrayList<BeanOnuWanInstance>();
        HashMap<String, Object> hashmap = new HashMap<String, Object>();
        if (TextUtils.isEmpty(respond)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] string_array = respond.split("\r\n");
        BeanOnuWanInstance onuWanInstance = null;
        //for router mode switch
        boolean isRouterMode = false;
        for (String string_arr : string_array) {
            if (TextUtils.isEmpty(string_arr)) {
                continue;
            }
            // The tests are substring checks tried in order, so the first key that occurs anywhere
            // in a line claims it.
            if (string_arr.contains("index:")) {
                onuWanInstance = new BeanOnuWanInstance();
                String value = CommandResultParser2.splitValue(string_arr, ":");
                onuWanInstance.setIndex(value);
                wanInstances.add(onuWanInstance);
            } else if (string_arr.contains("username:")) {
                String value = CommandResultParser2.splitValue(string_arr, ":");
                onuWanInstance.setUsername(value);
            } else if (string_arr.contains("name:")) {
                String value = CommandResultParser2.splitValue(string_arr, ":");
                onuWanInstance.setWanName(value);
                onuWanInstance.setInterfaceName(value);
            } else if (string_arr.contains("servicemode:")) {
                ArrayList<OnuStates.BusinessType> list = new ArrayList<OnuStates.BusinessType>();
                String value = CommandResultParser2.splitValue(string_arr, ":");
                // Each service keyword found adds one entry, so a value such as INTERNET_TR069
                // yields both ONU_BUSINESS_INTERNET and ONU_BUSINESS_TR069; no match leaves an
                // empty list.
                if (value.contains("INTERNET"))
                    list.add(OnuStates.BusinessType.ONU_BUSINESS_INTERNET);
                if (value.contains("TR069"))
                    list.add(OnuStates.BusinessType.ONU_BUSINESS_TR069);
                if (value.contains("VOIP"))
                    list.add(OnuStates.BusinessType.ONU_BUSINESS_VOIP);
                if (value.contains("Other"))
                    list.add(OnuStates.BusinessType.ONU_BUSINESS_OTHER);
                onuWanInstance.setServiceModes(list);
            } else if (string_arr.contains("mode:")) {
                String value = CommandResultParser2.splitValue(string_arr, ":");
                // Bridge sets the network mode at once; route leaves it to the waniptype: line,
                // which picks PPPoE, DHCP or static.
                if (value.contains("bridge")) {
                    onuWanInstance.setNetworkMode(OnuStates.NetworkMode.ONU_NET_BRIDGE);
                    isRouterMode = false;
                } else if (value.contains("route")) {
                    isRouterMode = true;
                }
            } else if (string_arr.contains("waniptype:") && isRouterMode) {
                String value = CommandResultParser2.splitValue(string_arr, ":");
                if (value.contains("pppoe"))
                    onuWanInstance.setNetworkMode(OnuStates.NetworkMode.ONU_NET_PPPOE);
                else if (value.contains("dhcp"))
                    onuWanInstance.setNetworkMode(OnuStates.NetworkMode.ONU_NET_DHCP);
                else if (value.contains("static"))
                    onuWanInstance.setNetworkMode(OnuStates.NetworkMode.ONU_NET_STATIC);
            } else if (string_arr.contains("vid:")) {
                String value = CommandResultParser2.splitValue(string_arr, ":");
                // A value containing -1 means untagged with VLAN id -1. Anything else is parsed as
                // the tag, so 100 gives tagged VLAN 100, and a non-numeric value makes parseInt
                // throw NumberFormatException.
                if (value.contains("-1")) {
                    onuWanInstance.setVlanMode(OnuStates.VlanMode.ONU_VLAN_UNTAG);
                    onuWanInstance.setVlanId(-1);
                } else {
                    onuWanInstance.setVlanMode(OnuStates.VlanMode.ONU_VLAN_TAG);
                    onuWanInstance.setVlanId(Integer.parseInt(value));
                }
            } else if (string_arr.contains("ctmulticastvlan:")) {
                onuWanInstance.setMulticastVlan(Integer.parseInt(CommandResultParser2.splitValue(string_arr, ":")));
            } else if (string_arr.contains("password:")) {
                String value = CommandResultParser2.splitValue(string_arr, ":");
                onuWanInstance.setPassword(value);
            } else if (string_arr.contains("ipaddr:")) {
                String value = CommandResultParser2.splitValue(string_arr, ":");
                onuWanInstance.setIpAddress(value);
            } else if (string_arr.contains("netmask:")) {
                String value = CommandResultParser2.splitValue(string_arr, ":");
                onuWanInstance.setNetmask(value);
            } else if (string_arr.contains("gateway:")) {
                String value = CommandResultParser2.splitValue(string_arr, ":");
                onuWanInstance.setGateway(value);
            } else if (string_arr.contains("primarydns")) {
                String value = CommandResultParser2.splitValue(string_arr, ":");
                onuWanInstance.setPrimaryDns(value);
            } else if (string_arr.contains("secondarydns")) {
                String value = CommandResultParser2.splitValue(string_arr, ":");
                onuWanInstance.setSecondaryDns(value);
            } else if (string_arr.contains("status:")) {
                String value = CommandResultParser2.splitValue(string_arr, ":");
                // Only these six status words are recognised and stored in the form listed here; a
                // status with none of them leaves the bean's status unchanged.
                if (value.contains("Unconfigured")) {
                    onuWanInstance.setStatus("Unconfigured");
                } else if (value.contains("Connecting")) {
                    onuWanInstance.setStatus("Connecting");
                } else if (value.contains("Connected")) {
                    onuWanInstance.setStatus("Connected");
                } else if (value.contains("PendingDisconnect")) {
                    onuWanInstance.setStatus("PendingDisconnect");
                } else if (value.contains("Disconneting")) {
                    onuWanInstance.setStatus("Disconneting");
                } else if (value.contains("Disconnected")) {
                    onuWanInstance.setStatus("Disconnected");
                }
            }
        }
        // copy the names from the named wan list onto the matching instances
        try {
            // Any exception from fetching or matching the named list is printed and swallowed, so
            // the list parsed above is returned without renaming.
            List<BeanOnuWanInstance> list = new BroadcomOnuCmds().getWanInstancesNamed();
            if (list != null && list.size() > 0) {
                for (BeanOnuWanInstance wanInstanceNamed : list) {
                    for (BeanOnuWanInstance beanOnuWanInstance : wanInstances) {
                        // Exact index match. Each named entry renames only the first
                        // instance it matches.
                        if (wanInstanceNamed.getIndex().equals(beanOnuWanInstance.getIndex())) {
                            // The named entry's interface name replaces the WAN name taken from
                            // the name: line.
                            beanOnuWanInstance.setWanName(wanInstanceNamed.getInterfaceName());
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hashmap.put("key_param_wan_instance_list", wanInstances);
        return hashmap;
    }

}
