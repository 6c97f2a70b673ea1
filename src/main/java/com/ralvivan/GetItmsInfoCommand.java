/*
 * Runs the same device-info query as GetDeviceInfoCommand but keeps the raw model name,
 * manufacturer OUI, software and hardware versions in an ItmsAuthInfo. Each field is the text
 * after the colon on the row that names it, and fields with no matching row stay unset.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;

import java.text.ParseException;

class GetItmsInfoCommand implements ValueCodec {

    public void register(CommandSession session) {
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_ITMS_INFO.ordinal();
        command.name = OnuCommand.EG_GET_ITMS_INFO.toString();
        command.priority = 196608;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... objs) {
        return "sendcmd 71 pondbg getdevinfo";
    }

    @Override
    public <V> V parse(String in) throws ParseException {
        ItmsAuthInfo info = new ItmsAuthInfo();
        // An empty or null reply throws ParseException instead of returning an empty ItmsAuthInfo.
        if (TextUtils.isEmpty(in)) {
            throw new ParseException("命令没有返回", 0);
        }
        String infosStrs[] = in.split("\r\n");
        // The keys are tested in this order. A row containing several of them sets only the first
        // matching field, and a repeated key overwrites the earlier value.
        for (String row : infosStrs) {
            // modelName
            if (row.contains("ModelName")) {
                info.modelName = RegexUtils.splitValueOrEmpty(row, ":");
            } else if (row.contains("ManufacturerOUI")) {
                info.manufacturerOUI = RegexUtils.splitValueOrEmpty(row, ":");
            } else if (row.contains("SoftwareVersion")) {
                info.softwareVersion = RegexUtils.splitValueOrEmpty(row, ":");
            } else if (row.contains("HardwareVersion")) {
                info.hardwareVersion = RegexUtils.splitValueOrEmpty(row, ":");
            }
        }
        return (V) info;
    }


}
