/*
 * Queries the WAN connection state once per second on its own thread and passes each non-empty
 * result to onWanState. Empty answers and exceptions are only logged. Subclasses set
 * commandExecutor and onuBean before start().
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;
import java.util.Map;

public abstract class WanStateListenerBase extends Thread {
    private final static String logTag = WanStateListenerBase.class
            .getSimpleName();
    private boolean stopRequested = false;
    protected OnuCmdExecutor commandExecutor = null;
    protected CmdBean onuBean = null;

    @Override
    public void run() {
        DebugLogger.logDebug(logTag, "ThreadWanStateListenBase starting..............");
        // The flag is reset on entry, so the loop runs until it turns true later or an interrupt
        // arrives during the sleep.
        stopRequested = false;
        Map<String, Object> result = null;
        while (!stopRequested) {
            if (commandExecutor != null) {
                try {
                    result = commandExecutor.execCmd(onuBean, null);
                    if (result != null && result.size() > 0) {
                        onWanState(result);
                        // The map is cleared after onWanState returns, so implementations must
                        // copy anything they keep.
                        result.clear();
                    } else {
                        DebugLogger.logError(logTag, "wan连接 没有查询到有效内容...");
                    }
                } catch (Exception e) {
                    DebugLogger.logError(logTag, "查询wan连接命令执行异常");
                }
            } else {
                DebugLogger.logError(logTag, "命令执行器cmdExec == null");
            }
            try {
                this.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
        }
        DebugLogger.logDebug(logTag, "ThreadWanStateListenBase 退出线程..........");
    }

    public abstract void onWanState(Map<String, Object> result);
}
