/*
 * Registers a command that sends LOID registration credentials through the "loid" tool and checks
 * the reply with parseSuccess.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;

class LoidAuthCommand implements ValueCodec {
    private static final String TAG = LoidAuthCommand.class.getSimpleName();

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_LOID_PWD.ordinal();
            command.name = OnuCommand2.EG_SET_LOID_PWD.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... loidauth2) {
        // The single argument must be a LoidAuthInfo. Any other type throws ClassCastException.
        LoidAuthInfo info = (LoidAuthInfo) RegexUtils.checkArray(1, loidauth2)[0];
        String loid = info.getLoid();
        String pwd = info.getPassword();
        // A null or empty LOID is logged and rejected with RuntimeException, so no command text is
        // produced.
        if (TextUtils.isEmpty(loid)) {
            DebugLogger.logError(TAG, "没有找到设置的loid参数值");
            throw new RuntimeException("没有找到设置的loid参数值");
        }
        // An empty password drops the --password option. With LOID "A1", an empty password gives
        // "loid --loid A1", and password "p" gives "loid --loid A1 --password p".
        if (TextUtils.isEmpty(pwd)) {
            return String.format("loid --loid %s", loid);
        } else {
            return String.format("loid --loid %s --password %s", loid, pwd);
        }
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        return MacParser.parseSuccess(response);
    }
}
