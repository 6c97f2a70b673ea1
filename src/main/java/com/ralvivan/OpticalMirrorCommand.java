/*
 * Builds a three-line script that enters a shell, mirrors wan0's received and transmitted traffic
 * to the given LAN port index, and exits. The device output is not examined.
 */
package com.ralvivan;

import java.text.ParseException;
import java.util.Locale;

class OpticalMirrorCommand implements ValueCodec {
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new PromptCommand();
            command.type = OnuCommand2.EG_SET_OPTICAL_MAPPING_TO_LAN.ordinal();
            command.name = OnuCommand2.EG_SET_OPTICAL_MAPPING_TO_LAN.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... to) {
        Object[] args = RegexUtils.checkArray(1, to);
        String toLan = (String) args[0];
        // Locale.ENGLISH keeps formatting independent of the default locale. The one argument
        // fills both placeholders, so "lan1" yields
        // rx_dst_port={port/index=lan1},tx_dst_port={port/index=lan1}.
        return String.format(
                Locale.ENGLISH,
                "sh\r\n" +
                        "bs /b/c port/index=wan0 mirror_cfg={rx_dst_port={port/index=%s},tx_dst_port={port/index=%s}}\r\n" +
                        "exit\r\n",
                toLan,
                toLan
        );
    }

    /**
     * 不解析命令输出，直接返回SUCCESS字符串
     */
    @Override
    public <V> V parse(String response) throws ParseException {
        return MacParser.parseSuccess("SUCCESS");
    }
}
