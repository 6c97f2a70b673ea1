/*
 * Collects software version details from swversion into a DeviceInfo. register adds a priority-3
 * PromptCommand for EG_GET_DEV_INFO. parse scans every CRLF line and fills three fields: the PON
 * type from the Customer Version line, extendVersion from Build Timestamp and hardwareVersion from
 * Hardware Version.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

class SwVersionCommand implements ValueCodec {

    private static final String logTag = SwVersionCommand.class.getSimpleName();

    /**
     * 分发命令
     */
    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand cmd = new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_DEV_INFO.ordinal();
            cmd.name = OnuCommand2.EG_GET_DEV_INFO.toString();
            cmd.priority = 3 << 16; // 优先级为3
            cmd.parser = this;
            session.addCommand(cmd);
        }
    }

    @Override
    public String format(Object... arg) {
        return "swversion";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }

        // GPON is the default, and it stays when the Customer Version line is absent or has
        // neither -11G- nor -11E-.
        OnuConst.PonType type = OnuConst.PonType.GPON;
        String extendVersion = null;
        String hardwareVersion = null;

        String[] results = response.split("\r\n");
        // There is no break, so later lines overwrite earlier values; missing lines leave
        // extendVersion and hardwareVersion null.
        for (String line : results) {

            // Because of the else-if chain, a line is read only for the first label it contains,
            // in the order Customer Version, Build Timestamp, Hardware Version.
            if (line.contains("Customer Version")) {
                if (line.contains("-11G-")) {
                    type = OnuConst.PonType.GPON;
                } else if (line.contains("-11E-")) {
                    type = OnuConst.PonType.EPON;
                }
            } else if (line.contains("Build Timestamp")) {
                extendVersion = RegexUtils.splitValueOrEmpty(line, ":");
            } else if (line.contains("Hardware Version")) {
                hardwareVersion = MacParser.splitValueOrEmpty(line, ":");
            }
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.ponType = type;
        deviceInfo.extendVersion = extendVersion;
        deviceInfo.hardwareVersion = hardwareVersion;

        return (V) deviceInfo;
    }

}
