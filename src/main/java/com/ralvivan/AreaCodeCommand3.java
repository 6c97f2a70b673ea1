/*
 * Queues a command that displays the operation flag and maps its value to an AreaCodeInfo.AreaCode
 * region. Only the first OperationFlag= line is used. An empty value, or one that matches no known
 * region, gives Common. A reply with no such line throws ParseException.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.text.ParseException;

class AreaCodeCommand3 implements ValueCodec{

    public void register(CommandSession commandSession) {
        if(commandSession!=null){
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_AREA_CODE.ordinal();
            command.name = PonCommandType.EG_GET_AREA_CODE.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "prolinecmd operationflag display";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        if(!TextUtils.isEmpty(s)){
            for (String str : s.split("\r\n")) {
                if (!TextUtils.isEmpty(str) && str.contains("OperationFlag=")) {
                    // The value is compared, ignoring case, with each constant's toString(); for
                    // example "hebei" matches HeBei when that constant's toString() is "HeBei".
                    String columnValue = RegexUtils.splitValueOrEmpty(str,"=");
                    if(TextUtils.isEmpty(columnValue)){
                        return (V) AreaCodeInfo.AreaCode.Common;
                    } else if (AreaCodeInfo.AreaCode.YunNan.toString().equalsIgnoreCase(columnValue)) {
                        return (V) AreaCodeInfo.AreaCode.YunNan;
                    }
                    else if (AreaCodeInfo.AreaCode.HeBei.toString().equalsIgnoreCase(columnValue)) {
                        return (V) AreaCodeInfo.AreaCode.HeBei;
                    }
                    else if (AreaCodeInfo.AreaCode.JiLin.toString().equalsIgnoreCase(columnValue)) {
                        return (V) AreaCodeInfo.AreaCode.JiLin;
                    }
                    else{
                        return (V) AreaCodeInfo.AreaCode.Common;
                    }
                }
            }
        }
        // Reached for an empty reply or when no line contains OperationFlag=; the error offset is
        // always 0.
        throw new ParseException("命令没有返回", 0);
    }
}
