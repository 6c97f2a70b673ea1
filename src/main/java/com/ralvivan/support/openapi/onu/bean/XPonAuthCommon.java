package com.ralvivan.support.openapi.onu.bean;

/**
 * GPON/EPON 注册认证状态的共同部分
 */
public class XPonAuthCommon {

    public enum RegisterAuthState {
        ONU_UNREGISTERED_UNAUTHENTICATED,
        ONU_REGISTERED_UNAUTHENTICATED,
        ONU_REGISTERED_AUTHENTICATED
    }

    private RegisterAuthState registerAuthState;

    public RegisterAuthState getRegisterAuthState() {
        return registerAuthState;
    }

    public void setRegisterAuthState(RegisterAuthState registerAuthState) {
        this.registerAuthState = registerAuthState;
    }
}
