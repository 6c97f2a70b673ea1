/*
 * Registers a command that sends "prolinecmd restore default" with a 15000 timeout. It judges
 * success by whether the reply contains the shutdown banner.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Restores factory defaults on the device. A null repository enqueues nothing.
 */
class ResetCommand4 implements OnuCmdCodec {

    public void register(CmdRepository repository) throws Exception {
        if (repository != null) {
            CmdBean cmdReset = new CmdBean();
            cmdReset.setCmdId(CmdId.EG_RESET.ordinal());
            cmdReset.setCmdName(CmdId.EG_RESET.toString());
            cmdReset.setAttr(196610);
            cmdReset.setTimeout(15000);
            cmdReset.setResultParser(this);
            cmdReset.setCodec(this);
            // Unlike the reboot command, an addCmd failure here propagates as thrown, without the
            // command name appended.
            repository.addCmd(cmdReset);
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "prolinecmd restore default";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        // The outcome map comes from CmdResultParser.parseSuccessIfContains, keyed on the banner
        // text printed as the system goes down.
        return CmdResultParser.parseSuccessIfContains(response, "The system is going down NOW");
    }
}
