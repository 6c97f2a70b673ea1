package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class CpeSnCommand implements OnuCmdCodec {
    CpeSnCommand() {

    }

    /**
     * Skips a null repository. The id comes from the enum ordinal and the name from its toString.
     * A failure in addCmd is rethrown with the command name appended after a colon.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CommandType.EG_GET_CPE_SN.ordinal());
            cmd.setName(CommandType.EG_GET_CPE_SN.toString());
            cmd.setAttribute(197122);
            cmd.setTimeout(17000);
            cmd.setBuilder(this);
            cmd.setParser(this);

            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.SerialNumber";
    }

    /**
     * Only the first non-empty CRLF-separated line containing Param value is used, split on "=" by
     * CommandResultParser2.splitValue. If no line matches, an empty map is returned, and a null or
     * empty reply throws ParseException.
     */
    @Override
    public HashMap<String, Object> parseResponse(String resp) throws ParseException {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (TextUtils.isEmpty(resp)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            String[] items = resp.split("\r\n");

            for (String line : items) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    String cpesn = CommandResultParser2.splitValue(line, "=");
                    result.put("key_param_cpe_sn", cpesn);
                    break;
                }
            }
        }

        return result;
    }
}
