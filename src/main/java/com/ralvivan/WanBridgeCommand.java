/*
 * Registers the command that adds a bridge-mode WAN and builds its ctwan text from a
 * BeanOnuWanInstance. buildCommand reads the instance from the parameter map and turns its
 * business types into a comma-separated service list. It takes the uplink name from the PON type
 * held by the shared OnuState singleton and fills the VLAN fields according to the VLAN mode.
 * parseResponse hands the reply to CommandResultParser2.parseSuccessResult.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WanBridgeCommand implements OnuCmdCodec {
    private static final String TAG = WanBridgeCommand.class.getSimpleName();

    public WanBridgeCommand() {

    }

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCmdId(CommandType.EG_SET_WAN_BRIDGE.ordinal());
            cmd.setCmdName(CommandType.EG_SET_WAN_BRIDGE.toString());
            cmd.setFlags(197122);
            cmd.setTimeout(30000);
            cmd.setCodec(this);
            cmd.setResponseParser(this);

            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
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
            BeanOnuWanInstance beanOnuWanInstance = (BeanOnuWanInstance) params.get("key_param_wan_instance");
            // A key mapped to null passes the containsKey check, so null is caught here. A value
            // of another type already fails at the cast above with ClassCastException.
            if (beanOnuWanInstance == null) {
                DebugLogger.logDebug(TAG, "参数不是有效的wan instance" + beanOnuWanInstance);
                throw new RuntimeException("参数不是有效的wan instance");
            }

            // Both VLAN values are read before the mode is known, but vlan is used only in tagged
            // mode.
            int vlan = beanOnuWanInstance.getVlan();
            int ctMulticastVlan = beanOnuWanInstance.getCtMulticastVlan();


            List<OnuStates.BusinessType> businessTypes = beanOnuWanInstance.getBusinessTypes();
            String serviceModel = "";
            for (OnuStates.BusinessType businessType : businessTypes) {
                // A comma is added only before INTERNET or Other, and only once some text already
                // exists; other types add nothing. For INTERNET, TR069, OTHER the loop yields
                // INTERNET,Other.
                if (serviceModel.length() > 0
                        && (businessType == OnuStates.BusinessType.ONU_BUSINESS_INTERNET
                        || businessType == OnuStates.BusinessType.ONU_BUSINESS_OTHER)) {
                    serviceModel += ",";
                }

                // a bridge WAN only carries internet and other services
                switch (businessType) {
                    case ONU_BUSINESS_INTERNET:
                        serviceModel += "INTERNET";
                        break;
                    case ONU_BUSINESS_OTHER:
                        serviceModel += "Other";
                        break;
                    default:
                        break;
                }

            }

            String uplinkModel = "unknow";
            // The PON type comes from shared state, not from the parameter map. UNKNOWN logs an
            // error but still leaves uplink unknow in the command.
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

            switch (beanOnuWanInstance.getVlanMode()) {
                case ONU_VLAN_TAG:
                    command = String.format("ctwan add --uplink %s --mode bridge --vlan %s --ctmulticastvlan %s --servicemode %s",
                            uplinkModel,
                            vlan,
                            ctMulticastVlan,
                            serviceModel);

                    break;
                // Untagged and transparent modes replace the instance VLAN with -1. The multicast
                // VLAN is always taken from the instance.
                case ONU_VLAN_UNTAG:
                case ONU_VLAN_TRANSPARENT:
                    command = String.format("ctwan add --uplink %s --mode bridge --vlan %s --ctmulticastvlan %s --servicemode %s",
                            uplinkModel,
                            "-1",
                            ctMulticastVlan,
                            serviceModel);
                    break;
                // Any other VLAN mode leaves command empty, so the empty string is returned.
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
