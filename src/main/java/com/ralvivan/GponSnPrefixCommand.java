/*
 * Writes the GPON serial prefix, which setGPONAuthInfo cuts as the first four characters of the
 * full serial. It registers, formats and parses in the same way as the serial-body command, but
 * its text is "setmac 1 2176 <prefix>".
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GponSnPrefixCommand implements ValueCodec {
    public void register(CommandSession commandSender) {
        CommandPrompt command = new CommandPrompt();
        command.type = OnuCommand.G_SET_SN_PREFIX.ordinal(); // 命令的全局唯一标识
        command.name = OnuCommand.G_SET_SN_PREFIX.toString();// 命令的名称
        command.priority = 65536; // 命令的优先级
        command.timeoutMs = 17000; // 超时时间 17s
        command.parser = this;
        commandSender.addCommand(command);
    }

    @Override
    public String format(Object... args) {
        String sn = (String) RegexUtils.checkArray(1, args)[0];
        // Null and "" both throw; "ABCD" gives "setmac 1 2176 ABCD".
        if (TextUtils.isEmpty(sn)) {
            throw new RuntimeException("参数为空sn prefix");
        } else {
            return String.format("setmac 1 2176 %s", sn);
        }
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        return AcsRegisterParser.parseSuccess(response);
    }
}
