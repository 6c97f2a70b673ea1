package com.ralvivan.support.openapi.onu.bean;

/**
 * GPON 注册状态
 */
public final class GponAuthStatus extends XPonAuthCommon {

    /** 注册过程，按注册进行的顺序 */
    public enum RegStatus {
        REG_INIT,
        REG_STANDBY,
        REG_SN,
        REG_RANGING,
        REG_OPERATION,
        REG_POPUP,
        REG_EMERGENCY_STOP,
        REG_INVALID_STATE
    }

    private RegStatus regStatus;

    public RegStatus getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(RegStatus regStatus) {
        this.regStatus = regStatus;
    }
}
