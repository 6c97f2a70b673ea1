package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;

import java.text.ParseException;

/**
 * 注册进度的最后阶段：ITMS注册及业务下发结果(tcapi show deviceAccount_Entry 的 registerStatus / registerResult)
 */
class Tr069AcsRegisterCommand implements ValueCodec {

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_GET_TR069ACS_REGISTER_COMPLETE.ordinal();
        command.name = PonCommandType.EG_GET_TR069ACS_REGISTER_COMPLETE.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        return "tcapi show deviceAccount_Entry";
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        if (TextUtils.isEmpty(content)) {
            throw new ParseException("命令没有返回", 0);
        }
        // 99: 没有读到
        int registerStatus = 99;
        int registerResult = 99;
        for (String line : content.split("\r\n")) {
            if (line.contains("registerStatus")) {
                registerStatus = Integer.parseInt(CommandResultParser.extractValueOr(line, "99"));
            } else if (line.contains("registerResult")) {
                registerResult = Integer.parseInt(CommandResultParser.extractValueOr(line, "99"));
            }
        }
        AcsRegStatus.REGISTER_STATE state;
        switch (registerStatus) {
            case 0:
            case 99:
                switch (registerResult) {
                    case 0:
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_INIT;
                        break;
                    case 1:
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_OK;
                        break;
                    case 2:
                        state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
                        break;
                    default:
                        state = registerStatus == 0 ? AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_NO
                                : AcsRegStatus.REGISTER_STATE.REGISTER_NOAUTH_NORESULT;
                        break;
                }
                break;
            case 1:
                state = AcsRegStatus.REGISTER_STATE.REGISTER_NOACCOUNT_NOLIMITED;
                break;
            case 2:
                state = AcsRegStatus.REGISTER_STATE.REGISTER_NOUSER_NOLIMITED;
                break;
            case 3:
                state = AcsRegStatus.REGISTER_STATE.REGISTER_NOMATCH_NOLIMITED;
                break;
            case 4:
                state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_TIMEOUT;
                break;
            case 5:
                state = AcsRegStatus.REGISTER_STATE.REGISTER_REGISTED;
                break;
            default:
                state = AcsRegStatus.REGISTER_STATE.REGISTER_DOWN_BUSINESS_FAIL;
                break;
        }
        return (V) OltRegisterCommand.newProcess(state);
    }
}
