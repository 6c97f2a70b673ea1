/*
 * Reports whether the PON optical signal is present. It takes the number extracted from the "Onu
 * LossInfo" row of the link-state query: 0 gives true and 1 gives false. If no row settles it, a
 * ParseException is thrown.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GetOpticalStateCommand implements ValueCodec {

    public void register(CommandSession session) {
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_OPTICAL_STATE.ordinal();
        command.name = OnuCommand.EG_GET_OPTICAL_STATE.toString();
        command.priority = 196608;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... objs) {
        return "sendcmd 71 pondbg getponlinkstate";
    }

    @Override
    public <V> V parse(String in) throws ParseException {
        do {
            if (TextUtils.isEmpty(in))
                throw new ParseException("命令没有返回", 0);
            String inArray[] = in.split("\r\n");
            for (String row : inArray) {
                // The extracted text is tested for "0" before "1", so "10" yields TRUE. A row with
                // neither digit is skipped and scanning goes on.
                if (row.contains("Onu LossInfo")) {
                    String state = RegexUtils.extractNumber(row);
                    if (state.contains("0")) {
                        return (V) Boolean.TRUE;
                    } else if (state.contains("1")) {
                        return (V) Boolean.FALSE;
                    } else {
                        continue;
                    }
                }
            }
        } while (false);
        // Reached when the reply has no LossInfo row with a 0 or 1, so the outcome is never a
        // default boolean.
        throw new ParseException("命令没有返回", 0);
    }


}
