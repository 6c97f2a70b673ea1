package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;

import java.text.ParseException;

/**
 * 注册进度的第一阶段：OLT注册，即LOID认证状态(tcapi show GPON_LOIDAuth / EPON_LOIDAuth)
 */
class OltRegisterCommand implements ValueCodec {

    private final LoidAuthStatusCommand2 loidAuthStatus = new LoidAuthStatusCommand2();

    public void register(final CommandSession session) {
        if (session == null)
            return;
        Command command = new RestoreDefaultCommand();
        command.type = PonCommandType.EG_GET_TR069ACS_REGISTER_OLT.ordinal();
        command.name = PonCommandType.EG_GET_TR069ACS_REGISTER_OLT.toString();
        command.priority = 196608;
        command.timeoutMs = 17000;
        command.parser = this;
        session.addCommand(command);
    }

    @Override
    public String format(Object... values) {
        return loidAuthStatus.format(values);
    }

    @Override
    public <V> V parse(String content) throws ParseException {
        LoidAuthStatus status = loidAuthStatus.parse(content);
        AcsRegStatus.REGISTER_STATE state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT;
        if (status.getAuthStatus() != null) {
            switch (status.getAuthStatus()) {
                case SUCCESS:
                    state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_OK;
                    break;
                case FAIL:
                    state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL;
                    break;
                case FAIL_AUTH_LOID_NOT_EXIST:
                    state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST;
                    break;
                case FAIL_AUTH_PASSWORD_ERROR:
                    state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR;
                    break;
                case FAIL_AUTH_LOID_CONFLICT:
                    state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT;
                    break;
                case FAIL_AUTH_REGISTER_COMPLETE:
                    state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE;
                    break;
                default:
                    break;
            }
        }
        return (V) newProcess(state);
    }

    /**
     * 状态归入的注册阶段，与 AcsRegisterProgressCommand 的划分相同
     */
    static AcsRegStatus.RegisterProcess newProcess(AcsRegStatus.REGISTER_STATE state) {
        return new AcsRegStatus.RegisterProcess(state) {
            @Override
            public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
                switch (registerState) {
                    case REGISTER_POK:
                        return AcsRegStatus.REGISTER_PROCESS.START;
                    case REGISTER_OLT:
                    case REGISTER_OLT_OK:
                    case REGISTER_OLT_FAIL:
                    case REGISTER_OLT_TIMEOUT:
                    case REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST:
                    case REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR:
                    case REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT:
                    case REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE:
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    case REGISTER_CHANNELING:
                    case REGISTER_CHANNEL_OK:
                    case REGISTER_CHANNEL_FAIL:
                        return AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
                    case REGISTER_OLT_OK_CONNECT_ITMS:
                    case REGISTER_NOACCOUNT_LIMITED:
                    case REGISTER_NOACCOUNT_NOLIMITED:
                    case REGISTER_NOMATCH_LIMITED:
                    case REGISTER_NOMATCH_NOLIMITED:
                    case REGISTER_NOUSER_LIMITED:
                    case REGISTER_NOUSER_NOLIMITED:
                    case REGISTER_REGISTED:
                    case REGISTER_TIMEOUT:
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
                    case REGISTER_DOWN_INIT:
                    case REGISTER_DOWN_BUSINESS_NO:
                    case REGISTER_NOAUTH_NORESULT:
                    case REGISTER_DOWN_BUSINESS_FAIL:
                    case REGISTER_DOWN_BUSINESS_TIMEOUT:
                    case REGISTER_DOWN_TIMEOUT:
                    case REGISTER_OK_DOWN_BUSINESS:
                        return AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
                    case REGISTER_OK:
                        return AcsRegStatus.REGISTER_PROCESS.SUCCESS;
                    default:
                        return null;
                }
            }
        };
    }
}
