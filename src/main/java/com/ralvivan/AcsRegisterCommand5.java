/*
 * Registers the ACS registration command and builds its text from a LOID and an optional password.
 * register fills a CmdBean and stores it with this object as both command builder and reply
 * decoder, so buildCommand and parseResponse are reached through the repository. buildCommand
 * first checks both values for blocked characters and then single-quotes them.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class AcsRegisterCommand5 implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        // A null repository makes registration a silent no-op.
        if (repository == null)
            return;
        CmdBean cmd = new CmdBean();
        cmd.setCmdId(CommandId.EG_SET_ACS_REGISTE.ordinal());
        cmd.setCmdName(CommandId.EG_SET_ACS_REGISTE.toString());
        cmd.setAttr(0x00030202);
        cmd.setTimeout(17000);
        cmd.setCodecResponse(this);
        cmd.setCodec(this);

        try {
            repository.addCmd(cmd);
        } catch (Exception e) {
            // The new message is the caught exception's text, a colon and the command name, so a
            // failure names the command that could not be added.
            throw new Exception(e.toString() + ":" + cmd.getCmdName());
        }
    }

    @Override
    public String buildCommand(Map<String, Object> map) {
        // Both keys must be present before any value is read, though either key may map to null.
        if (map == null || !(map.containsKey("key_param_epon_loid") && map.containsKey("key_param_onu_loid_pwd"))) {
            throw new RuntimeException("参数为空或没有loid/pwd");
        }
        String loid = checkArg((String) map.get("key_param_epon_loid"));
        String loidPwd = checkArg((String) map.get("key_param_onu_loid_pwd"));
        // An empty password drops the second argument. For example, LOID L1 gives "regist 'L1'",
        // and with password p it gives "regist 'L1' 'p'".
        return loidPwd.isEmpty() ? String.format("sendcmd 71 othertest tr069test regist %s", shellQuote(loid)) : String.format("sendcmd 71 othertest tr069test regist %s %s", shellQuote(loid), shellQuote(loidPwd));
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' so a shell reads it
     * as one literal word; a null becomes 'null'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    private static String checkArg(String value) {
        if (value == null)
            return null;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // One bad character rejects the whole value: "A B" throws, "AB-1" passes.
            if (Character.isWhitespace(c) || Character.isISOControl(c) || ";&|`$<>\\\"'".indexOf(c) >= 0) {
                throw new IllegalArgumentException("loid/pwd包含非法字符");
            }
        }
        return value;
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return OnuResultParser.parseSuccess(response);
    }
}
