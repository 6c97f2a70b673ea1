/*
 * Reads the device's province setting over an `mdm getpv` query and turns the reply into an
 * `AreaCodeInfo`. `register` adds a `PromptCommand` that names this object as its parser, so the
 * session takes the command text from `format` and hands the reply to `parse`. `parse` starts from
 * the Common area code with CTCC as operator and changes only the area, and only for three
 * recognized province names.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.text.ParseException;

class AreaCodeCommand implements ValueCodec {

    public void register(CommandSession session) {

        // A null session is ignored and nothing is registered.
        if (session == null) {

        } else {
            Command cmd = new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_AREA_CODE.ordinal();
            cmd.name = OnuCommand2.EG_GET_AREA_CODE.toString();
            cmd.priority = 196608;
            cmd.timeoutMs = 17000;
            cmd.parser = this;
            session.addCommand(cmd);
        }

    }

    @Override
    public String format(Object... objects) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.Province";
    }

    @Override
    public <V> V parse(String input) throws ParseException {

        final AreaCodeInfo areaCodeInfo = new AreaCodeInfo();
        areaCodeInfo.setAreaCode(AreaCodeInfo.AreaCode.Common);

        //运营商固定为电信
        areaCodeInfo.setOperator(AreaCodeInfo.Operator.CTCC);

        if (!TextUtils.isEmpty(input)) {
            // An "Invalid fullpath" reply returns the defaults, Common and CTCC, instead of
            // failing.
            if (input.contains("Invalid fullpath")) {
                return (V) areaCodeInfo;
            }
            String temp[] = input.split("\r\n");
            for (int i = 0; i < temp.length; i++) {

                if (!TextUtils.isEmpty(temp[i])) {
                    if (temp[i].contains("Param value")) {
                        final String areaCodeString = RegexUtils.splitValueOrEmpty(temp[i], "=");

                        // Only the first "Param value" line is used. The value is compared to each
                        // constant's string form ignoring case, and an empty or unmatched value
                        // still returns Common.
                        if (!TextUtils.isEmpty(areaCodeString)) {
                            if (AreaCodeInfo.AreaCode.YunNan.toString().equalsIgnoreCase(areaCodeString)) {
                                areaCodeInfo.setAreaCode(AreaCodeInfo.AreaCode.YunNan);
                            } else if (AreaCodeInfo.AreaCode.HeBei.toString().equalsIgnoreCase(areaCodeString)) {
                                areaCodeInfo.setAreaCode(AreaCodeInfo.AreaCode.HeBei);
                            } else if (AreaCodeInfo.AreaCode.JiLin.toString().equalsIgnoreCase(areaCodeString)) {
                                areaCodeInfo.setAreaCode(AreaCodeInfo.AreaCode.JiLin);
                            }
                        }
                        return (V) areaCodeInfo;
                    }
                }
            }

        }

        // Reached when the input is null or empty, or when no line contains "Param value".
        throw new ParseException("命令没有返回", 0);
    }
}
