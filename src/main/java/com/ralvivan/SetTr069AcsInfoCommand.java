/*
 * Registers the TR-069 ACS connection write and formats it from an ItmsConfig. format reads the
 * URL, ACS user and password from the first parameter, refuses to build the command if any of them
 * is empty, and joins them with spaces. parse defers to AcsRegisterParser.parseSuccess.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsConfig;

import java.text.ParseException;

class SetTr069AcsInfoCommand implements ValueCodec {
    public static final String TAG = SetTr069AcsInfoCommand.class.getSimpleName();

    public void register(CommandSession session) {
        //sendcmd 71 othertest tr069test setitmsconn [ACS URL] [ACS User] [ACS Password]
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_SET_TR069ACS_INFO.ordinal();
        command.name = OnuCommand.EG_SET_TR069ACS_INFO.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public <V> V parse(String rsp) throws ParseException {
        return AcsRegisterParser.parseSuccess(rsp);
    }

    @Override
    public String format(Object... params) {
        // The first element after checkArray must be an ItmsConfig, or the cast throws
        // ClassCastException.
        Object[] o = RegexUtils.checkArray(1, params);
        ItmsConfig config = (ItmsConfig) o[0];
        String url = config.getUrl();
        String acsUser = config.getAcsUser();
        String acsPassword = config.getAcsPassword();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(acsUser) || TextUtils.isEmpty(acsPassword)) {
            throw new RuntimeException("参数信息不全");
        }
        // Values are joined with single spaces, with no quoting or escaping. For example, url U,
        // user A and password P give "setitmsconn U A P".
        return String.format("sendcmd 71 othertest tr069test setitmsconn %s %s %s", url, acsUser, acsPassword);
    }

}
