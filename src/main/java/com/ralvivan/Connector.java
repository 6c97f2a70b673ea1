package com.ralvivan;

import java.io.IOException;

/**
 * 连接 ONU 接口
 */
public interface Connector {

    /**
     * 发送命令并获取返回的结果
     * @param text 需要发送的文本
     * @param timeoutMillis 如果没有匹配的字符串，指定一个超时时间阻断
     * @param expects 匹配返回的字符串
     * @return 返回结果的字符串
     * @throws IOException
     */
    String sendAndExpect(String text, int timeoutMillis, String... expects) throws IOException, InterruptedException;

    /**
     * 等待期望的返回结果
     */
    String expect(String... expects) throws InterruptedException, IOException;

    /** 连接ONU */
    void connect() throws IOException;

    /** 断开连接 */
    void disconnect() throws IOException;

    /** 获取连接状态 */
    boolean isAvailable();
}
