package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 查询ONU当前的PON类型：tcapi get XPON_LinkCfg Mode，Mode 1 为 GPON，2 为 EPON
 */
class CheckPonTypeCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_CHECK_PON_TYPE.ordinal();
        command.name = PonCommandType.EG_CHECK_PON_TYPE.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        return "tcapi get XPON_LinkCfg Mode";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        if (TextUtils.isEmpty(content)) {
            throw new ParseException("命令没有返回", 0);
        }
        // tcapi get 只输出值：1 为 GPON，2 为 EPON
        for (String line : content.split("\r\n")) {
            String mode = line.trim();
            if ("1".equals(mode)) {
                return (V) OnuConst.PonType.GPON;
            } else if ("2".equals(mode)) {
                return (V) OnuConst.PonType.EPON;
            }
        }
        throw new ParseException("解析失败-->" + content, 0);
    }
}
