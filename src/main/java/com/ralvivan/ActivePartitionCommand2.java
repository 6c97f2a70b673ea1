package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 选择启动的配置文件(GPON / EPON)，成功时输出含 writeflash
 */
class ActivePartitionCommand2 implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_ACTIVE_PARTITION.ordinal();
        command.name = PonCommandType.EG_ACTIVE_PARTITION.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        OnuConst.PonType ponType = (OnuConst.PonType) RegexUtils.checkArray(1, values)[0];
        switch (ponType) {
            case GPON:
                return "prolinecmd romfileselect set ctromfile_gpon.cfg";
            case EPON:
                return "prolinecmd romfileselect set ctromfile_epon.cfg";
            default:
                throw new RuntimeException("不知道激活哪个PON");
        }
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        if (TextUtils.isEmpty(content)) {
            throw new ParseException("命令没有返回", 0);
        }
        return content.contains("writeflash") ? CommandResultParser.<V>trueValue() : CommandResultParser.<V>falseValue();
    }
}
