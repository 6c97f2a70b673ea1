/*
 * Registers a command, with a 17000 ms timeout and priority 196608, that sets the LOID password.
 * format() picks the epon or gpon prolinecmd from the current PON type and passes the password
 * single-quoted, and CommandResultParser.parse judges the output.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class SetXponLoidAuthInfoPwd implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_SET_XPON_LOID_AUTH_INFO_PWD.ordinal();
            command.name = PonCommandType.EG_SET_XPON_LOID_AUTH_INFO_PWD.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }

    }

    @Override
    public <V> V parse(String value) throws ParseException {
        return CommandResultParser.parse(value);
    }

    /**
     * prolinecmd eponloidpwd set &lt;password&gt;
     */
    @Override
    public String format(Object... args) {
        Object[] objs = RegexUtils.checkArray(1, args);
        String loidPwd = (String) objs[0];
        // A null or empty password stops formatting with a RuntimeException.
        if (TextUtils.isEmpty(loidPwd)) {
            throw new RuntimeException("没有找到设置的loid参数值");
        }
        // Any PON type other than EPON uses the gpon form; example: EPON with password p'q gives
        // prolinecmd eponloidpwd set 'p'\''q'.
        return String.format("prolinecmd %sloidpwd set %s",
                OnuStatus.getInstance().getPonType() == OnuConst.PonType.EPON ? "epon" : "gpon", quoteArg(loidPwd));
    }

    /**
     * Single-quotes the value and rewrites each embedded quote as '\''.
     */
    private static String quoteArg(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
