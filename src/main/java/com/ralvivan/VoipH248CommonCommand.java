/*
 * Registers a command that dumps the common H.248 VoIP settings and parses its key=value lines
 * into a new VoIP bean. Each line is matched by its key prefix and copied into the matching field;
 * blank and unknown lines are skipped, and an empty reply is a parse error.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipH248CommonCommand implements ValueCodec {


    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_VOIPH248_COMMON.ordinal();
            command.name = PonCommandType.EG_GET_VOIPH248_COMMON.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... paras) {
        return "tcapi show VoIPH248_Common";
    }

    @Override
    public <V> V parse(String result) throws ParseException {
        VoIP voip = new VoIP();

        if (TextUtils.isEmpty(result)) {
            throw new ParseException("命令没有返回", 0);
        }
        // startsWith with the trailing equals sign keeps the keys apart: a
        // MediaGatewayControlerPort line does not match MediaGatewayControler=, and
        // SBMediaGatewayControler lines never start with MediaGatewayControler.
        String infos[] = result.split("\r\n");
        for (String info : infos) {
            if (TextUtils.isEmpty(info)) continue;
            if (info.startsWith("DeviceID=")) {
                voip.setVoIPH248DeviceID(RegexUtils.splitValueOrEmpty(info, "="));
            } else if (info.startsWith("MediaGatewayPort=")) {
                // Port fields use "2944" when splitValue falls back to its default; a non-numeric
                // value makes Integer.parseInt throw NumberFormatException, which is unchecked and
                // not a ParseException.
                voip.setVoIPH248MGPort(Integer.parseInt(RegexUtils.splitValue(info, "=", "2944")));
            } else if (info.startsWith("MediaGatewayControler=")) {
                voip.setVoIPH248MGControler(RegexUtils.splitValueOrEmpty(info, "="));
            } else if (info.startsWith("MediaGatewayControlerPort=")) {
                voip.setVoIPH248MGControlerPort(Integer.parseInt(RegexUtils.splitValue(info, "=", "2944")));
            } else if (info.startsWith("SBMediaGatewayControler=")) {
                voip.setVoIPH248SBMGControler(RegexUtils.splitValueOrEmpty(info, "="));
            } else if (info.startsWith("SBMediaGatewayControlerPort=")) {
                voip.setVoIPH248SBMGControlerPort(Integer.parseInt(RegexUtils.splitValue(info, "=", "2944")));
            } else if (info.startsWith("EphemeralTermIDUniform=")) {
                // True only for a value of 1; any other value, including empty, gives false.
                voip.setVoIPH248EphemeralTermIDUniform("1".equalsIgnoreCase(RegexUtils.splitValueOrEmpty(info, "=")));
            } else if (info.startsWith("EphemeralTermIDNum=")) {
                voip.setVoIPH248EphemeralTermIDNum(Integer.parseInt(RegexUtils.splitValue(info, "=", "2944")));
            }
        }

        return (V) voip;
    }

}
