package com.ralvivan;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import com.ralvivan.support.onu.bean.CmdBean;

class SetOmciDebugCommand implements OnuCmdCodec {

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCommandId(CommandType.G_SET_OMCI_DEBUG.ordinal());
            cmd.setCommandName(CommandType.G_SET_OMCI_DEBUG.toString());
            cmd.setCommandFlags(0x10202);
            cmd.setTimeout(17000);
            cmd.setCommandBuilder(this);
            cmd.setResponseParser(this);
            try {
                cmdRepository.addCmd(cmd);
            } catch (Exception e) {
                throw new Exception(e.toString() + ":" + cmd.getCommandName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {
        return "omci capture control --state on --overwrite y";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {

        return CommandResultParser2.parseSuccessResult(response);
    }

}
