/*
 * Registers a command, with a 17000 ms timeout and priority 196608, that sets the H.248 media
 * gateway controller address. format() reads it from a VoIP passed as the first argument and sends
 * it single-quoted, and CommandResultParser.parse judges the output.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class SetVoipH248SbmgControler implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_SET_VOIPH248_SBMGCONTROLER.ordinal();
            command.name = PonCommandType.EG_SET_VOIPH248_SBMGCONTROLER.toString();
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
     * tcapi set VoIPH248_Common SBMediaGatewayControler "192.168.0.167"
     */
    @Override
    public String format(Object... args) {
        Object[] objs = RegexUtils.checkArray(1, args);
        VoIP voip = (VoIP) objs[0];

        // A null VoIP is rejected before any text is built.
        if (voip == null) {
            throw new IllegalStateException();
        }
        // String.valueOf makes a null address the text "null", which is then quoted like any other
        // value.
        return String.format("tcapi set VoIPH248_Common SBMediaGatewayControler %s",
                quoteArg(String.valueOf(voip.getVoIPH248SBMGControler())));
    }

    /**
     * Single-quotes the value and rewrites each embedded quote as '\''; example: x'y becomes
     * 'x'\''y'.
     */
    private static String quoteArg(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
