package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069PasswordCommand implements OnuCmdCodec {
    Tr069PasswordCommand() {

    }

    /**
     * Skips a null repository. Any exception from addCmd is rethrown with ":" and the command name
     * appended, so the failing registration can be identified.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CommandType.EG_GET_TR069ACS_PASSWORD.ordinal());
            cmd.setName(CommandType.EG_GET_TR069ACS_PASSWORD.toString());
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
        return "mdm getpv InternetGatewayDevice.ManagementServer.Password";
    }

    /**
     * Scans CRLF-separated lines and stops at the first non-empty one containing Param value,
     * storing what CommandResultParser2.splitValue returns for it with "=". No match yields an
     * empty map; a null or empty reply throws ParseException at offset 0.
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
                    String passwd = CommandResultParser2.splitValue(line, "=");
                    result.put("key_param_tr069_acs_pwd", passwd);
                    break;
                }
            }
        }

        return result;
    }
}
