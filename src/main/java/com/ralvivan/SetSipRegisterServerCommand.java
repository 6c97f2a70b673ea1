/*
 * Registers the EG_SET_SIP_REGISTER_SERVER command, with this object as both builder and reply
 * decoder. buildCommand returns an empty string whatever the map holds, and parseResponse returns
 * null whatever the reply.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class SetSipRegisterServerCommand implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        // Registration does nothing for a null repository; when addCmd throws, the message is
        // rebuilt with a colon and the command name.
        if (repository == null)
            return;
        CmdBean cmd = new CmdBean();
        cmd.setCmdId(CommandId.EG_SET_SIP_REGISTER_SERVER.ordinal());
        cmd.setCmdName(CommandId.EG_SET_SIP_REGISTER_SERVER.toString());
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
        return "";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return null;
    }
}
