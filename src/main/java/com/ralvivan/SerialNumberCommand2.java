/*
 * Fetches the device serial number with a fixed tcapi get command. register queues it with this
 * object as parser, and parse returns the first reply line made only of uppercase letters and
 * digits as a String. It throws ParseException when the reply is empty or no line qualifies.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SerialNumberCommand2
        implements ValueCodec {

    /**
     * 发送命令
     *
     * @param session 贯穿本次所有命令的session
     */
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_DEVICE_INFO_SERIALNM.ordinal();
            command.name = PonCommandType.EG_GET_DEVICE_INFO_SERIALNM.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "tcapi get DeviceInfo_devParaDynamic SerialNum";
    }

    @Override
    public <V> V parse(String responses) throws ParseException {
        if (!TextUtils.isEmpty(responses)) {
            // 处理返回的字符串，获取序列号
            String[] split = responses.split("\r\n");
            String match;
            for (String s : split) {
                // A line qualifies only if the whole of it consists of A-Z and 0-9, so "ABCD1234"
                // is returned while a line with spaces or an equals sign is passed over.
                match = RegexUtils.findFirstMatch(s, "^[A-Z0-9]+$");
                if (!TextUtils.isEmpty(match)) {
                    return (V) match;
                }
            }
            // A non-empty reply holding no qualifying line ends in the same ParseException as an
            // empty one.
            throw new ParseException("命令没有返回", 0);
        } else {
            throw new ParseException("命令没有返回", 0);
        }
    }
}
