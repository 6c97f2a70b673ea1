package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：激活指定索引的wan连接<br>
 */
class LanModeCommand3 implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_LANMODE.ordinal();
        command.name = PonCommandType.EG_SET_LANMODE.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        Wan wan = (Wan) RegexUtils.checkArray(1, values)[0];
        if (wan == null) {
            throw new IllegalStateException();
        } else {
            String index = wan.getIndex();
            return String.format("prolinecmd wanactive ifindex %s", index);
        }
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return ((Boolean) CommandResultParser.parse(content)) ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }

}
