/*
 * Registers an mdm getpv read of the X_CT-COM UserInfo Status parameter and parses the reply into
 * key_param_onu_register_user_status, using this object as both builder and parser.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class CheckAcsRegisterCommand implements OnuCmdCodec {

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.EG_CHECK_ACS_REGISTE.ordinal());
            cmd.setCommandName(CommandType.EG_CHECK_ACS_REGISTE.toString());
            cmd.setAttr(196609);
            cmd.setCommandBuilder(this);
            cmd.setResultParser(this);
            // No try/catch surrounds addCmd here, so a failure propagates as thrown, without the
            // command name added. No response delay is set either.
            cmdRepository.addCmd(cmd);
        }
    }

    @Override
    public String buildCommand(Map<String, Object> paramMap) {
        return "mdm getpv InternetGatewayDevice.X_CT-COM_UserInfo.Status";
    }

    @Override
    public HashMap<String, Object> parseResponse(String commandResponse) throws ParseException {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (TextUtils.isEmpty(commandResponse)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] response = commandResponse.split("\r\n");
        for (String string : response) {
            // Only the first line containing "Param value=" is used. If none appears, the returned
            // map is empty rather than holding a status.
            if (!TextUtils.isEmpty(string) && string.contains("Param value=")) {
                String status = CommandResultParser2.splitValue(string, "=");
                hashMap.put("key_param_onu_register_user_status", status);
                break;
            }
        }
        return hashMap;
    }
}
