package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069RequestUsernameCommand implements OnuCmdCodec {
    Tr069RequestUsernameCommand() {

    }

    /**
     * Does nothing when the repository is null. An exception from addCmd is rethrown with the
     * command name appended after a colon.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CommandType.EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal());
            cmd.setName(CommandType.EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME.toString());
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
        return "mdm getpv InternetGatewayDevice.ManagementServer.ConnectionRequestUsername";
    }

    /**
     * Lines are split on CRLF only. The first non-empty line containing Param value is passed with
     * "=" to CommandResultParser2.splitValue, and the loop ends there. With no such line the map
     * is empty; a null or empty reply raises ParseException at offset 0.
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
                    String userName = CommandResultParser2.splitValue(line, "=");
                    result.put("key_param_tr069_request_user", userName);
                    break;
                }
            }
        }

        return result;
    }
}
