/*
 * Registers EG_SET_SAVE_DB, whose command text is fixed and does not read the parameter map. The
 * reply goes to OnuResultParser.parseFailure, and that result is returned as it is.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class SaveDbCommand4 implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        // With a null repository nothing happens; an addCmd failure is rethrown with the command
        // name appended after a colon.
        if (repository == null)
            return;
        CmdBean cmd = new CmdBean();
        cmd.setCmdId(CommandId.EG_SET_SAVE_DB.ordinal());
        cmd.setCmdName(CommandId.EG_SET_SAVE_DB.toString());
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
        return "sendcmd 1 DB save";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return OnuResultParser.parseFailure(response);
    }
}
