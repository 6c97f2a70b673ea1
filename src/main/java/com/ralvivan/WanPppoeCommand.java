/*
 * Registers the command that adds a routed PPPoE WAN and builds its ctwan text from a
 * BeanOnuWanInstance, including the PPPoE username and password. buildCommand validates the
 * instance, checks both credentials for line breaks, and joins the business types into an
 * underscore-separated service list. It takes the uplink name from the PON type in the OnuState
 * singleton and picks the VLAN argument by VLAN mode. parseResponse passes the reply to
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

class WanPppoeCommand implements OnuCmdCodec {
    private static final String TAG = WanPppoeCommand.class.getSimpleName();

    public WanPppoeCommand() {

    }

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCmdId(CommandType.EG_SET_WAN_PPPOE.ordinal());
            cmd.setCmdName(CommandType.EG_SET_WAN_PPPOE.toString());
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
            BeanOnuWanInstance wanInstance = (BeanOnuWanInstance) params.get("key_param_wan_instance");
            // instanceof is false for null, so this rejects a key mapped to null. A value of
            // another type already fails at the cast above.
            if (!(wanInstance instanceof BeanOnuWanInstance)) {
                DebugLogger.logDebug(TAG, "参数不是有效的wan instance" + wanInstance);
                throw new RuntimeException("参数不是有效的wan instance");
            }
            OnuStates.VlanMode vlanMode = wanInstance.getVlanMode();
            int vlan = wanInstance.getVlan();

            // The credentials are checked before the command is built, so a line break in either
            // one aborts with a RuntimeException and nothing is formatted. A null credential
            // passes and is written as the text null.
            String username = singleLine(wanInstance.getUsername());
            String password = singleLine(wanInstance.getPassword());

            List<OnuStates.BusinessType> businessTypes = wanInstance.getBusinessTypes();
            String serviceModel = "";
            for (OnuStates.BusinessType businessType : businessTypes) {
                // Each type after the first is preceded by an underscore, so INTERNET, TR069 gives
                // INTERNET_TR069.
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
            // The uplink depends on the shared OnuState, not on the instance. UNKNOWN only logs an
            // error, and the command still carries uplink unknow.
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

            switch (vlanMode) {
                case ONU_VLAN_TAG:
                    command = String.format("ctwan add --uplink %s --mode route --waniptype pppoe --vlan %s --username %s --password %s --servicemode %s",
                            uplinkModel,
                            vlan,
                            username,
                            password,
                            serviceModel);
                    break;
                // Transparent and untagged modes send -1 in place of the instance VLAN, with the
                // same credentials and service list as tagged mode. Any other mode leaves the
                // command empty.
                case ONU_VLAN_TRANSPARENT:
                case ONU_VLAN_UNTAG:
                    command = String.format("ctwan add --uplink %s --mode route --waniptype pppoe --vlan %s --username %s --password %s --servicemode %s",
                            uplinkModel,
                            "-1",
                            username,
                            password,
                            serviceModel);
                    break;
                default:
                    break;
            }
        }

        return command;
    }

    private static String singleLine(String value) {
        // Only CR and LF are rejected here, since either would end the command line inside the
        // credential. The static WAN command checks more characters than this.
        if (value != null && (value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0)) {
            throw new RuntimeException("参数不能包含换行符");
        }
        return value;
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return CommandResultParser2.parseSuccessResult(response);
    }
}
