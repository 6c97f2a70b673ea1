/*
 * Builds the "tr069test setoui" command that carries one OUI value and parses the reply with
 * OnuResultParser.parseSuccess. register adds a CmdBean that uses this object as both builder and
 * parser.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class Tr069OuiSetCommand implements OnuCmdCodec {

    /**
     * Skipped for a null repository. An add failure is rethrown as Exception with the command name
     * appended to the cause's text.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmdBean = new CmdBean();
            cmdBean.setCmdId(CommandId.EG_SET_TR069_OUI.ordinal());
            cmdBean.setCmdName(CommandId.EG_SET_TR069_OUI.toString());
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
        // Requires the OUI key. For example, the value "00AABB" gives "sendcmd 71 othertest
        // tr069test setoui 00AABB".
        if (param != null && param.containsKey("key_param_cpe_oui")) {
            return String
                    .format("sendcmd 71 othertest tr069test setoui %s",
                            checkArg((String) param.get("key_param_cpe_oui")));
        } else {
            throw new RuntimeException("参数为空或没有oui地址");
        }
    }

    /**
     * Throws on whitespace or control characters so the value stays a single argument. Null passes
     * and is formatted as "null".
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
