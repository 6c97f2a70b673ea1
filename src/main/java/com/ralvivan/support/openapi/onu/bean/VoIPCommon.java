package com.ralvivan.support.openapi.onu.bean;

/**
 * VoIP 的协议与状态
 */
public final class VoIPCommon {

    public enum SIPProtocol {
        SIP, H248, IMSSIP
    }

    public enum VoipStatus {
        initializing, up, registering, unregistering, error, disabled
    }
}
