/*
 * Registers a command entry with a CmdRepository. register fills a CmdBean with the command's id,
 * name, hex code and timeout, sets this same object as both its builder and its parser, and then
 * adds the bean.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class ClearPonMacStatCmd implements OnuCmdCodec {
    @Override
    public String buildCommand(Map<String, Object> map) {
        return null;
    }

    @Override
    public HashMap<String, Object> parseResponse(String s) throws ParseException {
        return null;
    }

    public void register(CmdRepository repository) throws Exception {
        // A null repository is skipped quietly: nothing is registered and no error is raised.
        if (null == repository) {
            return;
        }
        CmdBean onuCmdEntry = new CmdBean();
        onuCmdEntry.setCmdId(CommandId.E_CLR_PON_MAC_STAT.ordinal());
        onuCmdEntry.setCmdName(CommandId.E_CLR_PON_MAC_STAT.toString());
        // The command code and the timeout are fixed hex values that are passed to CmdBean as they
        // stand.
        onuCmdEntry.setCmdCode(0x00020102);
        onuCmdEntry.setTimeout(0x00004268);
        onuCmdEntry.setResponseParser(this);
        onuCmdEntry.setCommandBuilder(this);

        try {
            repository.addCmd(onuCmdEntry);
        } catch (Exception e) {
            // Rethrows any failure from addCmd with the command name added, so the caller can see
            // which entry failed. Only the message of the original exception is kept.
            throw new Exception(e.toString()
                    + ":" + onuCmdEntry.getCmdName());
        }
    }
}
