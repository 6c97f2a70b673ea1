/*
 * Registers a shell command that prints TR-069 WAN info and turns its text reply into an ACS
 * registration progress object. register queues a Command that carries this instance as its
 * parser. format supplies the command text, and parse hands the reply to parseRegisterProgress.
 * That method reads only ConnectionError lines to pick a management-channel state. It wraps the
 * state in an AcsRegStatus.RegisterProcess whose getRegisterProcess maps each detailed state to a
 * coarse stage.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;

class AcsRegisterProgressCommand implements  ValueCodec{
    public void register(CommandSession commandSession) {
        if(commandSession!=null){
            Command command = new RestoreDefaultCommand();
            // type is the enum ordinal and name is the constant's name, so reordering
            // PonCommandType constants changes type and renaming them changes name.
            command.type = PonCommandType.EG_GET_TR069ACS_REGISTER_CONN.ordinal();
            command.name = PonCommandType.EG_GET_TR069ACS_REGISTER_CONN.toString();
            command.priority = 196608;
            command.timeoutMs = 17000;
            command.timeoutMs = 17000;
            // The queued command keeps a reference to this codec, so this same instance formats
            // and parses for it.
            command.parser = this;
            commandSession.addCommand(command);
        }
    }

    @Override
    public String format(Object... args) {
        return "prolinecmd tr069waninfo display";
    }

    @Override
    public <V> V parse(String s) throws ParseException {
        return parseRegisterProgress( s);
    }
    /**
     * The cast to V is unchecked: a caller that expects anything other than an
     * AcsRegStatus.RegisterProcess, or a supertype of it, gets a ClassCastException at its own
     * assignment.
     */
    public static <V> V parseRegisterProgress(String allResult) throws ParseException {
        DebugLogger.logError("SystemOper","parseOnuRegisterProgress_OLTReg: ");
        // This default is kept for an empty reply or when no ConnectionError line matches;
        // getRegisterProcess maps it to START.
        AcsRegStatus.REGISTER_STATE state = AcsRegStatus.REGISTER_STATE.REGISTER_POK;
        // 注册状态： 无效进程序  OLT注册进程   管理通道连接进程   ACS注册进程  下发组网参数进程 注册成功
        if(!TextUtils.isEmpty(allResult)){
            // Splits only on CRLF, so lines separated by a bare newline stay in one string and are
            // tested together.
            String[] result = allResult.split("\r\n");
            for (String str : result) {
                str = str.trim();
                DebugLogger.logInfo("acs",  "检测到注册状态-->" + str);
                if(!TextUtils.isEmpty(str)){
                    // Each ConnectionError line overwrites state, so the last matching line wins.
                    // A line whose value contains none of the three phrases leaves the earlier
                    // state in place.
                    if (str.contains("ConnectionError")) {
                        String key = RegexUtils.splitValueOrEmpty(str,"=");
                        // "Not Connected" also contains "Connected", so the negative check is
                        // needed: the value "Not Connected" skips this branch, fails "Connecting"
                        // and ends in REGISTER_CHANNEL_FAIL.
                        if (key.contains("Connected") && !key.contains("Not Connected")) {
                            state = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_OK;
                        } else if (key.contains("Connecting")) {
                            state = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNELING;
                        } else if (key.contains("Not Connected")) {
                            state = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_FAIL;
                        }
                    }
                }
            }
        }
        DebugLogger.logError("SystemOper","parseOnuRegisterProgress_OLTReg: " + state.toString());
        // The anonymous subclass supplies the mapping from the detailed state to the coarse
        // progress stage.
        return (V) new AcsRegStatus.RegisterProcess(state) {
            @Override
            public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
                AcsRegStatus.REGISTER_PROCESS registerProcess = null;
                // A null registerState throws NullPointerException from the enum switch. Constants
                // not listed here leave registerProcess null, so callers can receive null.
                switch (registerState) {
                    case REGISTER_POK: // 无效注册，视为开始状态
                        registerProcess = AcsRegStatus.REGISTER_PROCESS.START;
                        break;
                    case REGISTER_OLT: // 注册OLT，包括后面的错误提示
                    case REGISTER_OLT_FAIL:
                    case REGISTER_OLT_TIMEOUT:
                    case REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST:
                    case REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR:
                    case REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT:
                    case REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE:
                    case REGISTER_OLT_OK:
                        registerProcess = AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                        break;
                    case REGISTER_CHANNELING: // 注册管理通道，包括后面的错误提示
                    case REGISTER_CHANNEL_OK:
                    case REGISTER_CHANNEL_FAIL:
                        registerProcess = AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
                        break;
                    case REGISTER_OLT_OK_CONNECT_ITMS:
                    case REGISTER_NOACCOUNT_LIMITED: // 认证连接管理平台
                    case REGISTER_NOACCOUNT_NOLIMITED:
                    case REGISTER_NOMATCH_LIMITED:
                    case REGISTER_NOMATCH_NOLIMITED:
                    case REGISTER_NOUSER_LIMITED:
                    case REGISTER_NOUSER_NOLIMITED:
                    case REGISTER_REGISTED:
                    case REGISTER_TIMEOUT:

                        registerProcess = AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
                        break;
                    case REGISTER_DOWN_INIT: // 下发业务
                    case REGISTER_DOWN_BUSINESS_NO:
                    case REGISTER_NOAUTH_NORESULT:
                    case REGISTER_DOWN_BUSINESS_FAIL:
                    case REGISTER_DOWN_BUSINESS_TIMEOUT:
                    case REGISTER_DOWN_TIMEOUT:
                    case REGISTER_OK_DOWN_BUSINESS:
                        registerProcess = AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
                        break;
                    case REGISTER_OK: // 注册成功
                        registerProcess = AcsRegStatus.REGISTER_PROCESS.SUCCESS;
                        break;
                }
                return registerProcess;
            }
        };
    }
}
