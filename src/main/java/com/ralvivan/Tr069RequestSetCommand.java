/*
 * Builds the "tr069test setitmsconnrequest" command that carries a user name and password, and
 * parses the reply with OnuResultParser.parseSuccess. register adds a CmdBean with this object as
 * both builder and parser, and each argument is checked by checkArg before formatting.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069RequestSetCommand implements OnuCmdCodec {

    public static final String TAG = Tr069RequestSetCommand.class.getSimpleName();

    /**
     * Skipped for a null repository. An add failure is rethrown as Exception with the command name
     * appended to the cause's text.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
                CmdBean cmdBean = new CmdBean();
                cmdBean.setCmdId(CommandId.EG_SET_TR069REQUEST_INFO.ordinal());
                cmdBean.setCmdName(CommandId.EG_SET_TR069REQUEST_INFO.toString());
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
        // Both keys must exist, otherwise RuntimeException is thrown. The user comes first, then
        // the password, so "admin" and "pw1" give "... setitmsconnrequest admin pw1".
        if (param != null && param.containsKey("key_param_tr069_request_user")
                && param.containsKey("key_param_tr069_request_pwd")) {
            return String.format("sendcmd 71 othertest tr069test setitmsconnrequest %s %s",
                                          checkArg((String) param.get("key_param_tr069_request_user")),
                                          checkArg((String) param.get("key_param_tr069_request_pwd")));
        } else {
            throw new RuntimeException("参数信息不全");
        }
    }

    /**
     * Rejects whitespace and ISO control characters so each value stays one argument. Null and the
     * empty string pass unchanged.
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
