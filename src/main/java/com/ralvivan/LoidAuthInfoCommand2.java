/*
 * Registers a command that reads the LOID authentication settings and turns the reply into a
 * LoidAuthInfo. format picks the EPON or GPON table from the PON type held by OnuStatus, and parse
 * scans the reply line by line for the LOID and password keys.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

class LoidAuthInfoCommand2 implements ValueCodec {


    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_XPON_LOID_AUTH_INFO.ordinal();
            command.name = PonCommandType.EG_GET_XPON_LOID_AUTH_INFO.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... paras) {
        // Any PON type other than EPON reads the GPON table.
        return String.format("tcapi show %s_LOIDAuth", OnuStatus.getInstance().getPonType() == OnuConst.PonType.EPON ? "EPON" : "GPON");
    }

    @Override
    public <V> V parse(String result) throws ParseException {
        LoidAuthInfo loidAuthInfo = new LoidAuthInfo();

        // An empty or null reply is a parse error at offset 0 rather than an empty result.
        if (TextUtils.isEmpty(result)) {
            throw new ParseException("命令没有返回", 0);
        }

        String infos[] = result.split("\r\n");
        if (infos.length <= 0) {
            return (V) loidAuthInfo;
        }
        // Lines are matched by substring, so the plain and the 0-suffixed key both fill the same
        // field, and when several lines match the last one wins. Lines with neither key are
        // ignored, leaving those fields at the bean's defaults.
        for (String info : infos) {
            if (info.contains("LOID=") || info.contains("LOID0=")) {
                loidAuthInfo.setLoid(RegexUtils.splitValueOrEmpty(info, "="));
            } else if (info.contains("Password=") || info.contains("Password0=")) {
                loidAuthInfo.setPassword(RegexUtils.splitValueOrEmpty(info, "="));
            }
        }
        return (V) loidAuthInfo;
    }

}
