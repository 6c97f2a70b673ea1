/*
 * Reads the first voice port's settings from the VoIPBasic_Entry0 table. register queues the
 * "tcapi show" command with this object as parser. parse maps the Enable=, SIP authentication
 * name, password, display name and display number lines onto a new VoIP. Only a null or empty
 * reply throws ParseException.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipBasicEntry0Command
        implements ValueCodec {

    /**
     * 发送命令
     *
     * @param session 贯穿本次所有命令的session
     */
    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_VOIPBASICENTRY0.ordinal();
            command.name = PonCommandType.EG_GET_VOIPBASICENTRY0.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "tcapi show VoIPBasic_Entry0";
    }

    @Override
    public <V> V parse(String responses) throws ParseException {
        VoIP voIP = new VoIP();
        if (!TextUtils.isEmpty(responses)) {
            // 处理返回的字符串，获取第一路语音端口配置
            String[] lines = responses.split("\r\n");
            for (String s : lines) {
                // Blank lines, including those left by consecutive \r\n pairs, are skipped before
                // any prefix test.
                if (TextUtils.isEmpty(s))
                    continue;
                if (s.startsWith("Enable=")) {
                    // Only "Yes", in any letter case, enables the port; "No", "1" or an empty
                    // value all give false.
                    voIP.setVoIPBasicPortEnable("Yes".equalsIgnoreCase(RegexUtils.splitValueOrEmpty(s, "=")));
                } else if (s.startsWith("SIPAuthenticationName=")) {
                    voIP.setVoIPBasicSIPAuthenticationName(RegexUtils.splitValueOrEmpty(s, "="));
                } else if (s.startsWith("SIPPassword=")) {
                    voIP.setVoIPBasicSIPPassword(RegexUtils.splitValueOrEmpty(s, "="));
                } else if (s.startsWith("SIPDisplayName=")) {
                    voIP.setVoIPBasicSIPDisplayName(RegexUtils.splitValueOrEmpty(s, "="));
                } else if (s.startsWith("SIPDisplayNumber=")) {
                    voIP.setVoIPBasicSIPDisplayNumber(RegexUtils.splitValueOrEmpty(s, "="));
                }
            }
        } else {
            throw new ParseException("命令没有返回", 0);
        }
        // Keys absent from the reply leave their VoIP fields as constructed, so this object holds
        // only those first-port settings that were present.
        return (V) voIP;
    }
}
