/*
 * Registers the EPON registration status query in the command repository and acts as both its
 * codec and its response parser. register fills a CmdBean with the enum ordinal as id, the enum
 * name, fixed flags and this object, then adds it to the repository. buildCommand always returns
 * the same fixed query text. parseResponse turns the device reply into a port link state stored
 * under one key.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class EponRegStatusCommand implements OnuCmdCodec{

    public void register(CmdRepository cmdRepository) throws Exception {
        if (cmdRepository != null) {
            CmdBean cmd = new CmdBean();
            cmd.setCmdId(CommandType.E_GET_EPON_REG.ordinal());
            cmd.setCmdName(CommandType.E_GET_EPON_REG.toString());
            cmd.setFlags(131329);
            cmd.setCodec(this);
            cmd.setResponseParser(this);

            try {
                cmdRepository.addCmd(cmd);


            } catch (Exception e) {
                // A repository failure is rethrown as a plain Exception whose message also carries
                // the command name, so the failing registration can be identified.
                throw new Exception(e.toString() + ":" + cmd.getCmdName());
            }
        }
    }

    @Override
    public String buildCommand(Map<String, Object> params) {

        return "epon status";
    }

    @Override
    public HashMap<String, Object> parseResponse(String response) throws ParseException {
        HashMap<String, Object> returnValue = new HashMap<>();

        if (!TextUtils.isEmpty(response)) {
            String[] subResponse = response.split("\r\n");

            // the last matching line decides the state
            OnuStates.PortLinkState portLinkState = OnuStates.PortLinkState.NoLink;
            for (String line : subResponse) {
                if (!TextUtils.isEmpty(line)) {
                    // The checks run in this order, so a line holding both Up and Error counts as
                    // Up. A line matching none of them keeps the state set by earlier lines, and a
                    // reply with no matching line yields NoLink.
                    if (line.contains("Up")) {
                        portLinkState = OnuStates.PortLinkState.Up;
                    } else if (line.contains("NoLink")) {
                        portLinkState = OnuStates.PortLinkState.NoLink;
                    } else if (line.contains("Error")) {
                        portLinkState = OnuStates.PortLinkState.Error;
                    } else if (line.contains("Disabled")) {
                        portLinkState = OnuStates.PortLinkState.Disabled;
                    }
                }
            }

            returnValue.put("key_param_epon_reg_state", portLinkState);
        } else {
            // An empty or null reply raises ParseException at offset 0 instead of returning an
            // empty map.
            throw new ParseException("命令没有返回", 0);
        }

        return returnValue;
    }
}
