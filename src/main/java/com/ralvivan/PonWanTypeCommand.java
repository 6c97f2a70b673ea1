/*
 * Sets the PON WAN type through a pspctl command: format turns an OnuConst.PonType into the EPON
 * or GPON line, and parse accepts a non-empty reply that MacParser.parsePrompt reads.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class PonWanTypeCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_PSP_SET_RDPAWANTYPE.ordinal();
            command.name = OnuCommand2.EG_SET_PSP_SET_RDPAWANTYPE.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);

        }
    }

    @Override
    public String format(Object... args) {
        OnuConst.PonType type = (OnuConst.PonType) RegexUtils.checkArray(1, args)[0];
        // Any other PonType throws RuntimeException, and a null type throws NullPointerException
        // at the switch.
        switch (type) {
            case EPON:
                return "pspctl set RdpaWanType EPON";
            case GPON:
                return "pspctl set RdpaWanType GPON";
            default:
                throw new RuntimeException("没有分区信息");
        }

    }

    @Override
    public <V> V parse(String content) throws ParseException {
        // An empty or null reply throws a ParseException at offset 0.
        if (TextUtils.isEmpty(content))
            throw new ParseException("命令没有返回", 0);

        return MacParser.parsePrompt(content);
    }
}
