/*
 * Declares the lifecycle a modem data source follows: set a message handler, start, query bundles
 * of a given data type, then stop.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

public interface PhyOperator {

    /**
     * 重置 处理消息的handler
     */
    void setHandler(Handler handler);

    /**
     * 检测猫的通道 并 启动设备模块
     */
    void start();

    /**
     * 获取当前设备的当前数据
     */
    ArrayList<Bundle> queryBundles(ModemTypes.DataType2 dataTypes);

    /**
     * 清理
     */
    void stop();

}
