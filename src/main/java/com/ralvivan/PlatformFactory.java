/*
 * Creates the power controller for the running platform and keeps the last one created in a static
 * field.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.ONUHelper;

public final class PlatformFactory {

    public interface PowerControl {
        boolean powerOn();

        boolean powerOff();

        boolean isPowerOn();

        boolean powerOnSimulate();

        boolean powerOffSimulate();
    }

    private static PowerControl instance = null;

    /**
     * 根据控制参数和电源控制要求创建一个ONU设备电源控制仓库
     *
     * @param platform Box or Pda
     * @param transport Box only
     * @return the {@code PowerControl}
     */
    public static PowerControl create(ONUHelper.Platform platform, Transport transport) {
        PowerControl result;
        // Box113 and Box116 get a new Box113PowerControl on every call, which replaces the stored
        // instance. Pda reuses a stored PdaPowerControl, so its pin mode persists across calls.
        // Other platforms throw.
        switch (platform) {
            case Box113:
            case Box116:
                instance = result = new Box113PowerControl(transport);
                break;
            case Pda:
                if (instance != null && instance instanceof PdaPowerControl) {
                    result = instance;
                } else {
                    instance = result = new PdaPowerControl();
                }
                break;
            default:
                throw new IllegalStateException("can't run on this platform!!!");
        }
        return result;
    }
}
