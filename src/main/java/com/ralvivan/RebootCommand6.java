/*
 * Registers the EG_REBOOT command, with this object as both builder and reply decoder.
 * buildCommand returns the same reboot text for any map, and parseResponse returns null.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class RebootCommand6 implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        // A null repository means nothing is stored; if storing fails, the rethrown message
        // carries a colon and the command name.
        if (repository == null)
            return;
        CmdBean cmd = new CmdBean();
        cmd.setCmdId(CommandId.EG_REBOOT.ordinal());
        cmd.setCmdName(CommandId.EG_REBOOT.toString());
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
        return "sendcmd 71 pondbg reboot";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return null;
    }
}
