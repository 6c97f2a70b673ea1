/*
 * Registers the LOID authentication status query and maps its reply to an authentication state.
 * register adds a CmdBean built from the enum ordinal and name with fixed flags and timeout.
 * Unlike the other registrations here, it lets repository exceptions pass through unchanged.
 * buildCommand returns a fixed command text, and parseResponse scans the reply line by line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class LoidAuthCommand2 implements OnuCmdCodec {


    public LoidAuthCommand2() {

    }

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCmdId(CommandType.E_GET_LOID_AUTH.ordinal());
            cmd.setCmdName(CommandType.E_GET_LOID_AUTH.toString());
            cmd.setFlags(131329);
            cmd.setTimeout(17000);
            cmd.setCodec(this);
            cmd.setResponseParser(this);

            cmdRepository.addCmd(cmd);

        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {

        return "loid showauthstatus";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> returnValue = new HashMap<>();

        if (!TextUtils.isEmpty(response)) {
            String[] subResponse = response.split("\r\n");
            for (String line : subResponse) {
                if (!TextUtils.isEmpty(line) && line.contains("LOID Auth")) {
                    String authStatus = CommandResultParser2.splitValue(line, ":");
                    // Only FAIL and SUCCESS set the key, and a later LOID Auth line overwrites an
                    // earlier one. Any other status leaves the key absent, so the caller gets an
                    // empty map.
                    if ("FAIL".equals(authStatus)) {

                        returnValue.put("key_param_epon_auth_state", OnuStates.OnuAuthState.ONU_UNAUTHENTICATED);
                    } else if ("SUCCESS".equals(authStatus)) {
                        returnValue.put("key_param_epon_auth_state", OnuStates.OnuAuthState.ONU_AUTHENTICATED);
                    }
                }

            }
        } else {
            throw new ParseException("命令没有返回", 0);
        }

        return returnValue;
    }
}
