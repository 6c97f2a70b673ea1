/*
 * Registers a command that reads the laser temperature and parses its text reply into a map under
 * key_param_trans_temperature. A null or empty reply throws ParseException, and a reply with no
 * qualifying line gives an empty map.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class LaserTemperatureQuery implements OnuCmdCodec {

    // laser temperature --read
    public void register(CmdRepository cmds) throws Exception {
        if (cmds != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.EG_GET_TEMPERATURE.ordinal());
            cmd.setCommandName(CommandType.EG_GET_TEMPERATURE.toString());
            cmd.setAttr(196865);
            // Allows 17 seconds for the reply.
            cmd.setTimeout(17 * 1000);
            cmd.setParser(this);
            cmd.setBuilder(this);
            cmds.addCmd(cmd);
        }
    }


    @Override
    public String buildCommand(Map<String, Object> param) {
        return "laser temperature --read";
    }


    /**
     * @return : HashMap with String[key_param_trans_temperature:String]
     */
    @Override
    public HashMap<String, Object> parseResponse(String respond) throws ParseException {
        HashMap<String, Object> ret = new HashMap<String, Object>();
        if (TextUtils.isEmpty(respond)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] tmp_str = respond.split("\r\n");
        for (String string : tmp_str) {
            // The first non-empty line containing a lowercase c wins. In the part splitValue takes
            // after '=', c is replaced by °c, so a value of 45c becomes 45°c.
            if (!TextUtils.isEmpty(string) && string.contains("c")) {
                String temperatureString = CommandResultParser2.splitValue(string, "=");
                temperatureString = temperatureString.replace("c", "°c");
                ret.put("key_param_trans_temperature", temperatureString);
                break;
            }
        }
        return ret;
    }

}
