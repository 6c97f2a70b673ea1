package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class DevInfoCommand implements OnuCmdCodec {
    private static final String TAG = DevInfoCommand.class.getSimpleName();

    DevInfoCommand() {

    }

    /**
     * A null repository is ignored. An addCmd failure is rethrown as an Exception carrying the
     * original message plus ":" and the command name.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CommandType.EG_GET_DEV_INFO.ordinal());
            cmd.setName(CommandType.EG_GET_DEV_INFO.toString());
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
        return "swversion";
    }

    /**
     * Unlike the single-value commands, the loop never breaks, so every line is checked and a
     * later matching line overwrites an earlier value for the same key. Keys whose label never
     * appears are simply absent from the map.
     */
    @Override
    public HashMap<String, Object> parseResponse(String resp) throws ParseException {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (TextUtils.isEmpty(resp)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            // The whole raw reply is logged before parsing, under the class's simple name as tag.
            DebugLogger.logDebug(TAG, resp);
            String[] items = resp.split("\r\n");

            for (String line : items) {
                if (line.contains("Customer Version")) {
                    // The PON type is chosen by a marker inside the Customer Version line: -11G-
                    // gives GPON, -11E- gives EPON, and anything else gives UNKNOWN. The version
                    // value is then split from that same line on ":".
                    if (line.contains("-11G-"))
                        result.put("key_param_dev_info_onutype", OnuState.PonType.GPON);
                    else if (line.contains("-11E-"))
                        result.put("key_param_dev_info_onutype", OnuState.PonType.EPON);
                    else
                        result.put("key_param_dev_info_onutype", OnuState.PonType.UNKNOWN);
                    result.put("key_param_dev_info_software_version", CommandResultParser2.splitValue(line, ":"));
                } else if (line.contains("Build Timestamp")) {
                    result.put("key_param_dev_info_software_ver_extent", CommandResultParser2.splitValue(line, ":"));
                } else if (line.contains("Hardware Version")) {
                    result.put("key_param_dev_info_hardware_version", CommandResultParser2.splitValue(line, ":"));
                }
            }
        }

        return result;
    }
}
