/*
 * Registers the GPON password read command and parses its reply. register builds a CmdBean from
 * the enum ordinal and name with fixed flags and timeout, adds it to the repository, and rethrows
 * failures tagged with the command name. buildCommand returns a fixed mdm getpv query, and
 * parseResponse pulls the parameter value out of the reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class GponPasswordCommand implements  OnuCmdCodec{

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCmdId(CommandType.G_GET_GPON_PASSWORD.ordinal());
            cmd.setCmdName(CommandType.G_GET_GPON_PASSWORD.toString());
            cmd.setFlags(66049);
            cmd.setTimeout(17000);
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

        return "mdm getpv InternetGatewayDevice.X_CT-COM_UserInfo.Password";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> returnValue = new HashMap<>();

        if (!TextUtils.isEmpty(response)) {
            String[] subResponse = response.split("\r\n");
            for (String line : subResponse) {
                // Only the first line containing Param value= is used, because the loop breaks
                // after it. A reply without such a line returns an empty map rather than throwing.
                if (!TextUtils.isEmpty(line) && line.contains("Param value=")) {
                    String wanConnectionEnable = CommandResultParser2.splitValue(line, "=");
                    returnValue.put("key_param_gpon_sn_pwd", wanConnectionEnable);
                    break;
                }
            }
        } else {
            throw new ParseException("命令没有返回", 0);
        }

        return returnValue;
    }
}
