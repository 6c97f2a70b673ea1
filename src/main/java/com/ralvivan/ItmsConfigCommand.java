/*
 * Queues "tcapi show Cwmp" and copies the ACS URL, the ACS user and password, and the
 * connection-request user and password into a new ItmsConfig through its setters. An empty reply
 * throws ParseException. Keys that do not appear leave their setters uncalled.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsConfig;

import java.text.ParseException;

class ItmsConfigCommand implements ValueCodec {


    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_ITMSCONFIG.ordinal();
            command.name = PonCommandType.EG_GET_ITMSCONFIG.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "tcapi show Cwmp";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        ItmsConfig member = new ItmsConfig();
        if(TextUtils.isEmpty(s)){
            throw new ParseException("命令没有返回", 0);
        }
        String[] result = s.split("\r\n");
        for (String str : result) {
            if(!TextUtils.isEmpty(str)){
                // Each line sets at most one value, and a later duplicate key overwrites an
                // earlier one. Because the keys are substring matches, any key that ends in one of
                // these names also matches.
                if (str.contains("acsUrl=")) {
                    member.setUrl(RegexUtils.splitValueOrEmpty(str,"="));
                } else if (str.contains("acsUserName=")) {
                    member.setAcsUser(RegexUtils.splitValueOrEmpty(str,"="));
                } else if (str.contains("acsPassword=")) {
                    member.setAcsPassword(RegexUtils.splitValueOrEmpty(str,"="));
                } else if (str.contains("conReqUserName=")) {
                    member.setRequestUser(RegexUtils.splitValueOrEmpty(str,"="));
                } else if (str.contains("conReqPassword=")) {
                    member.setRequestPassword(RegexUtils.splitValueOrEmpty(str,"="));
                }
            }
        }
        return (V) member;
    }
}
