/*
 * Registers a command that reads the LOID authentication table for the current PON type and maps
 * its status and error code lines to a LoidAuthStatus. parse keeps the last AuthStatus value so
 * that a later ErrorCode line can turn a status of 2 into a more specific failure reason. The PON
 * type from OnuStatus is read both to build the command and to choose the meaning of status 2.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;

class LoidAuthStatusCommand2 implements ValueCodec {

    /**
     * Class name, used as the tag for the debug log of the command string.
     */
    private final String tag = this.getClass().getName().toString();

    public void register(CommandSession commandSession) {
        if (commandSession != null) {
            Command command = new RestoreDefaultCommand();
            command.type = PonCommandType.EG_GET_XPON_LOID_AUTH_STATUS.ordinal();
            command.name = PonCommandType.EG_GET_XPON_LOID_AUTH_STATUS.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.timeoutMs = 17000;
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... paras) {
        String portType =  OnuStatus.getInstance().getPonType() == OnuConst.PonType.EPON? "EPON":"GPON";
        DebugLogger.logDebug(tag, String.format("tcapi show %s_LOIDAuth", portType));
        return String.format("tcapi show %s_LOIDAuth", portType);
    }

    @Override
    public <V> V parse(String result) throws ParseException {
        LoidAuthStatus loidauthStatus = new LoidAuthStatus();

        // An empty or null reply is a parse error at offset 0.
        if (TextUtils.isEmpty(result)) {
            throw new ParseException("命令没有返回", 0);
        }

        String infos[] = result.split("\r\n");
        if (infos.length <= 0) {
            return (V) loidauthStatus;
        }

        // Holds the last AuthStatus value; ErrorCode lines only act while it contains 2, so an
        // ErrorCode line that comes before the AuthStatus line is ignored.
        String status = "";
        for (String info : infos) {
            if (info.contains("AuthStatus")) {
                status = RegexUtils.splitValueOrEmpty(info, "=");
                // Digits are tested by substring in the order 0 to 4, so the first match wins: a
                // value of 10 contains 0 and is read as FAIL_AUTH_INIT. A value with none of these
                // digits leaves the status unchanged.
                if (status.contains("0")) {
                    loidauthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
                } else if (status.contains("1")) {
                    loidauthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.SUCCESS);
                } else if (status.contains("2")) {
                    /**
                     * GPON 下状态失败先认为是 LOID 不存在
                     * EPON 下状态失败认为认证失败
                     */
                    if (OnuStatus.getInstance().getPonType() == OnuConst.PonType.EPON) {
                        loidauthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);
                    } else {
                        loidauthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST);
                    }
                } else if (status.contains("3")) {
                    loidauthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR);
                } else if (status.contains("4")) {
                    loidauthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT);
                }
            } else if (info.contains("ErrorCode")) {
                String errorInfo = RegexUtils.splitValueOrEmpty(info, "=");
                // Only after a status of 2, error code 1, 2 or 3 replaces the earlier choice with
                // not-exist, password error or conflict, so the EPON FAIL or the GPON not-exist
                // default becomes a specific reason. Any other code keeps the status set from the
                // AuthStatus line.
                if (status.contains("2")) {
                    if (errorInfo.contains("1")) {
                        loidauthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST);
                    } else if (errorInfo.contains("2")) {
                        loidauthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR);
                    } else if (errorInfo.contains("3")) {
                        loidauthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT);
                    }
                }
            }
        }
        return (V) loidauthStatus;
    }

}
