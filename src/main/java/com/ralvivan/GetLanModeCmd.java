/*
 * Queries the LAN bind mode with a fixed command and maps the first recognised reply line to a
 * WanServiceType under key_param_lan_mode. register adds the command to a CmdRepository with this
 * object as both its builder and its parser.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.OnuStates.WanServiceType;
import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class GetLanModeCmd implements OnuCmdCodec {
    @Override
    public String buildCommand(Map<String, Object> map) {
        return "sendcmd 71 wancdbg getbindmode";
    }

    @Override
    public HashMap<String, Object> parseResponse(String retString) throws ParseException {
        HashMap<String, Object> mapParams = new HashMap<>();
        // Null or empty output throws ParseException at offset 0.
        if (TextUtils.isEmpty(retString)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] onuArrResult = retString.split("\r\n");
        if (onuArrResult.length > 0) {
            for (String line : onuArrResult) {
                // A failure line ends the scan with UNKNOWN, even if a bindmode line follows it.
                if (line.contains("fttxcmd failed")) {
                    mapParams.put("key_param_lan_mode", WanServiceType.UNKNOWN);
                    break;
                } else if (line.contains("fttxcmd success")) {
                    // Status lines that report success are skipped so that the scan reaches the
                    // mode line. For example, "fttxcmd success\r\nbindmode 1 internet" gives
                    // INTERNET.
                    continue;
                } else if (line.contains("bindmode 0 none")) {
                    mapParams.put("key_param_lan_mode", WanServiceType.NONE);
                    break;
                } else if (line.contains("bindmode 1 internet")) {
                    mapParams.put("key_param_lan_mode", WanServiceType.INTERNET);
                    break;
                } else if (line.contains("bindmode 2 iptv")) {
                    mapParams.put("key_param_lan_mode", WanServiceType.IPTV);
                    break;
                }

            }
        }

        // When no line matches, the map is returned without the mode key, and callers must handle
        // that case.
        return mapParams;
    }

    public void register(CmdRepository repository) throws Exception {
        if (null == repository) {
            return;
        }
        CmdBean onuCmdEntry = new CmdBean();
        onuCmdEntry.setCmdId(CommandId.EG_GET_LANMODE.ordinal());
        onuCmdEntry.setCmdName(CommandId.EG_GET_LANMODE.toString());
        // The command code is the same value that GetDevInfoCmd registers.
        onuCmdEntry.setCmdCode(0x00030101);
        onuCmdEntry.setResponseParser(this);
        onuCmdEntry.setCommandBuilder(this);

        try {
            repository.addCmd(onuCmdEntry);
        } catch (Exception e) {
            throw new Exception(e.toString()
                    + ":" + onuCmdEntry.getCmdName());
        }
    }
}
