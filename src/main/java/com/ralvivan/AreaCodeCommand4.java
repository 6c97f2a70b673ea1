package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.text.ParseException;

/**
 * <br>
 * 说 明 ：管理平台区域设置<br>
 */
class AreaCodeCommand4 implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_SET_AREA_CODE.ordinal();
        command.name = PonCommandType.EG_SET_AREA_CODE.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        AreaCodeInfo.AreaCode areaCode = (AreaCodeInfo.AreaCode) RegexUtils.checkArray(1, values)[0];
        return String.format("prolinecmd operationflag set %s", areaCode.toString());
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return CommandResultParser.parse(content);
    }

}
