/*
 * Registers a command without parameters that always sends the fixed line "sendcmd 71 trace oam
 * off" and interprets the reply with OnuResultParser.parseFailure. register adds one CmdBean with
 * this object as both builder and parser.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class TraceOamOffCommand2 implements OnuCmdCodec {

    /**
     * Skipped for a null repository. The id is the CommandId ordinal, and an add failure is
     * rethrown with the command name appended.
     */
    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
                CmdBean cmdBean = new CmdBean();
                cmdBean.setCmdId(CommandId.EG_SET_TRACE_OAM_OFF.ordinal());
                cmdBean.setCmdName(CommandId.EG_SET_TRACE_OAM_OFF.toString());
                cmdBean.setCmdMode(197122);
                cmdBean.setTimeout(17000);
                cmdBean.setRequestBuilder(this);
                cmdBean.setResponseParser(this);
                try {
                    cmdRepository.addCmd(cmdBean);
                } catch (Exception e) {
                    throw new Exception(e.toString() + ":" + cmdBean.getCmdName());
                }
        }
    }

    /**
     * Ignores the map, so a null or empty map is accepted.
     */
    @Override
    public String buildCommand(Map<String, Object> param) {
        return "sendcmd 71 trace oam off";
    }

    @Override
    public HashMap<String, Object> parseResponse(String cmdResponse) throws ParseException {
        return OnuResultParser.parseFailure(cmdResponse);

    }
}
