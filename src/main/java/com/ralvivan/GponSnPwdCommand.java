package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * GPON 密码设置命令
 */
class GponSnPwdCommand implements ValueCodec {
    /**
     * 注册
     *
     * @param commandSender 命令管理对象
     */
    public void register(CommandSession commandSender) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.G_SET_SN_PWD.ordinal(); // 命令的全局唯一标识
        command.name = OnuCommand.G_SET_SN_PWD.toString();// 命令的名称
        command.priority = 65536; // 命令的优先级
        command.timeoutMs = 17000; // 超时时间 17s
        command.parser = this;
        commandSender.addCommand(command);
    }

    @Override
    public String format(Object... args) {
        String pwd = (String) RegexUtils.checkArray(1, args)[0];
        if (TextUtils.isEmpty(pwd)) {
            throw new RuntimeException("参数为空sn pwd");
        } else {
            // The value is trimmed before the length check, so surrounding spaces never reach the
            // device.
            pwd = pwd.trim();
            // Only spaces give the bare command with no value. For example "a" gives
            // "setmac 1 2178 a" and " ab " gives "setmac 1 2178 ab".
            if (pwd.length() > 0) {
                return String.format("setmac 1 2178 %s", pwd);
            } else {
                return "setmac 1 2178";
            }
        }
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        return AcsRegisterParser.parseSuccess(response);
    }
}
