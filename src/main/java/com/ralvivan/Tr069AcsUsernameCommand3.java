/*
 * Registers the command that sets the TR-069 ACS username and builds the mdm setpv text for it.
 * register adds a CmdBean made from the enum ordinal and name with fixed flags and timeout, and
 * rethrows repository errors with the command name. buildCommand requires the user key, and
 * parseResponse hands the reply to CommandResultParser2.parseArrowResult.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069AcsUsernameCommand3 implements OnuCmdCodec {


    public final static String TAG = Tr069AcsUsernameCommand3.class.getSimpleName();


    public Tr069AcsUsernameCommand3() {
    }


    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCmdId(CommandType.EG_SET_TR069ACS_USERNAME.ordinal());
            cmd.setCmdName(CommandType.EG_SET_TR069ACS_USERNAME.toString());
            cmd.setFlags(197122);
            cmd.setTimeout(17000);
            cmd.setCodec(this);
            cmd.setResponseParser(this);

            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getCmdName());
            }
        }

    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        String command = "";
        // If the key is present but maps to a non-String value, the cast below fails. A null value
        // passes singleLine and is written as null.
        if (params == null || !params.containsKey("key_param_tr069_acs_user")) {
            throw new RuntimeException("参数信息不全");
        } else {
            command = String.format("mdm setpv InternetGatewayDevice.ManagementServer.Username %s",
                    singleLine((String) params.get("key_param_tr069_acs_user")));
        }

        return command;
    }

    private static String singleLine(String value) {
        // Rejecting CR and LF keeps the username inside the single setpv line.
        if (value != null && (value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0)) {
            throw new RuntimeException("参数不能包含换行符");
        }
        return value;
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return CommandResultParser2.parseArrowResult(response);
    }
}
