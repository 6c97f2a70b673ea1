/*
 * Registers a command that sends "tcapi show XPON_Common" with a 17000 timeout and names this
 * object as codec and parser. parseResponse reads the phyStatus and trafficStatus values from the
 * reply lines. It then tests them for the substrings "down" and "up" to choose an
 * OnuRegisterResult, stored under key_param_reg_auth_state.
 */
package com.ralvivan;

import static com.ralvivan.OnuStates.OnuRegisterResult.ONU_REGISTERED_AUTHENTICATED;
import static com.ralvivan.OnuStates.OnuRegisterResult.ONU_REGISTERED_UNAUTHENTICATED;
import static com.ralvivan.OnuStates.OnuRegisterResult.ONU_UNREGISTERED_UNAUTHENTICATED;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class LoidAuthStateCommand2 implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdLoidAuthState = new CmdBean();
            cmdLoidAuthState.setCmdId(CmdId.EG_GET_LOID_AUTH.ordinal());
            cmdLoidAuthState.setCmdName(CmdId.EG_GET_LOID_AUTH.toString());
            cmdLoidAuthState.setAttr(196865);
            cmdLoidAuthState.setTimeout(17000);
            cmdLoidAuthState.setResultParser(this);
            cmdLoidAuthState.setCodec(this);
            repository.addCmd(cmdLoidAuthState);
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "tcapi show XPON_Common";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> result = new HashMap<>();
        // Both values start as "down". A reply with no phyStatus line reports
        // ONU_UNREGISTERED_UNAUTHENTICATED. A reply with phyStatus up but no trafficStatus line
        // reports ONU_REGISTERED_UNAUTHENTICATED.
        String str = "down";
        String trafficStatus = "down";

        if(TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] array = response.split("\r\n");
        // Later matching lines overwrite earlier ones, so the last phyStatus and trafficStatus
        // lines decide the result. A line containing both names counts only as phyStatus.
        for(String s:array) {
            if (!TextUtils.isEmpty(s)) {
                if (s.contains("phyStatus")) {
                    str = CmdResultParser.splitAndTrimAfter(s, "=");
                } else if (s.contains("trafficStatus")) {
                    trafficStatus = CmdResultParser.splitAndTrimAfter(s, "=");
                }
            }
        }

        // "down" is tested before "up", so a value containing both counts as down. A value
        // containing neither leaves key_param_reg_auth_state out of the map entirely.
        if(str.contains("down")) {
            result.put("key_param_reg_auth_state", ONU_UNREGISTERED_UNAUTHENTICATED);
        } else if(str.contains("up")){
            if(trafficStatus.contains("down")) {
                result.put("key_param_reg_auth_state", ONU_REGISTERED_UNAUTHENTICATED);
            } else if(trafficStatus.contains("up")) {
                result.put("key_param_reg_auth_state", ONU_REGISTERED_AUTHENTICATED);
            }
        }

        return result;
    }
}
