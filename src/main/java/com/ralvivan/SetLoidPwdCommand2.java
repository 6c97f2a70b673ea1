/*
 * Sets the LOID password from key_param_onu_loid_pwd. register stores this object as both command
 * builder and reply decoder. buildCommand rejects a password with blocked characters, then
 * single-quotes it into a fixed command. The reply is passed on to OnuResultParser.parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class SetLoidPwdCommand2 implements OnuCmdCodec {
    private static final String TAG = SetLoidPwdCommand2.class.getSimpleName();

    public void register(CmdRepository repository) throws Exception {
        // With no repository, nothing is stored; an addCmd failure comes back as an Exception
        // whose message ends with a colon and the command name.
        if (repository == null)
            return;
        CmdBean cmd = new CmdBean();
        cmd.setCmdId(CommandId.EG_SET_LOID_PWD.ordinal());
        cmd.setCmdName(CommandId.EG_SET_LOID_PWD.toString());
        cmd.setAttr(0x00030202);
        cmd.setTimeout(17000);
        cmd.setCodecResponse(this);
        cmd.setCodec(this);

        try {
            repository.addCmd(cmd);
        } catch (Exception e) {
            throw new Exception(e.toString() + ":" + cmd.getCmdName());
        }
    }

    @Override
    public String buildCommand(Map<String, Object> map) {
        // The key must exist or the error is logged and thrown; a null mapped value still passes,
        // and checkArg lets it through.
        if (map == null || !(map.containsKey("key_param_onu_loid_pwd"))) {
            DebugLogger.logError(TAG, "没有找到设置的loid pwd参数值");
            throw new RuntimeException("没有找到设置的loid pwd参数值");
        }
        // For example, password p1 gives "sendcmd 71 pondbg setloidpwd 'p1'".
        return String.format("sendcmd 71 pondbg setloidpwd %s", shellQuote(checkArg((String) map.get("key_param_onu_loid_pwd"))));
    }

    /**
     * Quotes the value for a shell by wrapping it in single quotes and rewriting each inner quote
     * as '\''; String.valueOf turns a null into 'null'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Rejects whitespace, control characters and the listed punctuation, logging before it throws.
     * A null value is returned unchanged, so a null password is formatted as 'null'.
     */
    private static String checkArg(String value) {
        if (value == null)
            return null;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c) || ";&|`$<>\\\"'".indexOf(c) >= 0) {
                DebugLogger.logError(TAG, "loid pwd参数值包含非法字符");
                throw new IllegalArgumentException("loid pwd参数值包含非法字符");
            }
        }
        return value;
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        // The returned map is exactly what OnuResultParser.parseSuccess builds from the raw reply.
        return OnuResultParser.parseSuccess(response);
    }
}
