/*
 * Reads the GPON password from the device. The codec registers itself as both builder and parser
 * under G_GET_GPON_PASSWORD, sends a fixed display command, and takes the value from the first
 * line that carries the XponPwd label.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class GetGponPasswordCmd implements OnuCmdCodec {
    public void register(CmdRepository cmdRepository) throws Exception {

        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CmdId.G_GET_GPON_PASSWORD.ordinal());
            cmd.setName(CmdId.G_GET_GPON_PASSWORD.toString());
            // GPON | CONFIG | GET
            cmd.setAttr(66049);
            cmd.setTimeout(17000);

            cmd.setBuilder(this);
            cmd.setParser(this);

            // 把这条命令注册给命令仓库
            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                // The error is rethrown as a plain Exception whose message carries the command
                // name, so the log shows which registration failed.
                throw new Exception(e.toString() + ":" + cmd.getName());
            }

        }

    }

    @Override
    public String buildCommand(Map<String, Object> param) {
        return "prolinecmd xponpwd display";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> result = new HashMap();
        String KEY_XPONPWD = "XponPwd:";


        // A null or empty reply is an error. A reply without the label returns an empty map
        // instead.
        if (TextUtils.isEmpty(response))
            throw new ParseException("\u547d\u4ee4\u6ca1\u6709\u8fd4\u56de", 0);
        String[] allLines = response.split("\r\n");

        Label_loop:
        for (int i = 0, len = allLines.length; i < len; i++) {
            String line = allLines[i];
            if (TextUtils.isEmpty(line))
                continue;

            if (line.contains(KEY_XPONPWD)) {

                // The trimmed text after the colon becomes the password under the same key that
                // SetGponPasswordCmd reads.
                result.put("key_param_gpon_sn_pwd", CmdResultParser.splitAndTrimAfter(line, ":"));
                break Label_loop;
            }


        }
        return result;

    }
}
