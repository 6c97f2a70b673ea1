package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069UrlCommand implements OnuCmdCodec {
    Tr069UrlCommand() {

    }

    /**
     * A null repository is skipped. An addCmd failure is rethrown with ":" and the command name
     * appended to its message.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CommandType.EG_GET_TR069ACS_URL.ordinal());
            cmd.setName(CommandType.EG_GET_TR069ACS_URL.toString());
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
        return "mdm getpv InternetGatewayDevice.ManagementServer.URL";
    }

    /**
     * Stores the value that CommandResultParser2.splitValue returns, with "=", for the first
     * non-empty CRLF-separated line containing Param value, then stops scanning. No match returns
     * an empty map; an empty reply throws ParseException.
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
                    result.put("key_param_tr069_acs_url", CommandResultParser2.splitValue(line, "="));
                    break;
                }
            }
        }

        return result;
    }
}
