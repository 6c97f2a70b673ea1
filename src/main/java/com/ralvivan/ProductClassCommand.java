/*
 * Reads the ProductClass parameter with an `mdm getpv` query. `parse` returns, as a String, the
 * text after "=" on the first reply line containing "Param value".
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

class ProductClassCommand implements ValueCodec {

    public void register(CommandSession session) {

        // A null session is skipped and nothing is registered.
        if (session == null) {

        } else {
            Command cmd=new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_CPE_PRODUCTCLASS.ordinal();
            cmd.name = OnuCommand2.EG_GET_CPE_PRODUCTCLASS.toString();
            cmd.priority = 196608;
            cmd.timeoutMs = 17000;
            cmd.parser = this;
            session.addCommand(cmd);
        }

    }

    @Override
    public String format(Object... objects) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.ProductClass";
    }

    @Override
    public <V> V parse(String input) throws ParseException {
        final HashMap<String, String> map = new HashMap<String, String>();

        if (!TextUtils.isEmpty(input)) {
            String temp[] = input.split("\r\n");
            for (int i = 0; i < temp.length; i++) {

                if (!TextUtils.isEmpty(temp[i])) {
                    if (temp[i].contains("Param value")) {
                        // The scan ends at the first matching line. The extracted value goes back
                        // unchecked, so an empty string does not raise.
                        return (V) RegexUtils.splitValueOrEmpty(temp[i], "=");
                    }
                }
            }


        }
        // Thrown for null or empty input, or when no "Param value" line appears.
        throw new ParseException("命令没有返回", 0);
    }
}
