/*
 * Sends a fixed device-information query and turns the reply lines of the form Name:value into a
 * map. The model name, manufacturer OUI, software version and extended version are stored under
 * the keys that DevInfoVersionHandler reads. register adds the command to a CmdRepository with
 * this object as both its builder and its parser.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析命令 多属性 值 命令codec
 */
class GetDevInfoCmd implements OnuCmdCodec {
    private final static String TAG = GetDevInfoCmd.class.getSimpleName();

    @Override
    public String buildCommand(Map<String, Object> map) {
        return "sendcmd 71 pondbg getdevinfo";
    }

    @Override
    public HashMap<String, Object> parseResponse(String retString) throws ParseException {
        HashMap<String, Object> mapParams = new HashMap<>();
        // Null or empty output throws ParseException at offset 0 instead of returning an empty
        // map.
        if (TextUtils.isEmpty(retString)) {
            throw new ParseException("命令没有返回",0);
        }
        DebugLogger.logDebug(TAG,retString);
        // Lines are split only on CRLF. Output that uses bare LF stays a single line, and only its
        // first colon pair is looked at.
        String[] onuArrResult = retString.split("\r\n");
        if (onuArrResult.length > 0) {
            for(String line : onuArrResult){
                // Only the text between the first and the second colon is kept, and it is not
                // trimmed. For example, "SoftwareVersion: V1.2" stores " V1.2", and "X:a:b" keeps
                // "a". Lines without a colon are skipped.
                String[] tempArr = line.split(":");
                if(tempArr.length > 1){
                    // Names are matched with contains, so a prefix or suffix around a name still
                    // matches. "SoftwareVerExtent" does not contain "SoftwareVersion", so the two
                    // branches never match the same line.
                    if(tempArr[0].contains("ModelName")){
                        mapParams.put("key_param_dev_info_model_name",tempArr[1]);
                    }else if(tempArr[0].contains("ManufacturerOUI")) {
                        mapParams.put("key_param_dev_info_manufacture_oui", tempArr[1]);
                    }else if(tempArr[0].contains("SoftwareVersion")) {
                        mapParams.put("key_param_dev_info_software_version", tempArr[1]);
                    }else if(tempArr[0].contains("SoftwareVerExtent")) {
                        mapParams.put("key_param_dev_info_software_ver_extent", tempArr[1]);
                    }
                }
            }
        }

        // Any field that is not in the reply is simply absent from the map. If a name appears
        // twice, the later line wins.
        return mapParams;
    }

    public void register(CmdRepository repository) throws Exception {
        if (null == repository) {
            return;
        }
        CmdBean onuCmdEntry = new CmdBean();
        onuCmdEntry.setCmdId(CommandId.EG_GET_DEV_INFO.ordinal());
        onuCmdEntry.setCmdName(CommandId.EG_GET_DEV_INFO.toString());
        // The command code is the same value that GetLanModeCmd registers.
        onuCmdEntry.setCmdCode(0x00030101);
        onuCmdEntry.setResponseParser(this);
        onuCmdEntry.setCommandBuilder(this);

        try {
            repository.addCmd(onuCmdEntry);
        } catch (Exception e) {
            throw new Exception(e.toString()
                    + ":" + onuCmdEntry.getCmdName());
        }
    }

}
