package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：onu密码的设定<br>
 */

class CmccGponOnuPasswordCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_CMCC_GPON_ONU_PASSWORD.ordinal();
        command.name = PonCommandType.EG_SET_CMCC_GPON_ONU_PASSWORD.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        String pwd = (String) RegexUtils.checkArray(1, values)[0];
        if (TextUtils.isEmpty(pwd)) {
            throw new RuntimeException("没有找到设置的loid参数值");
        }
        return String.format("tcapi set GPON_ONU Password %s", pwd);
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return CommandResultParser.parse(content);
    }


}
