/*
 * Registers EG_RESET with fixed command text that ignores the parameter map. Each reply is passed
 * to OnuResultParser.parseFailure, and its map is returned unchanged.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class ResetCommand5 implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        // Registration is skipped for a null repository; when addCmd throws, the message is
        // rebuilt with a colon and the command name.
        if (repository == null)
            return;
        CmdBean cmd = new CmdBean();
        cmd.setCmdId(CommandId.EG_RESET.ordinal());
        cmd.setCmdName(CommandId.EG_RESET.toString());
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
        return "sendcmd 1 DB rreset";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return OnuResultParser.parseFailure(response);
    }
}
