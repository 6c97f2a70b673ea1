/*
 * Builds the "tr069test setitmsconn" command that sends an ACS URL, user name and password to the
 * ONU, and checks the reply with OnuResultParser.parseSuccess. register adds a CmdBean that names
 * this object as builder and parser. buildCommand runs each argument through checkArg so that each
 * one stays a single space-separated token.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069AcsSetCommand implements OnuCmdCodec {

    public static final String TAG = Tr069AcsSetCommand.class.getSimpleName();

    /**
     * Skipped for a null repository. The id is the CommandId ordinal, and an add failure is
     * rethrown as Exception with the command name appended to the cause's text.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
                CmdBean cmdBean = new CmdBean();
                cmdBean.setCmdId(CommandId.EG_SET_TR069ACS_INFO.ordinal());
                cmdBean.setCmdName(CommandId.EG_SET_TR069ACS_INFO.toString());
                cmdBean.setCmdMode(197122);
                cmdBean.setTimeout(17000);
                cmdBean.setRequestBuilder(this);
                cmdBean.setResponseParser(this);
                try {
                    cmdRepository.addCmd(cmdBean);
                } catch (Exception e) {
                    throw new Exception(e.toString() + ":" + cmdBean.getCmdName());
                }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> param) {
        // All three keys must be present, otherwise RuntimeException is thrown. A key whose value
        // is null passes checkArg, and String.format prints it as "null". A value that is not a
        // String fails the cast.
        if (param != null && param.containsKey("key_param_tr069_acs_url")
                && param.containsKey("key_param_tr069_acs_user")
                && param.containsKey("key_param_tr069_acs_pwd")) {
            return String.format("sendcmd 71 othertest tr069test setitmsconn %s %s %s",
                                          checkArg((String) param.get("key_param_tr069_acs_url")),
                                          checkArg((String) param.get("key_param_tr069_acs_user")),
                                          checkArg((String) param.get("key_param_tr069_acs_pwd")));
        } else {
            throw new RuntimeException("参数信息不全");
        }
    }

    /**
     * Rejects any whitespace or ISO control character with RuntimeException, so a value such as "a
     * b" cannot become two command arguments. Null and the empty string pass through unchanged.
     */
    private static String checkArg(String value) {
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (Character.isWhitespace(c) || Character.isISOControl(c)) {
                    throw new RuntimeException("参数格式不正确");
                }
            }
        }
        return value;
    }

    @Override
    public HashMap<String, Object> parseResponse(String cmdResponse) throws ParseException {
        return OnuResultParser.parseSuccess(cmdResponse);
    }
}
