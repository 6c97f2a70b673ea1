/*
 * Registers the TR-069 OUI write. It builds the command text from one OUI string and checks the
 * reply with AcsRegisterParser.parseSuccess.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetTr069OuiCommand implements ValueCodec {
    public void register(CommandSession session) {
        //sendcmd 71 othertest tr069test setoui [OUI]
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_SET_TR069_OUI.ordinal();
        command.name = OnuCommand.EG_SET_TR069_OUI.toString();
        command.priority = 196608;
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
        // The single parameter must be a String. A null or empty value throws RuntimeException
        // before any command text exists; otherwise the value is appended after "setoui"
        // unchanged.
        Object[] o = RegexUtils.checkArray(1, params);
        String oui = (String) o[0];
        if (TextUtils.isEmpty(oui)) {
            throw new RuntimeException("参数为空或没有oui地址");
        }
        return String.format("sendcmd 71 othertest tr069test setoui %s", oui);
    }

}
