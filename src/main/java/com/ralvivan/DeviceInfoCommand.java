/*
 * Registers the device-information query and extracts four fields from its name=value reply:
 * manufacturer, model name, software version and hardware version. Other lines, such as DeviceName
 * or the trailing SUCCESS marker, are ignored. The two version keys are the ones DeviceInfoTask
 * reads to fill OnuState.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息
 * 
 * 例: Manufacturer=Default
 * ModelName=IAD-102D-G-A-B
 * DeviceName=ONT-IAD
 * CustomerSWVersion=SC_1.4.0.1
 * CustomerHWVersion=0.2
 * IGDHTTPEnable=1
 * DateOfInstallation=1
 * ResetButtonEnable=0
 * LCDEnable=0
 * LEDEnable=1
 * 
 */
class DeviceInfoCommand implements OnuCmdCodec {

    // 获取版本信息
    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdBean = new CmdBean();
            cmdBean.setId(
                    CmdId.EG_GET_DEVICE_INFO
                            .ordinal());
            cmdBean.setName(CmdId.EG_GET_DEVICE_INFO.toString());
            cmdBean.setCmdType(0x00030001);

            cmdBean.setCommandBuilder(this);
            cmdBean.setResponseParser(this);

            repository.addCmd(cmdBean);
        }
    }

    @Override
    public String buildCommand(Map<String, Object> param) {
        return "tcapi show DeviceInfo";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {

        /***
         * 64Manufacturer=Default
         * ModelName=IAD-102D-G-A-B
         * DeviceName=ONT-IAD
         * CustomerSWVersion=SC_1.4.0.1
         * CustomerHWVersion=0.2
         * IGDHTTPEnable=1
         * DateOfInstallation=1
         * ResetButtonEnable=0
         * LCDEnable=0
         * LEDEnable=1
         * 456SUCCESS
         * 123
         * ***/
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] info = response.split("\r\n");
        String value;
        for (String str : info) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }
            // Matching uses contains, so prefixed lines like "64Manufacturer=Default" in the
            // sample still match. A later line with the same label overwrites the earlier value.
            if (str.contains("Manufacturer=")) {
                value = CmdResultParser.splitAndTrimAfter(str, "=");
                map.put("key_param_cpe_manufacturer", value);
            } else if (str.contains("ModelName=")) {
                value = CmdResultParser.splitAndTrimAfter(str, "=");
                map.put("key_param_c_productclass", value);
            } else if (str.contains("CustomerSWVersion=")) {
                value = CmdResultParser.splitAndTrimAfter(str, "=");
                map.put("key_param_dev_info_software_version", value);
            } else if (str.contains("CustomerHWVersion=")) {
                // This value becomes the stored hardware version once DeviceInfoTask copies it
                // into OnuState. A value like the sample's 0.2 then maps to unknown in
                // CommandResultParser2.getOnuVersion.
                value = CmdResultParser.splitAndTrimAfter(str, "=");
                map.put("key_param_dev_info_hardware_version", value);
            }
        }

        return map;
    }
}
