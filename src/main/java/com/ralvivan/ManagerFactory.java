/*
 * Picks a PppoeStatusThread implementation by the vendor from OnuState: Broadcom gets
 * PppoeStateMonitor and ZTE gets PppoeSimuWatcher. Any other vendor, or an exception during
 * construction, returns null, and in the exception case its message is logged.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

public class ManagerFactory {

    public static PppoeStatusThread create(OnuEventListener listener, OnuCmdExecutor executor, CmdBean cmd) {
        PppoeStatusThread result = null;
        try {
            OnuState state = OnuState.getInstance();
            switch (state.getVendor()) {
                case BROADCOM:
                    result = new PppoeStateMonitor(listener, executor, cmd);
                    break;
                case ZTE:
                    result = new PppoeSimuWatcher(listener, executor, cmd);
            }
        } catch (Exception e) {
            DebugLogger.logError(DeviceProviderFactory.class.getName(), e.getMessage());
        }
        return result;
    }
}
