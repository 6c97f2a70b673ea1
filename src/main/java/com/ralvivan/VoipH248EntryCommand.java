/*
 * Registers a command that dumps the first H.248 VoIP entry and copies only its physical
 * termination ID into a new VoIP bean; an empty reply is a parse error.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipH248EntryCommand implements ValueCodec {


    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_VOIPH248_ENTRY0.ordinal();
            command.name = PonCommandType.EG_GET_VOIPH248_ENTRY0.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... paras) {
        return "tcapi show VoIPH248_Entry0";
    }

    @Override
    public <V> V parse(String result) throws ParseException {
        VoIP voip = new VoIP();

        if (TextUtils.isEmpty(result)) {
            throw new ParseException("命令没有返回", 0);
        }
        String infos[] = result.split("\r\n");
        // Stops at the first PhysicalTermID line, so any later line with that key is ignored;
        // without such a line the bean comes back with that field at its default.
        for (String info : infos) {
            if (TextUtils.isEmpty(info)) continue;
            if (info.startsWith("PhysicalTermID=")) {
                voip.setVoIPH248PhysicalTermID(RegexUtils.splitValueOrEmpty(info, "="));
                break;
            }
        }

        return (V) voip;
    }

}
