/*
 * Registers the GPON SN read command. It returns the text between the "get tag:" and "tag end"
 * markers after passing it through AcsRegisterParser.hexToString. register binds a CommandPrompt
 * for OnuCommand.G_GET_SN to this codec, and format returns the fixed command text.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GetGponSnCommand implements ValueCodec {
    public void register(CommandSession session) {
        //        setmac 2 2177//获取SN
        Command command = new CommandPrompt();
        command.type = OnuCommand.G_GET_SN.ordinal();
        command.name = OnuCommand.G_GET_SN.toString();
        command.priority = 65536;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public <V> V parse(String rsp) throws ParseException {
        if (!TextUtils.isEmpty(rsp)) {
            // Line breaks are removed rather than replaced by spaces, so a value wrapped across
            // lines is joined. The slice goes to hexToString untrimmed.
            rsp = rsp.replace("\r\n", "");
            int pos1 = rsp.indexOf("get tag:");
            int pos2 = rsp.indexOf("tag end");
            if (pos1 > -1 && pos2 > -1) {
                String sn_value = rsp.substring(pos1 + "get tag:".length(), pos2);
                String s = AcsRegisterParser.hexToString(sn_value);
                return (V) s;
            }
        }
        // Empty replies and replies missing either marker both throw here.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String format(Object... params) {
        return "setmac 2 2177";
    }

}
