package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class CpeSoftwareVersionCommand implements OnuCmdCodec {
    CpeSoftwareVersionCommand() {

    }

    /**
     * Does nothing for a null repository. A failure in addCmd becomes an Exception whose message
     * ends with ":" and the command name, so the caller can tell which registration failed.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CommandType.EG_GET_CPE_SOFTWAREVERSION.ordinal());
            cmd.setName(CommandType.EG_GET_CPE_SOFTWAREVERSION.toString());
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
        return "mdm getpv InternetGatewayDevice.DeviceInfo.SoftwareVersion";
    }

    /**
     * Reads CRLF-separated lines until the first non-empty one containing Param value, then stores
     * what CommandResultParser2.splitValue returns for that line and "=". No match gives an empty
     * map, and an empty reply throws ParseException at offset 0.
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
                    String cpeSoftwareVersion = CommandResultParser2.splitValue(line, "=");
                    result.put("key_param_dev_info_software_version", cpeSoftwareVersion);
                    break;
                }
            }
        }

        return result;
    }
}
