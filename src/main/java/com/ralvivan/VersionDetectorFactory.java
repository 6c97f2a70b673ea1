package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;

/**
 * 版本检测器生产工厂
 */
class VersionDetectorFactory {

    /**
     * Chooses the VersionDetector subclass by the vendor from OnuState's singleton and passes the
     * executor and command through. A vendor outside the three cases yields null, so callers must
     * check before calling detect.
     */
    static VersionDetector create(OnuCmdExecutor executor, CmdBean bean) {
        VersionDetector detector = null;

        OnuState state = OnuState.getInstance();

        switch (state.getVendor()) {
            case HISENSE:
                detector = new DeviceInfoTask(executor, bean);
                break;
            case ZTE:
                detector = new DevInfoVersionHandler(executor, bean);
                break;
            case BROADCOM:
                detector = new SoftwareVersionCmd(executor, bean);
                break;
        }

        return detector;
    }
}
