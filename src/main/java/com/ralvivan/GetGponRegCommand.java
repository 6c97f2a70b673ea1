package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class GetGponRegCommand implements OnuCmdCodec {
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.G_GET_GPON_REG.ordinal());
            cmd.setCommandName(CommandType.G_GET_GPON_REG.toString());
            cmd.setCommandFlags(0x10101);
            cmd.setCommandBuilder(this);
            cmd.setResponseParser(this);

            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getCommandName());
            }
        }
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] lines = response.split("\r\n");
        OnuStates.RegPhase phase = OnuStates.RegPhase.REG_INIT;
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }

            if (line.contains("O1")) {
                phase = OnuStates.RegPhase.REG_INIT;
            } else if (line.contains("O2")) {
                phase = OnuStates.RegPhase.REG_STANDBY;
            } else if (line.contains("O3")) {
                phase = OnuStates.RegPhase.REG_SN;
            } else if (line.contains("O4")) {
                phase = OnuStates.RegPhase.REG_RANGING;
            } else if (line.contains("O5")) {
                phase = OnuStates.RegPhase.REG_OPERATION;
            } else if (line.contains("O6")) {
                phase = OnuStates.RegPhase.REG_POPUP;
            } else if (line.contains("O7")) {
                phase = OnuStates.RegPhase.REG_EMERGENCY_STOP;
            } else if (line.contains("O8")) {
                phase = OnuStates.RegPhase.REG_INVALID_STATE;
            }
        }
        result.put("key_param_gpon_reg_state", phase);
        return result;
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "gpon status";
    }

}
