/*
 * Sends a fixed query for the ACS registration status and passes the reply to
 * OnuResultParser.parseRegisterStatus. register adds the command to a CmdRepository with this
 * object as both its builder and its parser.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class GetAcsRegisteCmd implements OnuCmdCodec {
    @Override
    public String buildCommand(Map<String, Object> map) {
        // The input map is ignored, because the command takes no parameters.
        return "sendcmd 71 othertest tr069test showregist";
    }

    @Override
    public HashMap<String, Object> parseResponse(String retString) throws ParseException {
        return OnuResultParser.parseRegisterStatus(retString);
    }

    public void register(CmdRepository repository) throws Exception {
        if (null == repository) {
            return;
        }
        CmdBean onuCmdEntry = new CmdBean();
        onuCmdEntry.setCmdId(CommandId.EG_GET_ACS_REGISTE.ordinal());
        onuCmdEntry.setCmdName(CommandId.EG_GET_ACS_REGISTE.toString());
        // No timeout is set for this entry, unlike the entries that call setTimeout.
        onuCmdEntry.setCmdCode(0x00020101);
        onuCmdEntry.setResponseParser(this);
        onuCmdEntry.setCommandBuilder(this);

        try {
            repository.addCmd(onuCmdEntry);
        } catch (Exception e) {
            // Rethrows a failure from addCmd with this command's name added to the message.
            throw new Exception(e.toString()
                    + ":" + onuCmdEntry.getCmdName());
        }
    }
}
