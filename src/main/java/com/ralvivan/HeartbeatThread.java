/*
 * Polls a device on its own thread. Each pass sends onuBean through commandExecutor and gives a
 * non-empty result to onHeartbeat, which subclasses override; subclasses set the protected fields
 * before start(). Passes come 5 s apart after a success and 1.5 s apart after a failure. When
 * consecutive failures reach maxFailures and a listener is set, the loop raises ONU_HEART_STOP and
 * ends.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;
import java.util.Map;

public abstract class HeartbeatThread extends Thread {
    private final static String logTag = HeartbeatThread.class.getSimpleName();
    protected OnuCmdExecutor commandExecutor = null;
    protected CmdBean onuBean = null;
    private volatile boolean stopRequested = false;
    protected OnuEventListener listener = null;
    protected int maxFailures;

    @Override
    public void run() {
        int errorCount = 0;
        DebugLogger.logInfo(logTag, "心跳开始");
        stopRequested = false;
        Map<String, Object> result = null;
        while (!stopRequested && !isInterrupted()) {
            // With a null listener this exit never fires, so failures keep retrying every 1.5 s
            // past the limit.
            if (errorCount >= maxFailures && listener != null) {
                listener.onEvent(OnuEventListener.OnuEvent.ONU_HEART_STOP, true);
                break;
            }
            if (commandExecutor != null) {
                try {
                    result = commandExecutor.execCmd(onuBean, null);
                    if (result != null && result.size() > 0) {
                        onHeartbeat(result);
                        // The map is cleared after the handler returns, so onHeartbeat must copy
                        // anything it keeps.
                        result.clear();
                        errorCount = 0;
                    } else {
                        errorCount++;
                    }
                } catch (Exception e) {
                    errorCount++;
                    result = null;
                }
            } else {
                errorCount++;
            }
            if (errorCount == 0) {
                try {
                    this.sleep(5000);
                } catch (InterruptedException e) {
                    break;
                }
            } else {
                DebugLogger.logError(logTag, "心跳失败次数-->" + errorCount);
                // The sleep is skipped on the failure that reaches the limit, so the check above
                // fires at once: with maxFailures 3, the third failure goes straight to
                // ONU_HEART_STOP.
                if (errorCount == maxFailures) {
                    continue;
                }
                try {
                    this.sleep(1500);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        DebugLogger.logInfo(logTag, "心跳结束");
    }

    public void stopHeartbeat() {
        DebugLogger.logError(logTag, "发出停止心跳命令");
        stopRequested = true;
    }

    protected void onHeartbeat(Map<String, Object> result) {

    }
}
