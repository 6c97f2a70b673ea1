/*
 * Registers the TR-069 SN write. It builds the command text from one SN string and checks the
 * reply with AcsRegisterParser.parseSuccess.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetTr069SnCommand implements ValueCodec {
    public void register(CommandSession session) {
        //sendcmd 71 othertest tr069test setsn [SN]
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_SET_TR069_SN.ordinal();
        command.name = OnuCommand.EG_SET_TR069_SN.toString();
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
        // The first argument is read directly and cast to String. A call with no arguments throws
        // ArrayIndexOutOfBoundsException, and an empty or null SN throws RuntimeException.
        String tr069_sn = (String) params[0];
        if (TextUtils.isEmpty(tr069_sn)) {
            throw new RuntimeException("参数为空或没有tr069 sn");
        }
        return String.format("sendcmd 71 othertest tr069test setsn %s", tr069_sn);
    }

}
