/*
 * Reads the HardwareVersion parameter with an `mdm getpv` query. `parse` returns, as a String, the
 * text after "=" on the first reply line containing "Param value".
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class HardwareVersionCommand implements ValueCodec {

    public void register(CommandSession session) {

        // A null session leaves nothing registered.
        if (session == null) {

        } else {
            final Command cmd=new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_CPE_HARDWAREVERSION.ordinal();
            cmd.name = OnuCommand2.EG_GET_CPE_HARDWAREVERSION.toString();
            cmd.priority = 196608;
            cmd.timeoutMs = 17000;
            cmd.parser = this;
            session.addCommand(cmd);
        }

    }

    @Override
    public String format(Object... objects) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.HardwareVersion";
    }

    @Override
    public <V> V parse(String input) throws ParseException {

        if (!TextUtils.isEmpty(input)) {
            String temp[] = input.split("\r\n");
            for (int i = 0; i < temp.length; i++) {

                if (!TextUtils.isEmpty(temp[i])) {
                    if (temp[i].contains("Param value")) {
                        // Only the first "Param value" line counts. Its value is returned without
                        // checks, so an empty value does not raise.
                        return (V) RegexUtils.splitValueOrEmpty(temp[i], "=");
                    }
                }

            }

        }
        // Thrown for null or empty input, or when no "Param value" line exists.
        throw new ParseException("命令没有返回", 0);
    }
}
