/*
 * Registers the TR-069 connection-request credentials write. It builds the command from an
 * ItmsConfig's request user and password, and AcsRegisterParser.parseSuccess checks the reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsConfig;

import java.text.ParseException;

class SetTr069RequestInfoCommand implements ValueCodec {
    public static final String TAG = SetTr069RequestInfoCommand.class.getSimpleName();

    public void register(CommandSession session) {
        //sendcmd 71 othertest tr069test setitmsconnrequest [Request_Username] [Request_Password]
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_SET_TR069REQUEST_INFO.ordinal();
        command.name = OnuCommand.EG_SET_TR069REQUEST_INFO.toString();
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
        // params is indexed directly, without RegexUtils.checkArray. A call with no arguments
        // throws ArrayIndexOutOfBoundsException, and a first element that is not an ItmsConfig
        // throws ClassCastException.
        ItmsConfig config = (ItmsConfig) params[0];
        String requestUser = config.getRequestUser();
        String requestPassword = config.getRequestPassword();
        // Both credentials must be non-empty, or RuntimeException is thrown. For example, user u
        // and password p yield "setitmsconnrequest u p".
        if (TextUtils.isEmpty(requestUser) || TextUtils.isEmpty(requestPassword)) {
            throw new RuntimeException("参数信息不全");
        }
        return String.format("sendcmd 71 othertest tr069test setitmsconnrequest %s %s", requestUser, requestPassword);
    }

}
