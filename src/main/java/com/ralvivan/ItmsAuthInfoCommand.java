/*
 * Queues "tcapi show DeviceInfo" and fills a new ItmsAuthInfo with the manufacturer, model,
 * customer software version and customer hardware version read from key=value lines. An empty
 * reply throws ParseException. Fields whose key does not appear keep their defaults.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;

import java.text.ParseException;

class ItmsAuthInfoCommand implements ValueCodec{
    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_DEVICE_INFO_ITMSAUTHINFO.ordinal();
            command.name = PonCommandType.EG_GET_DEVICE_INFO_ITMSAUTHINFO.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "tcapi show DeviceInfo";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        ItmsAuthInfo tr069LoginInfo = new ItmsAuthInfo();
        if(TextUtils.isEmpty(s)){
            throw new ParseException("命令没有返回", 0);
        }
        String[] result = s.split("\r\n");
        for (String str : result) {
            if(!TextUtils.isEmpty(str)){
                // The substring tests run in order, so each line fills at most one field, and a
                // later line with the same key overwrites an earlier one. The Manufacturer= value
                // is stored in manufacturerOUI.
                if (str.contains("Manufacturer=")) {
                    tr069LoginInfo.manufacturerOUI = RegexUtils.splitValueOrEmpty(str,"=");
                } else if (str.contains("ModelName=")) {
                    tr069LoginInfo.modelName = RegexUtils.splitValueOrEmpty(str,"=");
                } else if (str.contains("CustomerSWVersion=")) {
                    tr069LoginInfo.softwareVersion = RegexUtils.splitValueOrEmpty(str,"=");
                } else if (str.contains("CustomerHWVersion=")) {
                    tr069LoginInfo.hardwareVersion = RegexUtils.splitValueOrEmpty(str,"=");
                }
            }
        }
        return (V) tr069LoginInfo;
    }
}
