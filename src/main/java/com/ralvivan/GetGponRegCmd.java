/*
 * Queries the GPON registration phase. register stores this codec as builder and parser for
 * G_GET_GPON_REG, and buildCommand always issues the same query. parseResponse maps the O1–O8 code
 * on the ONU State line to an OnuStates.RegPhase value. Unlike the other GPON codecs here, it sets
 * no timeout and lets repository errors pass through unchanged.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取gpon的状态
 */
class GetGponRegCmd implements OnuCmdCodec {

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CmdId.G_GET_GPON_REG.ordinal());
            cmd.setName(CmdId.G_GET_GPON_REG.toString());
            // GPON | STATISTIC | GET
            cmd.setAttr(65793);

            // 告诉框架,这个类负责这条命令的收发
            cmd.setBuilder(this);
            cmd.setParser(this);

            // 把这条命令注册给命令仓库
            cmdRepository.addCmd(cmd);
        }

    }

    @Override
    public String buildCommand(Map<String, Object> param) {
        return "ponmgr gpon get info";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> result = new HashMap<>();

        String KEY_ONU_STATE = "ONU State:";
        // REG_INIT is the default. A reply with no ONU State line, or with a code outside O1–O8,
        // therefore reports the init phase rather than failing.
        OnuStates.RegPhase innerState = OnuStates.RegPhase.REG_INIT;


        if (TextUtils.isEmpty(response))
            throw new ParseException("\u547d\u4ee4\u6ca1\u6709\u8fd4\u56de", 0);
        String[] allLines = response.split("\r\n");

        Label_loop:
        for (int i = 0, len = allLines.length; i < len; i++) {
            String line = allLines[i];
            if (TextUtils.isEmpty(line))
                continue;

            if (line.contains(KEY_ONU_STATE)) {

                // The codes are tested in order from O1 to O8 with contains, so the first one
                // found in that order wins. For example, "ONU State: O5" gives REG_OPERATION. Only
                // the first ONU State line is examined.
                if (line.contains("O1"))
                    innerState = OnuStates.RegPhase.REG_INIT;
                else if (line.contains("O2"))
                    innerState = OnuStates.RegPhase.REG_STANDBY;
                else if (line.contains("O3"))
                    innerState = OnuStates.RegPhase.REG_SN;
                else if (line.contains("O4"))
                    innerState = OnuStates.RegPhase.REG_RANGING;
                else if (line.contains("O5"))
                    innerState = OnuStates.RegPhase.REG_OPERATION;
                else if (line.contains("O6"))
                    innerState = OnuStates.RegPhase.REG_POPUP;
                else if (line.contains("O7"))
                    innerState = OnuStates.RegPhase.REG_EMERGENCY_STOP;
                else if (line.contains("O8"))
                    innerState = OnuStates.RegPhase.REG_INVALID_STATE;

                break Label_loop;
            }


        }

        // The state key is always present in the result, even when no state line was found.
        result.put("key_param_gpon_reg_state", innerState);
        return result;

    }
}
