package com.ralvivan;

/**
 * 本地socket两端(客户端)的基类
 */
public abstract class LocalSocketEndpoint {
}
