/*
 * Reads the SIP domain from the VoIPAdvanced_Common table. register queues a "tcapi show" command
 * with this object as parser, and parse returns a new VoIP holding just the SIPDomain= value. It
 * throws ParseException on a null or empty reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipAdvancedCommand
        implements ValueCodec {

    /**
     * 发送命令
     *
     * @param session 贯穿本次所有命令的session
     */
    public void register(CommandSession session) {
        // A null session is ignored, so no command is queued and nothing is thrown.
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_VOIPADVANCEDCOMMON.ordinal();
            command.name = PonCommandType.EG_GET_VOIPADVANCEDCOMMON.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "tcapi show VoIPAdvanced_Common";
    }

    @Override
    public <V> V parse(String responses) throws ParseException {
        VoIP voIP = new VoIP();
        if (!TextUtils.isEmpty(responses)) {
            // 处理返回的字符串，获取SIP域名
            String[] lines = responses.split("\r\n");
            for (String s : lines) {
                if (TextUtils.isEmpty(s))
                    continue;
                // The key must start the line, and only the first SIPDomain= line is used. If
                // there is none, the VoIP object is returned without a domain set.
                if (s.startsWith("SIPDomain=")) {
                    voIP.setVoIPAdvancedSIPDomain(RegexUtils.splitValueOrEmpty(s, "="));
                    break;
                }
            }
        } else {
            throw new ParseException("命令没有返回", 0);
        }
        return (V) voIP;
    }
}
