/*
 * Registers a command that reads the enable flag of the first VoIP entry and turns the reply into
 * a true or false value from RegexUtils.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class VoipEnableCommand implements ValueCodec {


    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_VOIP_ENABLE.ordinal();
            command.name = PonCommandType.EG_GET_VOIP_ENABLE.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... paras) {
        return "tcapi get VoIPBasic_Entry0 Enable";
    }

    @Override
    public <V> V parse(String result) throws ParseException {

        if (TextUtils.isEmpty(result)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Any reply containing Yes counts as enabled; every other non-empty reply gives
        // RegexUtils.falseValue(), and an empty one is a parse error.
        return (V) (result.contains("Yes") ? RegexUtils.trueValue() : RegexUtils.falseValue());
    }

}
