/*
 * Sets the province value on the device through an mdm setpv command; register queues it on a
 * non-null session with this object as parser, format inserts the area code, and parse hands the
 * reply to MacParser.parsePrompt.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.text.ParseException;

class AreaCodeCommand2 implements ValueCodec {
    private final String className = getClass().getName().toString();

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_AREA_CODE.ordinal();
            command.name = OnuCommand2.EG_SET_AREA_CODE.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);

        }
    }

    @Override
    public String format(Object... args) {
        // RegexUtils.checkArray is given an expected count of 1, and its first element must be an
        // AreaCodeInfo or the cast throws ClassCastException.
        AreaCodeInfo areaCodeInfo = (AreaCodeInfo) RegexUtils.checkArray(1, args)[0];
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.Province %s",
                areaCodeInfo.getAreaCode());
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        return MacParser.parsePrompt(content);
    }
}
