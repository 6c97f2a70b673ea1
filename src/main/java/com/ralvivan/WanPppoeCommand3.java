/*
 * Registers the PPPoE WAN setup command and builds its text from the BeanOnuWanInstance under
 * key_param_wan_instance. The PPP user and password are wrapped in single quotes by shellQuote
 * before insertion, the business types become a comma-separated list, and the VLAN mode picks the
 * format. Replies go to OnuResultParser.parseSuccess.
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
 *<p> 文件名：     {@link WanPppoeCommand3}
 *<p> 描述：       设置PPPoE
 */

class WanPppoeCommand3 implements OnuCmdCodec {
    private static final String TAG = WanPppoeCommand3.class.getSimpleName();

    public void register(CmdRepository repository) throws Exception {
        if(repository != null){
            CmdBean cmdBean = new CmdBean();
            cmdBean.setId(CommandId.EG_SET_WAN_PPPOE.ordinal());
            cmdBean.setName(CommandId.EG_SET_WAN_PPPOE.toString());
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
        // A null map or missing key throws RuntimeException. A value of another type fails at the
        // cast with ClassCastException, so the instanceof test below only rejects a null entry.
        if(paramsMap == null || !paramsMap.containsKey("key_param_wan_instance")){
            DebugLogger.logDebug(TAG, "参数为空或没有wan instance");
            throw new RuntimeException("参数为空或没有wan instance");
        }

        BeanOnuWanInstance wanInstance = (BeanOnuWanInstance) paramsMap.get("key_param_wan_instance");
        if(!(wanInstance instanceof BeanOnuWanInstance)){
            DebugLogger.logDebug(TAG, "参数不是有效的wan instance"+wanInstance);
            throw new RuntimeException("参数不是有效的wan instance");
        }

        // The mode must not be null, since the switch below throws NullPointerException on a null
        // enum.
        OnuStates.VlanMode vlan_mode = wanInstance.getVlanMode();
        int vlan_id = wanInstance.getVlanId();
        // Both credentials pass through shellQuote, so spaces or quotes in them stay inside one
        // quoted argument; a null credential becomes the quoted text 'null'.
        String ppp_user = shellQuote(wanInstance.getPppUser());
        String ppp_passwd = shellQuote(wanInstance.getPppPassword());
        List<OnuStates.BusinessType> businessTypes = wanInstance.getBusinessTypes();
        String types = "";
        // Types are joined with commas and are not quoted, so INTERNET and TR069 give
        // "INTERNET,TR069". A null list throws NullPointerException here.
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
        // The first argument encodes the mode: 2 for tagged, 0 for untagged, 1 for transparent.
        // Only tagged inserts the VLAN id, and it goes before user and password. All three formats
        // keep two spaces after addtestwanppp. For example, tagged with VLAN 35, user u, password
        // p and INTERNET gives "...addtestwanppp  2 35 'u' 'p' INTERNET". Any other mode returns an
        // empty string.
        switch (vlan_mode){
            case ONU_VLAN_TAG:
                cmd = String.format("sendcmd 71 wancdbg addtestwanppp  %s %s %s %s %s",
                        "2",
                        ""+vlan_id,
                        ppp_user,
                        ppp_passwd,
                        types);
                break;
            case ONU_VLAN_UNTAG:
                cmd = String.format("sendcmd 71 wancdbg addtestwanppp  %s %s %s %s",
                        "0",
                        ppp_user,
                        ppp_passwd,
                        types);
                break;
            case ONU_VLAN_TRANSPARENT:
                cmd = String.format("sendcmd 71 wancdbg addtestwanppp  %s %s %s %s",
                        "1",
                        ppp_user,
                        ppp_passwd,
                        types);
            default:
                break;
        }
        return cmd;
    }

    /**
     * Each single quote in the value closes the quote, adds an escaped quote and reopens it.
     * Example: o'k becomes 'o'\''k'. String.valueOf turns null into "null" before quoting.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return OnuResultParser.parseSuccess(response);
    }
}
