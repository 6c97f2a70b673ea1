/*
 * Defines the command that reads the device's access-type parameter. register files it in a
 * CmdRepository, with this object acting as both builder and parser. buildCommand supplies a fixed
 * query, and parseResponse turns the reply into one map entry under key_param_accesstype.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class AccessTypeCommand2 implements OnuCmdCodec {
    AccessTypeCommand2() {

    }

    /**
     * A null repository is silently skipped. Any exception from addCmd is rethrown as a plain
     * Exception whose message is the original text followed by ":" and the command name.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CommandType.EG_GET_ACCESS_TYPE.ordinal());
            cmd.setName(CommandType.EG_GET_ACCESS_TYPE.toString());
            cmd.setAttribute(197121);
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
        return "mdm getpv InternetGatewayDevice.DeviceInfo.AccessType";
    }

    /**
     * Splits the reply on CRLF only, so lines separated by a bare LF stay in one piece. The first
     * non-empty line containing Param value is passed with "=" to CommandResultParser2.splitValue,
     * and the loop then stops; with no such line the map is empty.
     */
    @Override
    public HashMap<String, Object> parseResponse(String resp) throws ParseException {
        HashMap<String, Object> result = new HashMap<String, Object>();
        // A null or empty reply raises ParseException at offset 0 instead of returning an empty
        // map.
        if (TextUtils.isEmpty(resp)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            String[] items = resp.split("\r\n");

            for (String line : items) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    String accessType = CommandResultParser2.splitValue(line, "=");
                    result.put("key_param_accesstype", accessType);
                    break;
                }
            }
        }

        return result;
    }
}
