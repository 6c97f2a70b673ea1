/*
 * Registers EG_SET_OPTICAL_MAPPING_TO_LAN, whose command text is fixed and ignores the parameter
 * map. The device's reply is never read; the returned map is whatever OnuResultParser.parseSuccess
 * makes of the literal "success".
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class OpticalMappingToLanCommand3 implements OnuCmdCodec {
    public void register(CmdRepository repository) throws Exception {
        // A null repository leaves the command unregistered; if addCmd throws, the exception is
        // rethrown with the command name after a colon.
        if (repository == null)
            return;
        CmdBean cmd = new CmdBean();
        cmd.setCmdId(CommandId.EG_SET_OPTICAL_MAPPING_TO_LAN.ordinal());
        cmd.setCmdName(CommandId.EG_SET_OPTICAL_MAPPING_TO_LAN.toString());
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
        return "ifconfig mirror add nbif0 eth1";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        // the response is not inspected; always reported as success
        return OnuResultParser.parseSuccess("success");
    }
}
