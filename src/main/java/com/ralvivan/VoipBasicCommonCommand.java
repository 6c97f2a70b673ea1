/*
 * Reads the shared VoIP settings from the VoIPBasic_Common table into a new VoIP. register queues
 * the "tcapi show" command with this object as parser, and parse matches each Key=value line by
 * prefix. It stores server and proxy addresses as strings, ports as ints and the signalling
 * protocol as a VoIPCommon.SIPProtocol. A null or empty reply throws ParseException, and an
 * unparsable port throws NumberFormatException.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

class VoipBasicCommonCommand
        implements ValueCodec {

    /**
     * 发送命令
     *
     * @param session 贯穿本次所有命令的session
     */
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_VOIPBASICCOMMON.ordinal();
            command.name = PonCommandType.EG_GET_VOIPBASICCOMMON.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "tcapi show VoIPBasic_Common";
    }

    @Override
    public <V> V parse(String responses) throws ParseException {
        VoIP voIP = new VoIP();
        if (!TextUtils.isEmpty(responses)) {
            // 处理返回的字符串，获取VoIP基本公共配置
            String[] lines = responses.split("\r\n");
            for (String s : lines) {
                if (TextUtils.isEmpty(s))
                    continue;
                // The prefixes include the "=", so "RegistrarServerPort=5060" does not start with
                // "RegistrarServer=" and reaches its own branch. There is no break, so a repeated
                // key overwrites the earlier value.
                if (s.startsWith("RegistrarServer=")) {
                    voIP.setVoIPBasicRegistrarServer(RegexUtils.splitValueOrEmpty(s, "="));
                } else if (s.startsWith("RegistrarServerPort=")) {
                    // splitValue supplies "5060" as the fallback text for the port. A value that
                    // is not an integer makes Integer.parseInt throw NumberFormatException out of
                    // parse.
                    voIP.setVoIPBasicRegistrarServerPort(Integer.parseInt(RegexUtils.splitValue(s, "=", "5060")));
                } else if (s.startsWith("SIPProxyAddr=")) {
                    voIP.setVoIPBasicSIPProxyAddr(RegexUtils.splitValueOrEmpty(s, "="));
                } else if (s.startsWith("SIPProxyPort=")) {
                    voIP.setVoIPBasicSIPProxyPort(Integer.parseInt(RegexUtils.splitValue(s, "=", "5060")));
                } else if (s.startsWith("SIPOutboundProxyAddr=")) {
                    voIP.setVoIPBasicSIPOutboundProxyAddr(RegexUtils.splitValueOrEmpty(s, "="));
                } else if (s.startsWith("SIPOutboundProxyPort=")) {
                    voIP.setVoIPBasicSIPOutboundProxyPort(Integer.parseInt(RegexUtils.splitValue(s, "=", "5060")));
                } else if (s.startsWith("SIPPrePrxServer=")) {
                    voIP.setVoIPBasicSIPPrePrxServer(RegexUtils.splitValueOrEmpty(s, "="));
                } else if (s.startsWith("SIPProtocol=")) {
                    String value = RegexUtils.splitValueOrEmpty(s, "=");
                    VoIPCommon.SIPProtocol protocol = VoIPCommon.SIPProtocol.SIP;
                    // IMSSIP is tested before SIP because "IMSSIP" also contains "SIP"; in the
                    // other order it would be reported as plain SIP. A value matching none of the
                    // three, such as an empty one, keeps the SIP default.
                    if (value.contains("IMSSIP")) {
                        protocol = VoIPCommon.SIPProtocol.IMSSIP;
                    } else if (value.contains("SIP")) {
                        protocol = VoIPCommon.SIPProtocol.SIP;
                    } else if (value.contains("H.248")) {
                        protocol = VoIPCommon.SIPProtocol.H248;
                    }
                    voIP.setVoIPSIPProtocol(protocol);
                }
            }
        } else {
            throw new ParseException("命令没有返回", 0);
        }
        // The cast to V is unchecked, so callers must take the result as VoIP.
        return (V) voIP;
    }
}
