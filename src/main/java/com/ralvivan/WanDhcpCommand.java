/*
 * Registers the command that adds a routed WAN using DHCP and builds its ctwan text from a
 * BeanOnuWanInstance. buildCommand validates the instance from the parameter map and joins its
 * business types into a service list. It reads the uplink name from the PON type in the OnuState
 * singleton and sets the VLAN argument by VLAN mode. parseResponse passes the reply to
 * CommandResultParser2.parseSuccessResult.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WanDhcpCommand implements OnuCmdCodec {
    private static final String TAG = WanDhcpCommand.class.getSimpleName();

    public WanDhcpCommand() {

    }

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCmdId(CommandType.EG_SET_WAN_DHCP.ordinal());
            cmd.setCmdName(CommandType.EG_SET_WAN_DHCP.toString());
            cmd.setFlags(197122);
            cmd.setTimeout(30000);
            cmd.setCodec(this);
            cmd.setResponseParser(this);

            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                // Repository errors are rethrown with the command name appended to the message.
                throw new Exception(e.toString() + ":" + cmd.getCmdName());
            }
        }

    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        String command = "";
        if (params == null || !params.containsKey("key_param_wan_instance")) {
            DebugLogger.logDebug(TAG, "参数为空或没有wan instance");
            throw new RuntimeException("参数为空或没有wan instance");
        } else {
            BeanOnuWanInstance wanInstance = (BeanOnuWanInstance) params.get("key_param_wan_instance");
            // instanceof is false for null, so this rejects a key mapped to null. A value of
            // another type already fails at the cast above.
            if (!(wanInstance instanceof BeanOnuWanInstance)) {
                DebugLogger.logDebug(TAG, "参数不是有效的wan instance" + wanInstance);
                throw new RuntimeException("参数不是有效的wan instance");
            }

            OnuStates.VlanMode vlanMode = wanInstance.getVlanMode();
            int vlan = wanInstance.getVlan();
            List<OnuStates.BusinessType> businessTypes = wanInstance.getBusinessTypes();
            String serviceModel = "";
            for (OnuStates.BusinessType businessType : businessTypes) {
                // An underscore goes before every type once some text has been added, so INTERNET,
                // VOIP gives INTERNET_VOIP. Unlike the bridge command, TR069 and VOIP are included
                // here.
                if (serviceModel.length() > 0) {
                    serviceModel += "_";
                }

                switch (businessType) {
                    case ONU_BUSINESS_INTERNET:
                        serviceModel += "INTERNET";
                        break;
                    case ONU_BUSINESS_TR069:
                        serviceModel += "TR069";
                        break;
                    case ONU_BUSINESS_VOIP:
                        serviceModel += "VOIP";
                        break;
                    case ONU_BUSINESS_OTHER:
                        serviceModel += "Other";
                        break;
                    default:
                        break;
                }

            }

            String uplinkModel = "unknow";
            // The uplink comes from shared state, not from the instance. UNKNOWN is logged as an
            // error but the command is still built with uplink unknow, and any other PON type also
            // leaves unknow, without a log.
            switch (OnuState.getInstance().getPonType()) {
                case GPON:
                    uplinkModel = "gpon";
                    break;
                case EPON:
                    uplinkModel = "epon";
                    break;
                case UNKNOWN:
                    uplinkModel = "unknow";
                    DebugLogger.logError(TAG, "不能获取onu系统类型");
                    break;
            }

            // Only tagged mode passes the instance VLAN; untagged and transparent both send -1.
            // Any other mode leaves the command empty.
            switch (vlanMode) {
                case ONU_VLAN_TAG:
                    command = String.format("ctwan add --uplink %s --mode route --waniptype dhcp --vlan %s --servicemode %s",
                            uplinkModel,
                            vlan,
                            serviceModel);
                    break;
                case ONU_VLAN_UNTAG:
                case ONU_VLAN_TRANSPARENT:
                    command = String.format("ctwan add --uplink %s --mode route --waniptype dhcp --vlan %s --servicemode %s",
                            uplinkModel,
                            "-1",
                            serviceModel);
                    break;
                default:
                    break;
            }
        }

        return command;
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return CommandResultParser2.parseSuccessResult(response);
    }
}
