/*
 * Registers the DHCP WAN setup command and builds its text from the BeanOnuWanInstance stored
 * under key_param_wan_instance. buildCommand checks the map, turns the instance's business types
 * into a comma-separated list and picks a format by VLAN mode. The reply goes to
 * OnuResultParser.parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *<p> 包名：       com.ralvivan
 *<p> 文件名：     {@link WanDhcpCommand3}
 *<p> 描述：       设置DHCP
 */

class WanDhcpCommand3 implements OnuCmdCodec {
    private static final String TAG = WanDhcpCommand3.class.getSimpleName();

    public void register(CmdRepository repository) throws Exception {
        if(repository != null){
            CmdBean cmdBean = new CmdBean();
            // The id is the ordinal of the CommandId constant, so it shifts if constants are
            // reordered; a failing addCmd is rethrown with the command name appended.
            cmdBean.setId(CommandId.EG_SET_WAN_DHCP.ordinal());
            cmdBean.setName(CommandId.EG_SET_WAN_DHCP.toString());
            cmdBean.setFlags(197122);
            cmdBean.setTimeout(17 * 1000);
            cmdBean.setBuilder(this);
            cmdBean.setParser(this);
            try{
                repository.addCmd(cmdBean);
            } catch (Exception e) {
                String msg = e.toString() + ":"+cmdBean.getName();
                throw new Exception(msg);
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> paramsMap) {
        // A null map or a missing key throws RuntimeException before the instance is read.
        if(paramsMap == null || !paramsMap.containsKey("key_param_wan_instance")){
            DebugLogger.logDebug(TAG, "参数为空或没有wan instance");
            throw new RuntimeException("参数为空或没有wan instance");
        }

        BeanOnuWanInstance wanInstance = (BeanOnuWanInstance) paramsMap.get("key_param_wan_instance");
        // The cast above already throws ClassCastException for a value of another type, so this
        // test only rejects a key mapped to null.
        if(!(wanInstance instanceof BeanOnuWanInstance)){
            DebugLogger.logDebug(TAG, "参数不是有效的wan instance"+wanInstance);
            throw new RuntimeException("参数不是有效的wan instance");
        }

        OnuStates.VlanMode vlan_mode = wanInstance.getVlanMode();
        int vlan_id = wanInstance.getVlanId();
        List<OnuStates.BusinessType> businessTypes = wanInstance.getBusinessTypes();
        String types = "";
        // Types are joined with commas and no spaces, so INTERNET then VOIP gives "INTERNET,VOIP".
        // An empty list gives an empty string, and a null list throws NullPointerException here.
        for (OnuStates.BusinessType bt : businessTypes){
            if(types.length() > 0) types += ",";
            switch (bt){
                case ONU_BUSINESS_INTERNET:
                    types += "INTERNET";
                    break;
                case ONU_BUSINESS_TR069:
                    types += "TR069";
                    break;
                case ONU_BUSINESS_VOIP:
                    types += "VOIP";
                    break;
                case ONU_BUSINESS_OTHER:
                    types += "Other";break;
                default:
                    break;
            }
        }
        String cmd = "";
        // A null VLAN mode throws NullPointerException at this switch. The first argument is 2 for
        // tagged, 0 for untagged and 1 for transparent, and only tagged passes the VLAN id.
        // Example: tagged, VLAN 100, INTERNET gives "sendcmd 71 wancdbg addtestwandhcp 2 100
        // INTERNET".
        switch (vlan_mode){
            case ONU_VLAN_TAG:
                cmd = String.format("sendcmd 71 wancdbg addtestwandhcp %s %s %s",
                        "2",
                        ""+vlan_id,
                        types);
                break;
            case ONU_VLAN_UNTAG:
                cmd = String.format("sendcmd 71 wancdbg addtestwandhcp %s %s",
                        "0",
                        types);
                break;
            case ONU_VLAN_TRANSPARENT:
                cmd = String.format("sendcmd 71 wancdbg addtestwandhcp %s %s ",
                        "1",
                        types);
            default:
                break;
        }
        // A mode with no matching case returns the empty string.
        return cmd;
    }

    @Override
    public HashMap<String, Object> parseResponse(String responseString) throws ParseException {
        return OnuResultParser.parseSuccess(responseString);
    }
}
