/*
 * Writes the GPON password, using the same map key that GetGponPasswordCmd fills. buildCommand
 * quotes the password for the device shell. parseResponse treats any line that mentions
 * writeflash: as success and everything else as failure.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class SetGponPasswordCmd implements OnuCmdCodec {
    public void register(CmdRepository cmdRepository) throws Exception {

        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CmdId.G_SET_GPON_PASSWORD.ordinal());
            cmd.setName(CmdId.G_SET_GPON_PASSWORD.toString());
            // GPON | CONFIG | SET
            cmd.setAttr(66050);
            cmd.setTimeout(17000);

            cmd.setBuilder(this);
            cmd.setParser(this);

            // 把这条命令注册给命令仓库
            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getName());
            }

        }

    }

    @Override
    public String buildCommand(Map<String, Object> param) {

        // Expects a non-null param map. A missing or empty password is sent as "", which is an
        // empty argument.
        String pwd = (String) param.get("key_param_gpon_sn_pwd");
        String quotedPwd = TextUtils.isEmpty(pwd) ? "\"\"" : shellQuote(pwd);
        String cmdFormate = "prolinecmd xponpwd set %s";
        return String.format(cmdFormate, quotedPwd);
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen), so the shell receives it as one literal word. For example, ab'c becomes
     * 'ab'\''c'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> result;
        if (TextUtils.isEmpty(response))
            throw new ParseException("\u547d\u4ee4\u6ca1\u6709\u8fd4\u56de", 0);
        String KEY_SUCCESS = "writeflash:";


        String[] allLines = response.split("\r\n");
        for (int i = 0, len = allLines.length; i < len; i++) {
            String line = allLines[i];
            if (TextUtils.isEmpty(line))
                continue;

            // The first line containing the marker returns success. The failure result is returned
            // only when no line has it, while an empty reply throws before the scan.
            if (line.contains(KEY_SUCCESS)) {

                result = CmdResultParser.successResult();
                return result;
            }


        }
        result = CmdResultParser.failureResult();
        return result;

    }
}
