/*
 * Registers "laser txbias --read" and extracts the laser transmit bias current from its output
 * into key_param_bias_current.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class GetBiasCommand implements OnuCmdCodec {
    public void register(CmdRepository cmdRepository) throws Exception{
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.EG_GET_BIAS.ordinal());
            cmd.setCommandName(CommandType.EG_GET_BIAS.toString());
            cmd.setAttr(196865);
            cmd.setResponseDelay(17000);
            cmd.setCommandBuilder(this);
            cmd.setResultParser(this);
            // addCmd is called without a wrapper, so its exceptions reach the caller unchanged and
            // carry no command name.
            cmdRepository.addCmd(cmd);
        }
    }

    @Override
    public String buildCommand(Map<String, Object> paramMap) {
        return "laser txbias --read";
    }

    @Override
    public HashMap<String, Object> parseResponse(String commandResponse) throws ParseException {
        HashMap<String, Object> hashMap = new HashMap<>();

        // A null or empty reply raises ParseException at offset 0.
        if (TextUtils.isEmpty(commandResponse)) {
            throw new ParseException("命令没有返回", 0) ;
        }
        String str;
        String[] response = commandResponse.split("\r\n");
        for (String string : response) {
            // The first non-empty line containing the unit text "uA" is treated as the reading,
            // split at "=". If no line matches, the map comes back empty.
            if (!TextUtils.isEmpty(string) && string.contains("uA")){
                str = CommandResultParser2.splitValue(string,"=");
                hashMap.put("key_param_bias_current", str);
                break;
            }
        }
        return hashMap;
    }




}
