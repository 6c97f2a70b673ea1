/*
 * Reports whether the optical link is up by running "tcapi show XPON". register queues the command
 * with this object as parser, and parse scans the reply for LinkSta lines and reduces them to a
 * Boolean.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class OpticalStateCommand
        implements ValueCodec {

    /**
     * 发送命令
     *
     * @param session 贯穿本次所有命令的session
     */
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_OPTICAL_STATE.ordinal();
            command.name = PonCommandType.EG_GET_OPTICAL_STATE.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "tcapi show XPON";
    }

    @Override
    public <V> V parse(String responses) throws ParseException {
        if (!TextUtils.isEmpty(responses)) {
            // 处理返回的字符串，获取光链路状态
            String[] split = responses.split("\r\n");
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    if (s.contains("LinkSta")) {
                        String linkSta = CommandResultParser.extractValue(s);
                        if (!TextUtils.isEmpty(linkSta)) {
                            // Any LinkSta value containing a 0 digit, such as "0", ends the scan
                            // at once with FALSE; later lines are not examined.
                            if (linkSta.contains("0")) {
                                return (V) Boolean.FALSE;
                            }
                        }
                    }
                }

            }
            // TRUE results whenever no LinkSta line carries a 0, including a reply with no LinkSta
            // line at all.
            return (V) Boolean.TRUE;
        } else {
            throw new ParseException("命令没有返回", 0);
        }
    }
}
