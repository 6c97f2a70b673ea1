/*
 * Registers the low-power-off command with code 197122 and a timeout of 17000, using this object
 * as both builder and response parser. The builder yields an empty command string, and the parser
 * returns null for any response.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class LowPowerOffCommand implements OnuCmdCodec {

    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean bean = new CmdBean();
            bean.setCommandId(CommandId.EG_LOWPOWER_OFF.ordinal());
            bean.setCommandName(CommandId.EG_LOWPOWER_OFF.toString());
            // LowPowerOnCommand registers the same code 197122, so the two entries are told apart
            // only by their CommandId ordinal and name.
            bean.setCommandCode(197122);
            bean.setTimeout(17000);
            bean.setResponseParser(this);
            bean.setCommandBuilder(this);

            try {
                repository.addCmd(bean);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + bean.getCommandName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response)
            throws ParseException {
        return null;
    }
}
