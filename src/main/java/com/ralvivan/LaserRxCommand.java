package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class LaserRxCommand implements OnuCmdCodec {
    LaserRxCommand() {

    }

    /**
     * A null repository is skipped. Unlike the wrapped variants, an exception from addCmd
     * propagates unchanged, without the command name added.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setId(CommandType.EG_GET_LASER_RX.ordinal());
            cmd.setName(CommandType.EG_GET_LASER_RX.toString());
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
     * Only the first CRLF-separated line containing dBm is used. For example, "= -18.5 dBm" loses
     * its "=" and "dBm", trims to "-18.5", and is formatted as "-18.500 dBm". No dBm line gives an
     * empty map, and an empty reply throws ParseException.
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
                        // Any value containing inf or -40, such as "-40.000", is shown as "-- dBm"
                        // instead of a number. Any other text that Float.parseFloat rejects throws
                        // NumberFormatException out of this method.
                        if (!power.contains("inf") && !power.contains("-40")) {
                            float f = Float.parseFloat(power);
                            DecimalFormat df = new DecimalFormat("##0.000 dBm");
                            power = df.format(f);
                        } else {
                            power = "-- dBm";
                        }
                        result.put("key_param_rx_power", power);
                        break;
                    }
                }
            }
        }

        return result;

    }
}
