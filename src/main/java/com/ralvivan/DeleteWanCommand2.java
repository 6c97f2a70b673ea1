package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

/**
 * 按序号删除WAN：prolinecmd wandelete ifindex N，输出含 Warning: 为失败
 */
class DeleteWanCommand2 implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_DEL_WAN_INSTANCE.ordinal();
        command.name = PonCommandType.EG_DEL_WAN_INSTANCE.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        Wan wan = (Wan) RegexUtils.checkArray(1, values)[0];
        if (wan == null) {
            throw new IllegalStateException();
        }
        return String.format("prolinecmd wandelete ifindex %s", wan.getIndex());
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        if (TextUtils.isEmpty(content)) {
            throw new ParseException("命令没有返回", 0);
        }
        return content.contains("Warning:") ? (V) Wan.ErrorNO.FAIL : (V) Wan.ErrorNO.SUCCESS;
    }
}
