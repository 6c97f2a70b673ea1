package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：ONU厂商序列码的设定<br>
 */
class ManufacturerSnCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_CPE_MANUFACTURERSN.ordinal();
        command.name = PonCommandType.EG_SET_CPE_MANUFACTURERSN.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        String pwd = (String) RegexUtils.checkArray(1, values)[0];
        if (TextUtils.isEmpty(pwd)) {
            throw new RuntimeException("manufacturerSN set error!");
        }
        return String.format("prolinecmd serialnum set %s", pwd);
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        if (TextUtils.isEmpty(content)) {
            throw new ParseException("命令没有返回", 0);
        }
        return CommandResultParser.parse(content);
    }

}
