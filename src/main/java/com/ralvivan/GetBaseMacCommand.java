/*
 * Reads the device's base MAC address from the output of "addr show". parseResponse scans every
 * CRLF-separated line and stores a normalized MAC under key_param_epon_mac.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class GetBaseMacCommand implements OnuCmdCodec {
    private static final String TAG = GetBaseMacCommand.class.getSimpleName();

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.EG_GET_BASE_MAC.ordinal());
            cmd.setCommandName(CommandType.EG_GET_BASE_MAC.toString());
            cmd.setAttr(197121);
            cmd.setCommandBuilder(this);
            cmd.setResultParser(this);
            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getCommandName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> paramMap) {
        return "addr show";
    }

    @Override
    public HashMap<String, Object> parseResponse(String commandResponse) throws ParseException {
        HashMap<String, Object> hashMap = new HashMap<>();
        if (TextUtils.isEmpty(commandResponse)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] response = commandResponse.split("\r\n");
        for (String string : response) {
            // Every line is passed to logDebug, including empty ones and lines that do not match.
            DebugLogger.logDebug(TAG, "wan mac:" + string);
            // A line counts as a MAC when splitting on ":" yields exactly six parts, e.g.
            // "00:1A:2B:3C:4D:5E". split drops trailing empty parts, so a line ending in one extra
            // colon still counts.
            if (!TextUtils.isEmpty(string) && string.split(":").length == 6) {
                // There is no break, so when several lines qualify the last one wins; with none,
                // the map is empty.
                hashMap.put("key_param_epon_mac", CommandResultParser2.normalizeMacPlus(string));
            }
        }
        return hashMap;
    }
}
