package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class OpticalStateCommand2 implements OnuCmdCodec {
    OpticalStateCommand2() {

    }

    /**
     * A null repository is skipped. Exceptions from addCmd propagate unchanged.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CommandType.EG_GET_OPTICAL_STATE.ordinal());
            cmd.setName(CommandType.EG_GET_OPTICAL_STATE.toString());
            cmd.setAttribute(196865);
            cmd.setTimeout(17000);
            cmd.setBuilder(this);
            cmd.setParser(this);
            cmdRepository.addCmd(cmd);
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "laser power --rxread";
    }

    /**
     * Uses the first CRLF-separated line containing dBm, stripped of "=" and "dBm" and trimmed. A
     * value containing inf or -40 gives "Los"; any other value, for example "-18.5", gives "Up".
     * No number is parsed, so non-numeric text cannot throw here. With no dBm line the map is
     * empty, and an empty reply throws ParseException.
     */
    @Override
    public HashMap<String, Object> parseResponse(String resp) throws ParseException {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (TextUtils.isEmpty(resp)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            String[] r = resp.split("\r\n");
            if (r.length > 0) {
                for (String s : r) {
                    if (s.contains("dBm")) {
                        String s2 = s.replace("=", "");
                        String s3 = s2.replace("dBm", "");
                        s3 = s3.trim();
                        if (!s3.contains("inf") && !s3.contains("-40")) {
                            result.put("key_param_loss_info", "Up");
                        } else {
                            result.put("key_param_loss_info", "Los");
                        }
                        break;
                    }
                }
            }
        }

        return result;

    }
}
