/*
 * Registers a command that reads the status of the first VoIP entry and maps the reply text to a
 * VoIPCommon.VoipStatus value.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

class VoipStatusCommand implements ValueCodec {


    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_VOIP_STATUS.ordinal();
            command.name = PonCommandType.EG_GET_VOIP_STATUS.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... paras) {
        return "tcapi get InfoVoIP_Entry0 Status";
    }

    @Override
    public <V> V parse(String result) throws ParseException {

        // initializing is the result whenever a non-empty reply matches none of the known words.
        VoIPCommon.VoipStatus status = VoIPCommon.VoipStatus.initializing;

        if (TextUtils.isEmpty(result)) {
            throw new ParseException("命令没有返回", 0);
        }
        // Words are tested as case-sensitive substrings in this order and the first match wins, so
        // a reply containing both Up and Error gives up, and Status=Disabled gives disabled.
        if (result.contains("Up")) {
            status = VoIPCommon.VoipStatus.up;
        } else if (result.contains("Initializing")) {
            status = VoIPCommon.VoipStatus.initializing;
        } else if (result.contains("Registering")) {
            status = VoIPCommon.VoipStatus.registering;
        } else if (result.contains("Unregistering")) {
            status = VoIPCommon.VoipStatus.unregistering;
        } else if (result.contains("Error")) {
            status = VoIPCommon.VoipStatus.error;
        } else if (result.contains("Disabled")) {
            status = VoIPCommon.VoipStatus.disabled;
        }
        return (V) status;
    }

}
