/*
 * Removes a WAN with "ctwan delete <interface>". register adds a PromptCommand for EG_DEL_WAN with
 * a 30000 ms timeout, format takes the interface name from the given Wan, and parse turns the
 * SUCCESS check into Wan.ErrorNO.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

class DeleteWanCommand implements ValueCodec {

    private final static String TAG = DeleteWanCommand.class.getSimpleName();   // 最基础log

    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand command = new PromptCommand();
            command.type = OnuCommand2.EG_DEL_WAN.ordinal();
            command.name = OnuCommand2.EG_DEL_WAN.toString();
            command.priority = 196608;
            command.timeoutMs = 30000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        final Wan wan = (Wan) RegexUtils.checkArray(1, args)[0];
        // A null Wan throws IllegalStateException before the name is read.
        if (wan == null) throw new IllegalStateException();
        return String.format("ctwan delete %s", wan.getInterfaceName());
    }

    @Override
    public <V> V parse(String raw) throws ParseException {
        // The Boolean is unboxed, so parseSuccess must return non-null. true gives SUCCESS and
        // false gives FAIL.
        Boolean success = MacParser.<Boolean>parseSuccess(raw);
        if (success.booleanValue())
            return (V) Wan.ErrorNO.SUCCESS;
        else
            return (V) Wan.ErrorNO.FAIL;
    }
}
