/*
 * Reads the LOID AuthenticationStates parameter through "mdm getpv" and maps its numeric code to a
 * LoidAuthStatus. parse stops at the first CRLF-separated "Param value=" line and converts the
 * number after "=" through a switch. register adds a PromptCommand of type G_GET_LOID_AUTH, with
 * priority 65536, timeoutMs 17000 and this codec as parser. It yields the same status type as
 * LoidAuthStatusCommand, which reads a text reply instead.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;

import java.text.ParseException;

class LoidAuthStatusQuery implements ValueCodec {
    @Override
    public String format(Object... args) {
        return "mdm getpv InternetGatewayDevice.X_ITU_T_ORG.G_984_4.EquipmentManagement.LOID.AuthenticationStates";
    }

    @Override
    public <V> V parse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            LoidAuthStatus loidAuthStatus = new LoidAuthStatus();
            loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value=")) {
                    // An empty or non-numeric value is reported as a ParseException.
                    int value;
                    try {
                        value = Integer.parseInt(RegexUtils.splitValueOrEmpty(line, "="));
                    } catch (NumberFormatException e) {
                        // The offending line becomes the exception message, which sets a bad
                        // number apart from the no-reply message thrown below.
                        throw new ParseException(line, 0);
                    }
                    // Codes 0 to 5 each map to their own status; for example "Param value=3" gives
                    // FAIL_AUTH_PASSWORD_ERROR. An out-of-range code such as 7 or -1 falls back to
                    // FAIL_AUTH_INIT, the same as 0.
                    switch (value) {
                        case 0:
                            loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
                            break;
                        case 1:
                            loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.SUCCESS);
                            break;
                        case 2:
                            loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST);
                            break;
                        case 3:
                            loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR);
                            break;
                        case 4:
                            loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT);
                            break;
                        case 5:
                            loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_REGISTER_COMPLETE);
                            break;
                        default:
                            loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
                            break;
                    }
                    // Only the first matching line counts; any later "Param value=" lines are
                    // ignored.
                    return (V) loidAuthStatus;
                }
            }
        }
        // Thrown both for an empty reply and for a reply without any "Param value=" line, with the
        // same message and offset 0 in either case.
        throw new
                ParseException("命令没有返回", 0);
    }

    public void register(CommandSession session) {
        if (session != null) {

            Command command = new PromptCommand();
            command.type = OnuCommand2.G_GET_LOID_AUTH.ordinal();
            command.name = OnuCommand2.G_GET_LOID_AUTH.toString();
            command.priority = 65536;
            command.timeoutMs = 17000;
            command.parser = this;
            session.addCommand(command);

        }
    }
}
