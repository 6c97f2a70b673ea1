/*
 * Reads the operator ID from the PON capability listing. register queues a command with this
 * object as parser, format picks the EPON or GPON capability table from the shared OnuStatus
 * state, and parse copies the OperatorID= value into a fresh DeviceInfo. format reads OnuStatus at
 * call time, so its text follows whatever PON type is recorded then.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

class OperatorCommand
        implements ValueCodec {

    /**
     * 发送命令
     *
     * @param session 贯穿本次所有命令的session
     */
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_DEVICE_INFO_OPERATOR.ordinal();
            command.name = PonCommandType.EG_GET_DEVICE_INFO_OPERATOR.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        // 获取模块ponType，如果是Epon则ponManage为EPON，如果是Gpon则为GPON
        String ponManage = OnuStatus.getInstance().getPonType() == OnuConst.PonType.EPON ? "EPON" : "GPON";
        return String.format("tcapi show %s_Capability", ponManage);
    }


    @Override
    public <V> V parse(String responses) throws ParseException {
        DeviceInfo info = new DeviceInfo();
        if (!TextUtils.isEmpty(responses)) {
            // 处理返回的字符串，获取运营商信息
            String[] split = responses.split("\r\n");
            for (String item : split) {
                if (!TextUtils.isEmpty(item)) {
                    // Only the first line containing OperatorID= is used. If none appears, the
                    // returned DeviceInfo keeps its operator field as constructed.
                    if (item.contains("OperatorID=")) {
                        info.operator = RegexUtils.splitValueOrEmpty(item, "=");
                        // 找到就结束了
                        break;
                    }
                }
            }
        } else {
            throw new ParseException("命令没有返回", 0);
        }
        // The cast to V is unchecked, so a caller expecting anything other than DeviceInfo fails
        // with ClassCastException at its own assignment.
        return (V) info;
    }
}
