/*
 * Registers the EPON MAC write command. It builds the command text from a caller-supplied MAC
 * string and leaves reply checking to AcsRegisterParser.parseSuccess.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetEponMacCommand implements ValueCodec {
    public void register(CommandSession session) {
        //        setmac 1 32769//设置MAC
        Command command = new CommandPrompt();
        command.type = OnuCommand.E_SET_MAC.ordinal();
        command.name = OnuCommand.E_SET_MAC.toString();
        command.priority = 131072;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public <V> V parse(String rsp) throws ParseException {
        return AcsRegisterParser.parseSuccess(rsp);
    }

    @Override
    public String format(Object... params) {
        // The first element after checkArray must be a String, or the cast throws
        // ClassCastException. A null or empty MAC throws RuntimeException before any text is
        // built.
        Object[] paramsTemp = RegexUtils.checkArray(1, params);
        String mac = (String) paramsTemp[0];
        if (TextUtils.isEmpty(mac)) {
            throw new RuntimeException("参数为空或没有mac地址");
        }
        // The MAC is inserted verbatim; for example, 00:1A:2B gives "setmac 1 32769 00:1A:2B".
        return String.format("setmac 1 32769 %s", mac);
    }

}
