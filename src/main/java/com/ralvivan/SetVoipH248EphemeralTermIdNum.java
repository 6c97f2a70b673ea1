/*
 * Registers a command, with a 17000 ms timeout and priority 196608, that sets the H.248 ephemeral
 * termination ID count. format() takes a VoIP as the first element of args after
 * RegexUtils.checkArray(1, args), and its output is judged by CommandResultParser.parse.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class SetVoipH248EphemeralTermIdNum implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_SET_VOIDH248_EPHEMERALTERMIDNUM.ordinal();
            command.name = PonCommandType.EG_SET_VOIDH248_EPHEMERALTERMIDNUM.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }

    }

    @Override
    public <V> V parse(String value) throws ParseException {
        return CommandResultParser.parse(value);
    }

    /**
     * tcapi set VoIPH248_Common EphemeralTermIDNum 30
     */
    @Override
    public String format(Object... args) {
        Object[] objs = RegexUtils.checkArray(1, args);
        VoIP voip = (VoIP) objs[0];

        // A null VoIP is rejected before any command text is built.
        if (voip == null) {
            throw new IllegalStateException();
        }
        // %d needs an integer value from the getter; String.format throws
        // IllegalFormatConversionException for other types.
        return String.format("tcapi set VoIPH248_Common EphemeralTermIDNum %d", voip.getVoIPH248EphemeralTermIDNum());
    }
}
