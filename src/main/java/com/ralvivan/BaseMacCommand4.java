package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.EponAuthInfo;
import com.ralvivan.support.util.MacAddressUtils;

import java.security.InvalidParameterException;
import java.text.ParseException;

/**
 * <br>
 * 说 明 ：基础Mac的设定<br>
 */
class BaseMacCommand4 implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_BASE_MAC.ordinal();
        command.name = PonCommandType.EG_SET_BASE_MAC.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        EponAuthInfo info = (EponAuthInfo) RegexUtils.checkArray(1, values)[0];
        String mac = info.getMac();
        if (!MacAddressUtils.isMacAddress(mac)) {
            throw new InvalidParameterException("mac(" + mac + "),不合法");
        }
        mac = mac.replace(":", "");
        return String.format("sys mac %s -n", mac);
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return CommandResultParser.parse(content);
    }

}
