/*
 * Queues "tcapi show Sys" and returns a new DeviceInfo in which only extendVersion is filled,
 * taken from the first ExtendVersion= line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

class ExtendVersionCommand implements ValueCodec  {
    public void register(CommandSession commandSession) {
        if(commandSession!=null){
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_DEVICE_INFO_EXTENDVER.ordinal();
            command.name = PonCommandType.EG_GET_DEVICE_INFO_EXTENDVER.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "tcapi show Sys";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        // If no line matches, the DeviceInfo is still returned with extendVersion at its default.
        DeviceInfo deviceInfo = new DeviceInfo();
        if(TextUtils.isEmpty(s)){
            throw new ParseException("命令没有返回", 0);
        }
        String[] result = s.split("\r\n");
        for (String str : result) {
            if(!TextUtils.isEmpty(str)){
                if (str.contains("ExtendVersion=")) {
                    deviceInfo.extendVersion = RegexUtils.splitValueOrEmpty(str,"=");
                    // Stops at the first match, so later ExtendVersion= lines are ignored.
                    break;
                }
            }
        }
        return (V) deviceInfo;
    }
}
