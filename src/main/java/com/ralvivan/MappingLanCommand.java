/*
 * Finds which LAN port name the device maps. It sends sh, bs /b/e port and exit as one CRLF-joined
 * string, then reads the index : lan line from the reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 映射LAN口号
 */
class MappingLanCommand implements ValueCodec {

    /**
     * 分发命令
     */
    public void register(CommandSession session) {
        if (session != null) {
            PromptCommand cmd = new PromptCommand();
            cmd.type = OnuCommand2.EG_GET_MAPPING_LAN.ordinal();
            cmd.name = OnuCommand2.EG_GET_MAPPING_LAN.toString();
            cmd.priority = 3 << 16; // 优先级为3
            cmd.timeoutMs = 17000;
            cmd.parser = this;
            session.addCommand(cmd);
        }
    }

    @Override
    public String format(Object... arg) {
        return "sh\r\nbs /b/e port\r\nexit\r\n";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        // This default is used for a null or empty reply or when no line matches, so parse returns
        // lan0 instead of throwing ParseException.
        String mappingLan = "lan0";
        if (!TextUtils.isEmpty(response)) {
            String[] results = response.split("\r\n");
            for (String line : results) {
                if (line.contains("index : lan")) {
                    // The first matching line wins, and surrounding whitespace is trimmed from the
                    // value.
                    mappingLan = RegexUtils.splitValueOrEmpty(line, ":").trim();
                    break;
                }

            }
        }
        return (V) mappingLan;
    }

}
