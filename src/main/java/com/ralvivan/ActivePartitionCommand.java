/*
 * Switches the device's active PON partition. register adds a PromptCommand for
 * EG_ACTIVE_PARTITION with this object as parser, format turns a PonType into the shell command,
 * and parse checks the reply for MacParser's "SUCCESS" marker.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class ActivePartitionCommand implements ValueCodec {

    public void register(CommandSession session) {
        // A null session is ignored, so nothing is registered.
        if (session != null) {
            PromptCommand command = new PromptCommand();
            command.type = OnuCommand2.EG_ACTIVE_PARTITION.ordinal();
            command.name = OnuCommand2.EG_ACTIVE_PARTITION.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        final OnuConst.PonType type = (OnuConst.PonType) RegexUtils.checkArray(1, args)[0];
        String cmd = null;
        switch (type) {
            case GPON:
                cmd = "active gpon";
                break;
            case EPON:
                cmd = "active epon";
                break;
            default:
                // Any PonType other than GPON or EPON throws, and a null type throws
                // NullPointerException at the switch.
                throw new RuntimeException("没有分区信息");
        }
        return cmd;
    }

    @Override
    public <V> V parse(String raw) throws ParseException {
        return MacParser.parseSuccess(raw);
    }
}
