/*
 * Sets the EPON LOID from key_param_epon_loid. register stores this object as both builder and
 * decoder. buildCommand checks the value for blocked characters, then single-quotes it into the
 * command. The reply is handed to OnuResultParser.parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class SetLoidCommand2 implements OnuCmdCodec {
    private static final String TAG = SetLoidCommand2.class.getSimpleName();

    public void register(CmdRepository repository) throws Exception {
        // A null repository makes registration a no-op; if addCmd throws, the exception is
        // rethrown with a colon and the command name.
        if (repository == null)
            return;
        CmdBean cmd = new CmdBean();
        cmd.setCmdId(CommandId.EG_SET_LOID.ordinal());
        cmd.setCmdName(CommandId.EG_SET_LOID.toString());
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
        // Only the key's presence is checked here; a value that is not a String fails the cast in
        // the next step.
        if (map == null || !(map.containsKey("key_param_epon_loid"))) {
            DebugLogger.logError(TAG, "没有找到设置的loid参数值");
            throw new RuntimeException("没有找到设置的loid参数值");
        }
        // For example, LOID ABC123 gives "sendcmd 71 pondbg setloid 'ABC123'".
        return String.format("sendcmd 71 pondbg setloid %s", shellQuote(checkArg((String) map.get("key_param_epon_loid"))));
    }

    /**
     * Encloses the value in single quotes and turns each embedded quote into '\'' so a shell keeps
     * it as one literal word; a null becomes 'null'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Rejects whitespace, control characters and the listed punctuation, logging before it throws.
     * A null value is returned unchanged, so a null LOID is formatted as 'null'.
     */
    private static String checkArg(String value) {
        if (value == null)
            return null;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c) || ";&|`$<>\\\"'".indexOf(c) >= 0) {
                DebugLogger.logError(TAG, "loid参数值包含非法字符");
                throw new IllegalArgumentException("loid参数值包含非法字符");
            }
        }
        return value;
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        // The raw reply is passed to OnuResultParser.parseSuccess, and its map is returned
        // unchanged.
        return OnuResultParser.parseSuccess(response);
    }
}
