/*
 * Powers the ONU on the handheld platform through the ProductSdk singleton and mirrors the result
 * in the shared OnuStatus flag. powerOn picks a pin mode from the modules that are fitted. That
 * mode is kept in a field so that powerOff disables the same mode. The simulate operations return
 * false.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.StModuleManager;
import com.ralvivan.support.util.ShellRunner;

import java.util.List;

public class PdaPowerControl implements PlatformFactory.PowerControl {
    private ProductSdk module = null;
    private ProductSdk.OnuPinCount pinMode = ProductSdk.OnuPinCount.ONU2Pin;
    private OnuStatus onuState = OnuStatus.getInstance();

    @Override
    public boolean powerOn() {
        if (!loadModule()) {
            onuState.setEnabled(false);
            return false;
        }
        boolean hasOnuModule = StModuleManager.getInstance()
                .isHaveModule(StModuleManager.IStModuleManager.STModuleType.O);
        boolean hasPonModule = StModuleManager.getInstance()
                .isHaveModule(StModuleManager.IStModuleManager.STModuleType.Q);
        ProductSdk.ProductModel model = ProductSdk.getInstance().getModel();
        // This model is treated as having the ONU module and no PON module, whatever
        // StModuleManager reports, so it always takes the three-pin path with its own directory.
        if (model == ProductSdk.ProductModel.ST317) {
            hasOnuModule = true;
            hasPonModule = false;
        }
        if (!hasOnuModule) {
            onuState.setEnabled(false);
            return false;
        }

        // With a PON module, two-pin mode is used. Otherwise tftpd is started on the model's
        // directory before switching to three-pin mode.
        if (hasPonModule) {
            pinMode = ProductSdk.OnuPinCount.ONU2Pin;
        } else {
            String fileDir;
            switch (model) {
                case ST317:
                    fileDir = "/data/widevine/";
                    break;
                default:
                    fileDir = "/data2/onu_sys/";
                    break;
            }
            startTftpServer(fileDir);
            pinMode = ProductSdk.OnuPinCount.ONU3Pin;
        }
        // If enableOnu throws IllegalStateException, false is returned and the enabled flag keeps
        // its earlier value.
        try {
            module.enableOnu(pinMode);
            onuState.setEnabled(true);
        } catch (IllegalStateException e) {
            return false;
        }
        return true;
    }


    @Override
    public boolean powerOff() {
        // Returns true even when the SDK is unavailable and nothing was switched off.
        if (loadModule()) {
            module.disableOnu(pinMode);
            onuState.setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean isPowerOn() {
        if (loadModule()) {
            // The recorded flag and the SDK's USB power state must both be true.
            return onuState.isEnabled() && module.isUsbPowered();
        }
        return false;
    }

    @Override
    public boolean powerOnSimulate() {
        return false;
    }

    @Override
    public boolean powerOffSimulate() {
        return false;
    }

    private boolean loadModule() {
        module = ProductSdk.getInstance();
        if (module == null) {
            return false;
        }
        return true;
    }

    /**
     * Runs on a new thread, so powerOn does not wait for it and may reach enableOnu while the
     * server is still starting. The thread kills running busybox processes, then starts tftpd
     * under udpsvd on UDP port 69, in the background, serving fileDir.
     */
    private void startTftpServer(final String fileDir) {
        Thread task = new Thread() {
            @Override
            public void run() {
                ShellRunner.runCommand("busybox killall busybox");
                String rootPath = fileDir;
                String busyboxToolCmd = "udpsvd -vE 0 69 busybox tftpd -c " + rootPath + "&";
                busyboxToolCmd = "busybox " + busyboxToolCmd;
                ShellRunner.runCommand(busyboxToolCmd);
                List<String> memInfo = ShellRunner.runCommand("ps | grep busybox");
                for (String line : memInfo) {
                    if (line.contains("busybox")) {
                        break;
                    }
                }
            }
        };
        task.start();
    }
}
