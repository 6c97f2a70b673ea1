/*
 * Registers a command, with a 17000 ms timeout and priority 196608, that sets the physical
 * termination ID of the first H.248 entry. format() reads it from a VoIP passed as the first
 * argument and sends it single-quoted. The result is parsed by CommandResultParser.parse.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class SetVoipH248PhysicalTermId implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_SET_VOIDH248_PHYSICALTERMID.ordinal();
            command.name = PonCommandType.EG_SET_VOIDH248_PHYSICALTERMID.toString();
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
     * tcapi set VoIPH248_Entry0 PhysicalTermID 1
     */
    @Override
    public String format(Object... args) {
        Object[] objs = RegexUtils.checkArray(1, args);
        VoIP voip = (VoIP) objs[0];

        if (voip == null) {
            throw new IllegalStateException();
        }
        // String.valueOf turns a null ID into the text "null" rather than failing.
        return String.format("tcapi set VoIPH248_Entry0 PhysicalTermID %s",
                quoteArg(String.valueOf(voip.getVoIPH248PhysicalTermID())));
    }

    /**
     * Wraps the value in single quotes and writes each embedded quote as '\'' so a shell reads it
     * literally; example: a'b becomes 'a'\''b'.
     */
    private static String quoteArg(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
