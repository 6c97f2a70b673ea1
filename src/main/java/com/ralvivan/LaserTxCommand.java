package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class LaserTxCommand implements OnuCmdCodec {
    LaserTxCommand() {

    }

    /**
     * A null repository is ignored. Any exception from addCmd reaches the caller as thrown, with
     * no command name added.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CommandType.EG_GET_LASER_TX.ordinal());
            cmd.setName(CommandType.EG_GET_LASER_TX.toString());
            cmd.setAttribute(196865);
            cmd.setTimeout(17000);
            cmd.setBuilder(this);
            cmd.setParser(this);
            cmdRepository.addCmd(cmd);
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "laser power --txread";
    }

    /**
     * Takes the first CRLF-separated line containing dBm, removes every "=" and "dBm", and trims
     * the rest. For example, "= 2.1 dBm" becomes "2.1" and is printed with the pattern ##0.000 dBm
     * as "2.100 dBm". No matching line leaves the map empty.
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
                        String stripped = s.replace("=", "");
                        String power = stripped.replace("dBm", "");
                        power = power.trim();
                        // Here only -inf and any value containing -40 are shown as "-- dBm". Other
                        // non-numeric text makes Float.parseFloat throw NumberFormatException out
                        // of parseResponse.
                        if (!power.contains("-inf") && !power.contains("-40")) {
                            float f = Float.parseFloat(power);
                            DecimalFormat df = new DecimalFormat("##0.000 dBm");
                            power = df.format(f);
                        } else {
                            power = "-- dBm";
                        }
                        result.put("key_param_tx_power", power);
                        break;
                    }
                }
            }
        }

        return result;

    }
}
