/*
 * Registers EG_PPPOE_STOP with a fixed command text that ignores the parameter map. parseResponse
 * returns null for any reply.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class PppoeSimuStopCommand implements OnuCmdCodec {

    public void register(CmdRepository repository) throws Exception {
        // Without a repository, registration is skipped; an addCmd failure comes back as an
        // Exception whose message ends with a colon and the command name.
        if (repository == null)
            return;
        CmdBean cmd = new CmdBean();
        cmd.setCmdId(CommandId.EG_PPPOE_STOP.ordinal());
        cmd.setCmdName(CommandId.EG_PPPOE_STOP.toString());
        cmd.setAttr(0x00030202);
        cmd.setTimeout(17000);
        cmd.setCodecResponse(this);
        cmd.setCodec(this);

        try {
            repository.addCmd(cmd);
        } catch (Exception e) {
            throw new Exception(e.toString() + ":" + cmd.getCmdName());
        }
    }

    @Override
    public String buildCommand(Map<String, Object> map) {
        return "sendcmd 71 wancdbg pppoeSimuStop 0";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return null;
    }
}
