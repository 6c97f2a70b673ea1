package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069RequestPasswordCommand implements OnuCmdCodec {
    Tr069RequestPasswordCommand() {

    }

    /**
     * A null repository is ignored. Any addCmd failure is rethrown as an Exception whose message
     * ends with ":" and the command name.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CommandType.EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal());
            cmd.setName(CommandType.EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD.toString());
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
        return "mdm getpv InternetGatewayDevice.ManagementServer.ConnectionRequestPassword";
    }

    /**
     * Only the first non-empty CRLF-separated line containing Param value is read, split on "=" by
     * CommandResultParser2.splitValue, and later lines are never examined. If no line matches, the
     * map comes back empty; a null or empty reply throws ParseException.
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
                    String pwd = CommandResultParser2.splitValue(line, "=");
                    result.put("key_param_tr069_request_pwd", pwd);
                    break;
                }
            }
        }

        return result;
    }
}
