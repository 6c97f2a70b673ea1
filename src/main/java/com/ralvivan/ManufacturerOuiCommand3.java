package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：设置ONU厂商的Oui码<br>
 */
class ManufacturerOuiCommand3 implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_CPE_MANUFACTUREROUI.ordinal();
        command.name = PonCommandType.EG_SET_CPE_MANUFACTUREROUI.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        String pwd = (String) values[0];
        if (TextUtils.isEmpty(pwd)) {
            throw new RuntimeException("manufacturerOUI prefix");
        }
        return String.format("prolinecmd manufacturerOUI set %s", pwd);
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        if (TextUtils.isEmpty(content)) {
            throw new ParseException("命令没有返回", 0);
        }
        return CommandResultParser.parse(content);
    }

}
