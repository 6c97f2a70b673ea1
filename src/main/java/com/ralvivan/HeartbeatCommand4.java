/*
 * Registers a heartbeat command whose text is a lone carriage return, and passes the reply to
 * CmdResultParser.parseHashResult. register names this object as both codec and parser before
 * adding it to the repository.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class HeartbeatCommand4 implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdHeartbeat = new CmdBean();
            cmdHeartbeat.setCmdId(CmdId.EG_HEARTBEAT.ordinal());
            cmdHeartbeat.setCmdName(CmdId.EG_HEARTBEAT.toString());
            cmdHeartbeat.setAttr(196608);
            cmdHeartbeat.setResultParser(this);
            cmdHeartbeat.setCodec(this);
            // A failure from addCmd is rethrown as a new Exception whose message is the original
            // exception text, then ":" and the command name. This makes the failing command
            // identifiable in the message.
            try {
                repository.addCmd(cmdHeartbeat);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" +cmdHeartbeat.getCmdName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        // The params map is ignored, so every heartbeat sends the same single character.
        return "\r";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        return CmdResultParser.parseHashResult(response);
    }
}
