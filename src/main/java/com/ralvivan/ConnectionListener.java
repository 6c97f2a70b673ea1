package com.ralvivan;

/**
 * 连接状态监听器
 */
@Deprecated
public interface ConnectionListener {

    /** 当创建对象时调用 */
    void onCreated();

    /** 连接事件，由调用connect触发 */
    void onConnected();

    /** 断开事件 */
    void onClosed();

    /** 闲置事件，在连接状态下超过预定时间，则触发该事件 */
    void onIdle();

    /** 发送事件，调用sendAndExpect时触发 */
    void onSent(Object obj);

    /** 收到响应事件 */
    void onReceived(Object obj);

    /** 发生错误事件 */
    void onError(Exception e);
}
