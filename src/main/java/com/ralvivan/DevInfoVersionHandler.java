/*
 * Reacts to device information: it stores the software version and the extended version in the
 * OnuState singleton. It then sets the operator from the last dotted segment of the version. The
 * constructor only passes the executor and the CmdBean entry to VersionDetector.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.util.Map;

public class DevInfoVersionHandler extends VersionDetector {


    @Override
    protected void onVersionInfo(Map<String, Object> params) {
        // When the version key is missing, nothing is recorded, not even the extended version.
        if(params.containsKey("key_param_dev_info_software_version")) {
            String version = (String) params.get("key_param_dev_info_software_version");
            String extendVersion = (String) params.get("key_param_dev_info_software_ver_extent");
            OnuState.getInstance().setSysVersion(version);
            OnuState.getInstance().setSysExtendVersion(extendVersion);
            /**
             * 根据软件版本号最后一段判断运营商
             */

            int endIndex = version.lastIndexOf(".");
            if(endIndex > -1){
                // The substring keeps the dot, so "V1.0.10" gives ".10", which selects CTCC. A
                // version with no dot leaves the stored operator unchanged.
                String operCodeStr = version.substring(endIndex);
                // The checks use contains and run in this order, so the first match wins. For
                // example, ".1040" contains ".10" and is mapped to CTCC, not CUCC.
                if(operCodeStr.contains(".10")){
                    OnuState.getInstance().setOperator(OnuState.Operator.CTCC);
                }else if(operCodeStr.contains(".40")){
                    OnuState.getInstance().setOperator(OnuState.Operator.CUCC);
                }else if(operCodeStr.contains(".60")){
                    OnuState.getInstance().setOperator(OnuState.Operator.CMCC);
                }else if(operCodeStr.contains(".20")){
                    OnuState.getInstance().setOperator(OnuState.Operator.SFU);
                }else {
                    OnuState.getInstance().setOperator(OnuState.Operator.UNKNOWN);
                }
            }

        }
    }

    public DevInfoVersionHandler(OnuCmdExecutor onuCmdExecutor, CmdBean entry) {
        super(onuCmdExecutor, entry);
    }
}
