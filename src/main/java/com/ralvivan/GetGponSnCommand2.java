package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class GetGponSnCommand2 implements OnuCmdCodec {

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.G_GET_GPON_SN.ordinal());
            cmd.setCommandName(CommandType.G_GET_GPON_SN.toString());
            cmd.setCommandFlags(0x10201);
            cmd.setTimeout(17000);
            cmd.setCommandBuilder(this);
            cmd.setResponseParser(this);

            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getCommandName());
            }
        }

    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "mdm getpv InternetGatewayDevice.X_CT-COM_UserInfo.SnName";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            if (line.contains("Param value=")) {
                String value = CommandResultParser2.splitValue(line, "=");
                // 12 characters: 4-character prefix followed by the 8-character serial
                if (value.length() == 12) {
                    String snPrefix = value.substring(0, 4);
                    String sn = value.substring(4);
                    result.put("key_param_gpon_sn_prefix", snPrefix);
                    result.put("key_param_gpon_sn", sn);
                }
                break;
            }
        }
        return result;
    }

}
