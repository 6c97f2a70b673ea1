/*
 * Registers the static-address WAN setup command and builds it from the BeanOnuWanInstance under
 * key_param_wan_instance. IP, mask, gateway and DNS values are screened by checkArg, the business
 * types are joined with commas, and the VLAN mode chooses one of three formats. Replies go to
 * OnuResultParser.parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.IpUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *<p> 包名：       com.ralvivan
 *<p> 文件名：     {@link WanStaticCommand3}
 *<p> 描述：       设置WAN STATIC
 */

class WanStaticCommand3 implements OnuCmdCodec {
    private static final String TAG = WanStaticCommand3.class.getSimpleName();

    public void register(CmdRepository repository) throws Exception {
        if(repository != null){
            CmdBean cmdBean = new CmdBean();
            // The id is the CommandId ordinal, so reordering that enum changes it; an addCmd
            // failure comes back as an Exception naming this command.
            cmdBean.setId(CommandId.EG_SET_WAN_STATIC.ordinal());
            cmdBean.setName(CommandId.EG_SET_WAN_STATIC.toString());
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
        // A null map or a missing key throws RuntimeException before any address is read.
        if(paramsMap == null || !paramsMap.containsKey("key_param_wan_instance")){
            DebugLogger.logDebug(TAG, "参数为空或没有wan instance");
            throw new RuntimeException("参数为空或没有wan instance");
        }

        BeanOnuWanInstance wanInstance = (BeanOnuWanInstance) paramsMap.get("key_param_wan_instance");
        // The cast above throws ClassCastException for a value of another type, so this test
        // rejects only a null entry under the key.
        if(!(wanInstance instanceof BeanOnuWanInstance)){
            DebugLogger.logDebug(TAG, "参数不是有效的wan instance"+wanInstance);
            throw new RuntimeException("参数不是有效的wan instance");
        }

        // Address fields are inserted with %s exactly as returned, so a null field appears in the
        // command as the text "null". A dns2 that is not a valid IPv4 address (for example null or
        // empty) is sent as "0.0.0.0", as CreateWanCommand does.
        OnuStates.VlanMode vlan_mode = wanInstance.getVlanMode();
        int vlan_id = wanInstance.getVlanId();
        String static_ip = checkArg(wanInstance.getStaticIp());
        String static_mask = checkArg(wanInstance.getStaticMask());
        String static_gateway = checkArg(wanInstance.getStaticGateway());
        String static_dns1 = checkArg(wanInstance.getStaticDns1());
        String static_dns2 = IpUtils.isValidIp(wanInstance.getStaticDns2()) ? checkArg(wanInstance.getStaticDns2()) : "0.0.0.0";
        List<OnuStates.BusinessType> businessTypes = wanInstance.getBusinessTypes();
        String types = "";
        // Types are joined with commas and no spaces; an empty list leaves the last argument
        // empty, and a null list throws NullPointerException.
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
        switch (vlan_mode){
            case ONU_VLAN_TAG:
                cmd = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s %s",
                        "2",
                        ""+vlan_id,
                        static_ip,
                        static_mask,
                        static_gateway,
                        static_dns1,
                        static_dns2,
                        "0.0.0.0",
                        types);
                break;
            case ONU_VLAN_UNTAG:
                cmd = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s",
                        "0",
                        static_ip,
                        static_mask,
                        static_gateway,
                        static_dns1,
                        static_dns2,
                        "0.0.0.0",
                        types);
                break;
            case ONU_VLAN_TRANSPARENT:
                cmd = String.format("sendcmd 71 wancdbg addtestwanstatic %s %s %s %s %s %s %s %s",
                        "1",
                        static_ip,
                        static_mask,
                        static_gateway,
                        static_dns1,
                        static_dns2,
                        "0.0.0.0",
                        types);
            default:
                break;
        }
        return cmd;
    }

    /**
     * Accepts only digits, letters and the characters . : % _ -, which covers IPv4 and IPv6 text
     * including a %zone suffix. The * lets an empty string pass, and null is returned without the
     * check.
     */
    private static String checkArg(String value) {
        if (value != null && !value.matches("[0-9A-Za-z.:%_-]*")) {
            DebugLogger.logDebug(TAG, "地址参数无效" + value);
            throw new RuntimeException("地址参数无效");
        }
        return value;
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return OnuResultParser.parseSuccess(response);
    }
}
