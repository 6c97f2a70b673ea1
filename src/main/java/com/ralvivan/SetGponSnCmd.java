/*
 * Writes the GPON serial number from the prefix and body parts that GetGponSnCmd produces.
 * register files this codec under G_SET_GPON_SN, and buildCommand joins and quotes the two parts
 * into the set command. parseResponse reports success when any line mentions writeflash:.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class SetGponSnCmd implements OnuCmdCodec {
    public void register(CmdRepository cmdRepository) throws Exception {

        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CmdId.G_SET_GPON_SN.ordinal());
            cmd.setName(CmdId.G_SET_GPON_SN.toString());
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
        // The prefix key must be present, otherwise a RuntimeException is thrown. The body key is
        // not checked, so a missing body is joined as the text null. For example, prefix ABCD and
        // body 12345678 give prolinecmd xponsn set 'ABCD12345678'.
        if (param != null && param.containsKey("key_param_gpon_sn_prefix")) {
            String snPrefix = (String) param.get("key_param_gpon_sn_prefix");
            String SN = (String) param.get("key_param_gpon_sn");
            String cmdFormate = "prolinecmd xponsn set %s";
            return String.format(cmdFormate, shellQuote(snPrefix + SN));
        } else
            throw new RuntimeException("\u53c2\u6570\u4e3a\u7a7asn prefix");
    }

    /**
     * Uses the same single-quote escaping as SetGponPasswordCmd, so the joined value reaches the
     * shell as one literal argument.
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

            // Success needs only the marker somewhere in one line. No marker gives the failure
            // result, while an empty reply throws before the scan.
            if (line.contains(KEY_SUCCESS)) {
                result = CmdResultParser.successResult();
                return result;
            }
        }
        result = CmdResultParser.failureResult();
        return result;

    }
}
