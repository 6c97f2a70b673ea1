package com.ralvivan.support.openapi.onu.bean;

/**
 * 注册到ITMS(ACS)的进度：阶段与状态
 */
public final class AcsRegStatus {

    /** 注册阶段 */
    public enum REGISTER_PROCESS {
        START, REGISTER_OLT, DOWN_MANAGER_CHANNEL, REGISTER_ACS, DOWN_BUSINESS, SUCCESS
    }

    /** 注册状态 */
    public enum REGISTER_STATE {
        // 注册OLT
        REGISTER_OLT,
        REGISTER_OLT_OK,
        REGISTER_OLT_FAIL,
        REGISTER_OLT_TIMEOUT,
        REGISTER_OLT_OK_CONNECT_ITMS,
        REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST,
        REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR,
        REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT,
        REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE,
        // 管理通道
        REGISTER_CHANNELING,
        REGISTER_CHANNEL_OK,
        REGISTER_CHANNEL_FAIL,
        REGISTER_REMOTEQUEST_NOTRECEIVE,
        REGISTER_REMOTEQUEST_INTERRUPTED,
        // 账号
        REGISTER_NOACCOUNT_NOLIMITED,
        REGISTER_NOACCOUNT_LIMITED,
        REGISTER_NOUSER_NOLIMITED,
        REGISTER_NOUSER_LIMITED,
        REGISTER_NOMATCH_NOLIMITED,
        REGISTER_NOMATCH_LIMITED,
        REGISTER_TIMEOUT,
        // 下发业务
        REGISTER_DOWN_INIT,
        REGISTER_DOWN_TIMEOUT,
        REGISTER_DOWN_BUSINESS_FAIL,
        REGISTER_DOWN_BUSINESS_TIMEOUT,
        REGISTER_DOWN_BUSINESS_NO,
        REGISTER_NOAUTH_NORESULT,
        REGISTER_POK,
        REGISTER_POK_TIMEOUT,
        // 最后状态
        REGISTER_OK_DOWN_BUSINESS,
        REGISTER_OK,
        REGISTER_REGISTED
    }

    /**
     * 一个注册状态及其所属阶段，阶段由子类按状态给出
     */
    public static abstract class RegisterProcess {
        public REGISTER_STATE registerState;

        public RegisterProcess(REGISTER_STATE registerState) {
            this.registerState = registerState;
        }

        public abstract REGISTER_PROCESS getRegisterProcess();
    }
}
