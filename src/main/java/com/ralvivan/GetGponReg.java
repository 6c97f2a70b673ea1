/*
 * Registers a command, with a 17000 ms timeout and priority 65536, that runs "ponmgr gpon get
 * info". parse() reads the ONU state code from the first "ONU State:" line into a GponAuthStatus
 * registration status, and throws ParseException only on empty output.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;

import java.text.ParseException;

class GetGponReg implements ValueCodec {

    public void register(CommandSession session) {
        if (session != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.G_GET_GPON_REG.ordinal();
            command.name = PonCommandType.G_GET_GPON_REG.toString();
            command.priority = 65536;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);
        }
    }

    @Override
    public <V> V parse(String value) throws ParseException {
        if (TextUtils.isEmpty(value)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] strings = value.split("\r\n");
        GponAuthStatus status = new GponAuthStatus();
        // REG_INIT is also the result when no "ONU State:" line exists or its code is not one of
        // O1 to O8.
        status.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
        for (String s : strings) {
            if (!TextUtils.isEmpty(s)) {
                if (s.contains("ONU State:")) {
                    // Codes are checked in order O1 to O8 anywhere on the line. Example: "ONU
                    // State: O5" gives REG_OPERATION, and "O7" gives REG_EMERGENCY_STOP.
                    if (s.contains("O1")) {
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_INIT);
                    } else if (s.contains("O2")) {
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_STANDBY);
                    } else if (s.contains("O3")) {
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_SN);
                    } else if (s.contains("O4")) {
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_RANGING);
                    } else if (s.contains("O5")) {
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_OPERATION);
                    } else if (s.contains("O6")) {
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_POPUP);
                    } else if (s.contains("O7")) {
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_EMERGENCY_STOP);
                    } else if (s.contains("O8")) {
                        status.setRegStatus(GponAuthStatus.RegStatus.REG_INVALID_STATE);
                    }
                    // Only the first "ONU State:" line counts; any later ones are ignored.
                    break;
                }
            }
        }
        return (V) status;
    }

    @Override
    public String format(Object... args) {
        return "ponmgr gpon get info";
    }

}
