package com.ralvivan.support.openapi.onu.bean;

/**
 * EPON 注册状态
 */
public final class EponAuthStatus extends XPonAuthCommon {
}
