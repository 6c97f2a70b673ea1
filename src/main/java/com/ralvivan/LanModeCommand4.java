package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class LanModeCommand4 implements OnuCmdCodec {
    LanModeCommand4() {

    }

    /**
     * Skips a null repository. Any exception from addCmd is rethrown with ":" and the command name
     * appended to its message.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CommandType.EG_GET_LANMODE.ordinal());
            cmd.setName(CommandType.EG_GET_LANMODE.toString());
            cmd.setAttribute(196865);
            cmd.setBuilder(this);
            cmd.setParser(this);

            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "testmode";
    }

    /**
     * A null or empty reply throws ParseException. Otherwise the CRLF-separated lines are scanned
     * in order, and the first one that contains a 0 or a 1 anywhere decides the result.
     */
    @Override
    public HashMap<String, Object> parseResponse(String resp) throws ParseException {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (TextUtils.isEmpty(resp)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            String[] items = resp.split("\r\n");
            if (items.length > 0) {
                for (String line : items) {
                    // The 0 test runs first, so a line such as "10" yields INTERNET, not IPTV. If
                    // no line holds either digit, the map is returned empty.
                    if (line.contains("0")) {
                        result.put("key_param_lan_mode", OnuStates.WanServiceType.INTERNET);
                        break;
                    } else if (line.contains("1")) {
                        result.put("key_param_lan_mode", OnuStates.WanServiceType.IPTV);
                        break;
                    }
                }
            }
        }

        return result;
    }
}
