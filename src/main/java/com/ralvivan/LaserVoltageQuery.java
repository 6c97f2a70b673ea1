/*
 * Registers a command that reads the laser supply voltage and turns the millivolt reading in its
 * reply into a volt string under key_param_supply_voltage. A null or empty reply throws
 * ParseException, and with no line mentioning mV the map is empty.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class LaserVoltageQuery implements OnuCmdCodec {

    // laser voltage --read
    public void register(CmdRepository cmds) throws Exception {
        if (cmds != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.EG_GET_VOLTAGE.ordinal());
            cmd.setCommandName(CommandType.EG_GET_VOLTAGE.toString());
            cmd.setAttr(196865);
            cmd.setTimeout(17 * 1000);
            cmd.setParser(this);
            cmd.setBuilder(this);
            cmds.addCmd(cmd);
        }
    }


    @Override
    public String buildCommand(Map<String, Object> param) {
        return "laser voltage --read";
    }


    /**
     * @return : HashMap with String[key_param_supply_voltage:String]
     */
    @Override
    public HashMap<String, Object> parseResponse(String respond) throws ParseException {
        HashMap<String, Object> ret = new HashMap<String, Object>();
        if (TextUtils.isEmpty(respond)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] tmp_str = respond.split("\r\n");
        for (String string : tmp_str) {
            // Only the first non-empty line containing mV is used.
            if (!TextUtils.isEmpty(string) && string.contains("mV")) {
                String voltageString = CommandResultParser2.splitValue(string, "=");
                voltageString = voltageString.replace("mV", "").trim();
                // Converts millivolts to volts: 3300 mV becomes 3.3, which the pattern then
                // formats as 3.300 V. A value that is not a number makes parseFloat throw
                // NumberFormatException, which is not a ParseException.
                float f = Float.parseFloat(voltageString)/1000;
                DecimalFormat df = new DecimalFormat("##0.000 V");
                voltageString = df.format(f);
                ret.put("key_param_supply_voltage", voltageString);
                break;
            }
        }
        return ret;
    }

}
