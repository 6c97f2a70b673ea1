/*
 * Runs the device-info query and builds a DeviceInfo from its CRLF-separated "key: value" rows. It
 * takes the PON type from the model name and the operator from the final dot segment of the
 * software version. Rows that match no key are ignored, and a later matching row overwrites an
 * earlier one.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

class GetDeviceInfoCommand implements ValueCodec {

    public void register(CommandSession session) {
        Command command = new CommandPrompt();
        command.type = OnuCommand.EG_GET_DEVICE_INFO.ordinal();
        command.name = OnuCommand.EG_GET_DEVICE_INFO.toString();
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
        DeviceInfo info = new DeviceInfo();
        // An empty or null reply is a ParseException at offset 0, not an empty DeviceInfo.
        if (TextUtils.isEmpty(in)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Splits only on "\r\n", so a reply that uses bare "\n" stays as one row and can match
        // only the first key found in it.
        String infosStrs[] = in.split("\r\n");
        for (String row : infosStrs) {
            // modelName
            if (row.contains("ModelName")) {
                String str = RegexUtils.splitValueOrEmpty(row, ":");
                // Any model name without "X460", including an empty value, is treated as GPON.
                if (str.contains("X460")) {
                    info.ponType = OnuConst.PonType.EPON;
                } else {
                    info.ponType = OnuConst.PonType.GPON;
                }
            } else if (row.contains("SoftwareVerExtent")) {
                String str = RegexUtils.splitValueOrEmpty(row, ":");
                info.extendVersion = str;
            } else if (row.contains("SoftwareVersion")) {
                String str = RegexUtils.splitValueOrEmpty(row, ":");
                // Takes the text from the last dot onwards. For example, "V1.2.40" gives ".40",
                // which maps to CUCC. A version with no dot leaves operator unset. Because
                // contains is used, ".100" also matches ".10".
                int i = str.lastIndexOf(".");
                // the last version segment identifies the operator
                if (i > -1) {
                    String province = str.substring(i);
                    if (province.contains(".10")) {
                        info.operator = AreaCodeInfo.Operator.CTCC.name();
                    } else if (province.contains(".40")) {
                        info.operator = AreaCodeInfo.Operator.CUCC.name();
                    } else if (province.contains(".60")) {
                        info.operator = AreaCodeInfo.Operator.CMCC.name();
                    } else if (province.contains(".20")) {
                        info.operator = "SFU";
                    } else {
                        info.operator = "UNKNOWN";
                    }
                }

            }
        }
        return (V) info;
    }


}
