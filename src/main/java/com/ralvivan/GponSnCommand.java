/*
 * Writes the GPON serial-number body to the ONU. register adds a CommandPrompt to a
 * CommandSession, with this object as its codec. format builds the text "setmac 1 2177 <sn>" from
 * the one argument, and parse passes the reply to AcsRegisterParser.parseSuccess.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * GPON SN 设置命令
 */
class GponSnCommand implements ValueCodec {
    private static final String TAG = GponSnCommand.class.getSimpleName();

    /**
     * 注册
     *
     * @param commandSender 命令管理对象
     */
    public void register(CommandSession commandSender) {
        CommandPrompt command = new CommandPrompt();
        // The ordinal is the key that the controller passes to findCommand, so it must stay
        // G_SET_SN for setGPONAuthInfo to reach this codec.
        command.type = OnuCommand.G_SET_SN.ordinal(); // 命令的全局唯一标识
        command.name = OnuCommand.G_SET_SN.toString();// 命令的名称
        command.priority = 65536; // 命令的优先级
        command.timeoutMs = 17000; // 超时时间 17s
        command.parser = this;
        commandSender.addCommand(command);
    }

    @Override
    public String format(Object... args) {
        String sn = (String) RegexUtils.checkArray(1, args)[0];
        // Null and "" both throw, so no command is built without a value; "12345678" gives "setmac
        // 1 2177 12345678".
        if (TextUtils.isEmpty(sn)) {
            throw new RuntimeException("没有找到设置的gpon sn参数值");
        } else {
            return String.format("setmac 1 2177 %s", sn);
        }
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        return AcsRegisterParser.parseSuccess(response);
    }
}
