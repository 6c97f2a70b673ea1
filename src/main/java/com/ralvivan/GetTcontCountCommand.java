package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class GetTcontCountCommand implements OnuCmdCodec {
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.G_GET_PON_TCONT_COUNT.ordinal());
            cmd.setCommandName(CommandType.G_GET_PON_TCONT_COUNT.toString());
            cmd.setCommandFlags(0x10001);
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
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        int count = 0;
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            if (TextUtils.isEmpty(line))
                continue;
            line = line.trim();
            if (!TextUtils.isEmpty(line) && line.contains("Param value")) {

                String countString = CommandResultParser2.splitValue(line, "=");
                if (!TextUtils.isEmpty(countString)) {
                    countString = countString.trim();
                    if (!TextUtils.isEmpty(countString) && TextUtil.isDigits(countString)) {
                        count = Integer.parseInt(countString);
                    }
                }

                break;
            }
        }
        result.put("key_param_tcont_count", count);
        return result;
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "mdm getpv InternetGatewayDevice.X_ITU_T_ORG.G_984_4.AniManagement.AniG.1.TotalTcontNumber";
    }

}
