/*
 * Registers a command that changes the PPPoE user name and password of one WAN, chosen by its
 * index, and maps the shared boolean parse to a Wan.ErrorNO.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

class WanPppoeModifyCommand implements ValueCodec {


    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_MODI_WAN_PPPOE.ordinal();
            command.name = PonCommandType.EG_MODI_WAN_PPPOE.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... paras) {
        // The argument count is checked by RegexUtils.checkArray and the first argument is cast to
        // Wan; a null Wan is rejected with IllegalStateException.
        Wan wan = (Wan) RegexUtils.checkArray(1, paras)[0];
        if (wan == null) {
            throw new IllegalStateException();
        }
        return String.format("prolinecmd wanchange ifindex %s username %s password %s", wan.getIndex(), quoteArg(wan.getPppoe().getUser()), quoteArg(wan.getPppoe().getPassword()));
    }

    /**
     * Wraps the value in single quotes for a shell-style command line, writing each embedded quote
     * as '\'', so it's becomes 'it'\''s'; a null value becomes the text null.
     */
    private static String quoteArg(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parse(String result) throws ParseException {
        // true from CommandResultParser gives SUCCESS, false gives FAIL.
        return (V) (((Boolean) CommandResultParser.parse(result)).booleanValue() ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL);
    }

}
