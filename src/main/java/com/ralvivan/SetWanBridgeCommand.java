/*
 * Builds a "wancdbg addtestwanbr" command line from a BeanOnuWanInstance and hands the device
 * reply to OnuResultParser.parseSuccess. register puts one CmdBean into the CmdRepository with
 * this object as both request builder and response parser. The same instance therefore turns the
 * caller's parameter map into the command text and then interprets the output.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SetWanBridgeCommand implements OnuCmdCodec {

    private static final String TAG = SetWanBridgeCommand.class.getSimpleName();

    /**
     * Does nothing for a null repository. A failure while adding is rethrown as a plain Exception
     * whose message is the original exception text plus the command name. The id is the CommandId
     * ordinal, so reordering that enum changes it.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
                CmdBean cmdBean = new CmdBean();
                cmdBean.setCmdId(CommandId.EG_SET_WAN_BRIDGE.ordinal());
                cmdBean.setCmdName(CommandId.EG_SET_WAN_BRIDGE.toString());
                cmdBean.setCmdMode(197122);
                cmdBean.setTimeout(17000);
                cmdBean.setRequestBuilder(this);
                cmdBean.setResponseParser(this);
                try {
                    cmdRepository.addCmd(cmdBean);
                } catch (Exception e) {
                    throw new Exception(e.toString() + ":" + cmdBean.getCmdName());
                }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> param) {

        String params = "";
        // A null map or a missing wan-instance key throws RuntimeException before any cast.
        if (param == null || !param.containsKey("key_param_wan_instance")) {
            DebugLogger.logDebug(TAG, "参数为空或没有wan instance");
            throw new RuntimeException("参数为空或没有wan instance");
        }
        BeanOnuWanInstance instance = (BeanOnuWanInstance) param.get("key_param_wan_instance");
        if (!(instance instanceof BeanOnuWanInstance)) {
            DebugLogger.logDebug(TAG, "参数不是有效的wan instance" + instance.toString());
            throw new RuntimeException("参数不是有效的wan instance");
        }
        OnuStates.VlanMode nVlanMode = instance.getVlanMode();
        int nVlanID = instance.getVlanId();
        List<OnuStates.BusinessType> nBusinessList = instance.getBusinessTypes();
        // Joins the business types with commas in list order, so [INTERNET, VOIP] yields
        // "INTERNET,VOIP".
        String businessNames = "";
        for (OnuStates.BusinessType bType : nBusinessList) {
            if (businessNames.length() > 0) {
                businessNames += ",";
            }
            switch (bType) {
                case ONU_BUSINESS_INTERNET:
                    businessNames += "INTERNET";
                    break;
                case ONU_BUSINESS_OTHER:
                    businessNames += "Other";
                    break;
                case ONU_BUSINESS_TR069:
                    businessNames += "TR069";
                    break;
                case ONU_BUSINESS_VOIP:
                    businessNames += "VOIP";
                    break;
                default:
                    break;
            }
        }

        // The first argument encodes the VLAN mode: "2" for tagged, which also takes the VLAN id,
        // "1" for transparent and "0" for untagged. Example: tagged with VLAN 100 and [INTERNET]
        // gives "sendcmd 71 wancdbg addtestwanbr  2 100 INTERNET". The double space comes from the
        // format strings, and the transparent form ends with a space. Any other mode returns an
        // empty string.
        switch (nVlanMode) {
            case ONU_VLAN_TAG:
                params = String.format("sendcmd 71 wancdbg addtestwanbr  %s %s %s", "2", nVlanID + "", businessNames);
                break;
            case ONU_VLAN_TRANSPARENT:
                params = String.format("sendcmd 71 wancdbg addtestwanbr  %s %s ", "1", businessNames);
                break;
            case ONU_VLAN_UNTAG:
                params = String.format("sendcmd 71 wancdbg addtestwanbr  %s %s", "0", businessNames);
                break;
            default:
                break;
        }
        return params;
    }

    /**
     * Uses parseSuccess, as the TR-069 setters do, whereas the trace commands use parseFailure.
     */
    @Override
    public HashMap<String, Object> parseResponse(String cmdResponse) throws ParseException {

        return OnuResultParser.parseSuccess(cmdResponse);

    }
}
