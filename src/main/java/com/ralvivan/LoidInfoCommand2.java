package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class LoidInfoCommand2 implements OnuCmdCodec {
    LoidInfoCommand2() {

    }

    /**
     * Does nothing for a null repository. A failing addCmd is rethrown as an Exception whose
     * message ends with ":" and the command name.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CommandType.EG_GET_LOID_INFO.ordinal());
            cmd.setName(CommandType.EG_GET_LOID_INFO.toString());
            cmd.setAttribute(197121);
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
        return "loid show";
    }

    /**
     * Every CRLF-separated line is examined with no early exit, so a repeated label overwrites the
     * earlier value. The LOID: test runs first, so a line containing both LOID: and Password: is
     * stored only as the LOID. Matching is case-sensitive, so the Onu LoidState line never matches
     * LOID:.
     */
    @Override
    public HashMap<String, Object> parseResponse(String resp) throws ParseException {
        HashMap<String, Object> result = new HashMap<String, Object>();
        // A null or empty reply throws ParseException at offset 0.
        if (TextUtils.isEmpty(resp)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            String[] items = resp.split("\r\n");
            if (items.length > 0) {
                for (String line : items) {
                    if (line.contains("LOID:")) {
                        result.put("key_param_epon_loid", CommandResultParser2.splitValue(line, ":"));
                    } else if (line.contains("Password:")) {
                        result.put("key_param_onu_loid_pwd", CommandResultParser2.splitValue(line, ":"));
                    } else if (line.contains("Onu LoidState")) {
                        result.put("key_param_onu_loid_state", CommandResultParser2.splitValue(line, ":"));
                    }
                }
            }
        }

        return result;
    }
}
