/*
 * Registers the GPON SN password read and returns the marker-delimited value from the reply after
 * AcsRegisterParser.hexToString. register binds a CommandPrompt for OnuCommand.G_GET_SN_PWD to
 * this codec, and format returns the fixed command text.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GetGponSnPwdCommand implements ValueCodec {

    public void register(CommandSession session) {
        //        setmac 2 2178//获取SN密码
        Command command = new CommandPrompt();
        command.type = OnuCommand.G_GET_SN_PWD.ordinal();
        command.name = OnuCommand.G_GET_SN_PWD.toString();
        command.priority = 65536;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public <V> V parse(String rsp) throws ParseException {
        if (!TextUtils.isEmpty(rsp)) {
            // CRLFs are dropped rather than replaced by spaces, and the slice goes to hexToString
            // untrimmed, the same as in the SN reader.
            rsp = rsp.replace("\r\n", "");
            int pos1 = rsp.indexOf("get tag:");
            int pos2 = rsp.indexOf("tag end");
            if (pos1 > -1 && pos2 > -1) {
                String sn_pwd_value = rsp.substring(pos1 + "get tag:".length(), pos2);
                String s = AcsRegisterParser.hexToString(sn_pwd_value);
                return (V) s;
            }
        }
        // Empty replies and replies missing either marker both throw here.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String format(Object... params) {
        return "setmac 2 2178";
    }

}
