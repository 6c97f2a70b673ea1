/*
 * Registers a heartbeat command with a session and handles its text: the request is a bare
 * carriage return and the reply goes to CommandResultParser. A null session is ignored.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class HeartbeatCommand3 implements ValueCodec {


    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_HEARTBEAT.ordinal();
            command.name = PonCommandType.EG_HEARTBEAT.toString();
            command.priority = 196608;
            command.parser = this;
            command.timeoutMs = 5000;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... paras) {
        return "\r";
    }

    @Override
    public <V> V parse(String result) throws ParseException {
        // An empty or null reply counts as a failed heartbeat and yields FALSE without calling the
        // shared parser.
        return TextUtils.isEmpty(result) ? (V) Boolean.FALSE : CommandResultParser.parse(result);
    }

}
