/*
 * Registers the LLID query and extracts the LLID value from its reply. buildCommand returns one
 * text holding three command lines separated by CR LF: it enters sh, runs eponctl llid 0 and
 * leaves with exit. parseResponse splits the reply on CR LF and reads every line that mentions
 * llid:.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class PonLlidCommand implements OnuCmdCodec{

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCmdId(CommandType.E_GET_PON_INFO_LLID.ordinal());
            cmd.setCmdName(CommandType.E_GET_PON_INFO_LLID.toString());
            cmd.setFlags(131073);
            cmd.setCodec(this);
            cmd.setResponseParser(this);

            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getCmdName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {

        return "sh\r\neponctl llid 0\r\nexit";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> returnValue = new HashMap<>();

        if (!TextUtils.isEmpty(response)) {
            String[] subResponse = response.split("\r\n");

            for (String line : subResponse) {
                if (!TextUtils.isEmpty(line) && line.contains("llid:")) {
                    // Splitting on single spaces makes strings[1] the second token; for a line a
                    // b:c it is b:c, and splitValue on the colon takes the value from it. Each
                    // matching line overwrites the key, so the last one wins. A line with only one
                    // token is skipped by the length check.
                    String[] strings = line.split(" ");
                    if (strings != null && strings.length >= 2) {
                        returnValue.put("key_param_llid", CommandResultParser2.splitValue(strings[1], ":"));
                    }
                }
            }

        } else {
            throw new ParseException("命令没有返回", 0);
        }

        return returnValue;
    }
}
