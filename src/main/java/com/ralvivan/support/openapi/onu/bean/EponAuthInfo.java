package com.ralvivan.support.openapi.onu.bean;

/**
 * EPON 认证信息(MAC)
 */
public final class EponAuthInfo {
    private String mac;

    public EponAuthInfo(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
