/*
 * Base class for vendor-specific version detection. detect runs one command through the given
 * executor and passes a non-empty result map to the subclass's onVersionInfo. A null executor, a
 * null or empty result, or a thrown exception means onVersionInfo is not called; failures are only
 * logged.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.util.Map;

/**
 * ONU 版本信息检测器
 */
public abstract class VersionDetector {

    private final static String TAG = VersionDetector.class.getSimpleName();

    protected OnuCmdExecutor executor = null;
    protected CmdBean bean = null;

    public VersionDetector(final OnuCmdExecutor executor, CmdBean bean) {
        this.executor = executor;
        this.bean = bean;
    }

    public void detect() {
        if (executor != null) {
            try {
                Map<String, Object> versionInfo = executor.execCmd(bean, null);

                // An empty map is treated like null, so subclasses always receive at least one
                // entry.
                if (versionInfo != null && versionInfo.size() > 0) {

                    onVersionInfo(versionInfo);
                }
            } catch (Exception e) {
                DebugLogger.logError(TAG, "检测设备版本信息失败." + e.getMessage());
                e.printStackTrace();
            }
        } else {
            DebugLogger.logError(TAG, "传进的命令执行器为空（mCmdExec).");
        }
    }

    protected abstract void onVersionInfo(Map<String, Object> versionInfo);
}
