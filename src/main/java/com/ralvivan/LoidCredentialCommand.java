/*
 * Registers a command with a 17000 timeout that reads the LOID authentication node for the current
 * PON type. It returns the LOID, its password and the auth status as strings. buildCommand reads
 * the OnuState singleton each time it is called, so the node queried depends on the PON type known
 * at that moment. An addCmd failure is rethrown with the command name appended to the message.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class LoidCredentialCommand implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdLoidCredential = new CmdBean();
            cmdLoidCredential.setCmdId(CmdId.EG_GET_XPON_LOID_AND_PASSWORD.ordinal());
            cmdLoidCredential.setCmdName(CmdId.EG_GET_XPON_LOID_AND_PASSWORD.toString());
            cmdLoidCredential.setAttr(197121);
            cmdLoidCredential.setTimeout(17000);
            cmdLoidCredential.setResultParser(this);
            cmdLoidCredential.setCodec(this);
            try {
                repository.addCmd(cmdLoidCredential);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmdLoidCredential.getCmdName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        // Example: PonType EPON gives "tcapi show EPON_LOIDAuth". Any other value, including null,
        // gives "tcapi show GPON_LOIDAuth".
        String s = OnuState.PonType.EPON == OnuState.getInstance().getPonType()?"EPON":"GPON";
        return String.format("tcapi show %s_LOIDAuth", s);
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> result = new HashMap<>();

        if(TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        String[] array = response.split("\r\n");
        if(array.length > 0) {
            for(String str:array) {
                // Both LOID= and LOID0= are accepted, and likewise Password= and Password0=. When
                // several lines match, the last one's value is kept. The AuthStatus value is
                // stored as text without conversion.
                if(str.contains("LOID=")||str.contains("LOID0=")) {
                    result.put("key_param_epon_loid", CmdResultParser.splitAndTrimAfter(str,"="));
                } else if(str.contains("Password=")||str.contains("Password0=")) {
                    result.put("key_param_onu_loid_pwd", CmdResultParser.splitAndTrimAfter(str,"="));
                } else if(str.contains("AuthStatus")) {
                    result.put("key_param_onu_loid_state", CmdResultParser.splitAndTrimAfter(str,"="));
                }
            }
        }
        return result;
    }
}
