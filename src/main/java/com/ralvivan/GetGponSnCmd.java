/*
 * Reads the GPON serial number and splits it into the prefix and body parts that SetGponSnCmd
 * takes back. register files this codec under G_GET_GPON_SN, buildCommand sends a fixed display
 * command, and parseResponse looks for the first XponSN line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class GetGponSnCmd implements OnuCmdCodec {
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CmdId.G_GET_GPON_SN.ordinal());
            cmd.setName(CmdId.G_GET_GPON_SN.toString());
            // GPON | CONFIG | GET
            cmd.setAttr(66049);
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
        return "prolinecmd xponsn display";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> result = new HashMap();
        String KEY_XPONSN = "XponSN:";


        if (TextUtils.isEmpty(response))
            throw new ParseException("\u547d\u4ee4\u6ca1\u6709\u8fd4\u56de", 0);
        String[] allLines = response.split("\r\n");

        Label_loop:
        for (int i = 0, len = allLines.length; i < len; i++) {
            String line = allLines[i];
            if (TextUtils.isEmpty(line))
                continue;

            if (line.contains(KEY_XPONSN)) {
                String sn = CmdResultParser.splitAndTrimAfter(line, ":");
                // Only a 12-character value is split: the first 4 characters become the prefix and
                // the other 8 become the body. For example, ABCD12345678 gives ABCD and 12345678.
                // Any other length leaves the map empty, the same as a missing label.
                if (sn.length() == 12) {
                    String snPrefix = sn.substring(0, 4);
                    String snBody = sn.substring(4);
                    result.put("key_param_gpon_sn_prefix", snPrefix);
                    result.put("key_param_gpon_sn", snBody);
                }
                break Label_loop;
            }


        }

        return result;

    }
}
