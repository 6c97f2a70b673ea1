/*
 * Registers the reboot command with the repository and names this object as both codec and parser.
 * The repository can then build the "reboot" text and hand back the reply.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Issues a device reboot with a longer explicit timeout. A null repository enqueues nothing.
 */
class RebootCommand5 implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdReboot = new CmdBean();
            cmdReboot.setCmdId(CmdId.EG_REBOOT.ordinal());
            cmdReboot.setCmdName(CmdId.EG_REBOOT.toString());
            cmdReboot.setAttr(196610);
            // Uses the same 17000 timeout as the LOID commands, above the 15000 used for the
            // factory reset.
            cmdReboot.setTimeout(17000);
            cmdReboot.setResultParser(this);
            cmdReboot.setCodec(this);
            // An addCmd failure is rethrown with ":" and the command name appended to the original
            // message.
            try {
                repository.addCmd(cmdReboot);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" +cmdReboot.getCmdName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "reboot";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        // No reply is parsed: the result is always null, so callers get null for this command
        // instead of a map.
        return null;
    }
}
