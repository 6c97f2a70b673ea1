/*
 * Registers a command, with a 17000 ms timeout and priority 196608, that sets the LOID. format()
 * picks the epon or gpon form of the prolinecmd from the current PON type and passes the LOID
 * single-quoted. CommandResultParser.parse judges the output.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class SetXponLoidAuthInfoLoid implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_SET_XPON_LOID_AUTH_INFO_LOID.ordinal();
            command.name = PonCommandType.EG_SET_XPON_LOID_AUTH_INFO_LOID.toString();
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
     * prolinecmd eponloid set &lt;loid&gt;
     */
    @Override
    public String format(Object... args) {
        Object[] objs = RegexUtils.checkArray(1, args);
        String loid = (String) objs[0];
        // A null or empty LOID stops formatting with a RuntimeException.
        if (TextUtils.isEmpty(loid)) {
            throw new RuntimeException("没有找到设置的loid参数值");
        }
        // Any PON type other than EPON uses the gpon form; example: GPON with LOID ab gives
        // prolinecmd gponloid set 'ab'.
        return String.format("prolinecmd %sloid set %s",
                OnuStatus.getInstance().getPonType() == OnuConst.PonType.EPON ? "epon" : "gpon", quoteArg(loid));
    }

    /**
     * Single-quotes the value and turns each embedded quote into '\'' so the shell keeps it
     * literal.
     */
    private static String quoteArg(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
