/*
 * Starts a PPPoE simulation from a user, password and MAC taken from the parameter map. register
 * stores this object as both builder and decoder. buildCommand requires all three keys, rejects
 * values containing blocked characters and inserts them unquoted into a fixed command.
 * parseResponse returns null for any reply.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class PppoeSimuStartCommand implements OnuCmdCodec {
    private static final String TAG = PppoeSimuStartCommand.class.getSimpleName();

    public void register(CmdRepository repository) throws Exception {
        if (repository == null)
            return;
        CmdBean cmd = new CmdBean();
        cmd.setCmdId(CommandId.EG_PPPOE_START.ordinal());
        cmd.setCmdName(CommandId.EG_PPPOE_START.toString());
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
        // The three keys must all be present, though any of them may map to null; a missing key is
        // logged and throws.
        if (map == null || !(
                map.containsKey("key_param_pppoe_simu_user") &&
                        (map.containsKey("key_param_pppoe_simu_pwd") &&
                                map.containsKey("key_param_pppoe_simu_mac")))) {
            DebugLogger.logError(TAG, "没有找到设置的PPPOE仿真参数");
            throw new RuntimeException("没有找到设置的PPPOE仿真参数");
        }
        // The values are inserted as they are, without quotes. User u, password p and MAC m give
        // "sendcmd 71 wancdbg pppoeSimuStart 0 0 0 0 u p m". A null value passes checkArg and
        // prints as "null".
        return String.format("sendcmd 71 wancdbg pppoeSimuStart 0 0 0 0 %s %s %s",
                checkArg((String) map.get("key_param_pppoe_simu_user")),
                checkArg((String) map.get("key_param_pppoe_simu_pwd")),
                checkArg((String) map.get("key_param_pppoe_simu_mac")));
    }

    private static String checkArg(String value) {
        if (value == null)
            return null;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A blocked character is logged before the throw, so the caller sees the same
            // rejection in the log and in the exception.
            if (Character.isWhitespace(c) || Character.isISOControl(c) || ";&|`$<>\\\"'".indexOf(c) >= 0) {
                DebugLogger.logError(TAG, "PPPOE仿真参数包含非法字符");
                throw new IllegalArgumentException("PPPOE仿真参数包含非法字符");
            }
        }
        return value;
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return null;
    }
}
