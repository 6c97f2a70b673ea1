/*
 * Registers a command that reads the TR-069 management server user name through mdm getpv and
 * pulls the value out of the reply. splitValue takes the value from the first non-empty line
 * containing Param value. If no line has it the map comes back empty, and a null or empty reply
 * throws ParseException.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Queries the TR-069 ACS user name.
 *
 * Result: Hashmap with String[key_param_tr069_acs_user:String]
 */
class Tr069AcsUsernameQuery implements OnuCmdCodec {


    /**
     * Push get acs username command into repository
     */
    public void register(CmdRepository cmds) throws Exception {
        // A null repository registers nothing; an addCmd failure is rethrown as a plain Exception
        // carrying the original message and the command name.
        if (cmds != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.EG_GET_TR069ACS_USERNAME.ordinal());
            cmd.setCommandName(CommandType.EG_GET_TR069ACS_USERNAME.toString());
            cmd.setAttr(197121);
            cmd.setParser(this);
            cmd.setBuilder(this);
            try {
                cmds.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getCommandName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> param) {
        return "mdm getpv InternetGatewayDevice.ManagementServer.Username";
    }

    @Override
    public HashMap<String, Object> parseResponse(String respond) throws ParseException {
        HashMap<String, Object> ret = new HashMap<String, Object>();
        if (TextUtils.isEmpty(respond)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] tmp_str = respond.split("\r\n");
        for (String string : tmp_str) {
            if (!TextUtils.isEmpty(string) && string.contains("Param value")) {
                String value = CommandResultParser2.splitValue(string, "=");
                ret.put("key_param_tr069_acs_user", value);
                break;
            }
        }
        return ret;
    }

}
