/*
 * Drives power and network hardware for the ST907/ST317 external models by writing "on" or "off"
 * to /proc and sysfs control files through shell commands. Each module power-on call first raises
 * the VBAT_EN rail and then applies that module's row of PowerStateTable across all seven GpioPin
 * entries. Each power-off call releases only the pins that row marks LOW, and VBAT stays on.
 * startNetcard and stopNetcard share the static lastCloseTime, so reopening the network card waits
 * until at least two seconds have passed since the last close. The barcode scanner is exposed as
 * one ScannerDevice whose methods write to SE955 sysfs files.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.ProductSdk.ModuleFeatures;
import com.ralvivan.ProductSdk.ModuleType;
import com.ralvivan.ProductSdk.OnuPinCount;
import com.ralvivan.ProductSdk.ScannerDevice;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.ShellRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * ST907/ST317 的系统控制操作.
 */
final class ExternalModuleControl extends SystemControl {
    /**
     * Wall-clock time of the latest stopNetcard. It is static, so every instance shares it, and it
     * is 0 until the first close, which makes the first startNetcard skip the wait.
     */
    private static long lastCloseTime = 0l;
    /**
     * Minimum gap in milliseconds between closing the network card and opening it again.
     */
    private final static long OPENNETTIME = 2000;

    /**
     * 模块的基本属性
     */
    private ModuleFeatures features = new ModuleFeatures() {
        private final SerialFeature serial = new SerialFeature() {
            private final SerialFeatureState state = new SerialFeatureState() {
            };
        };

        private final OnuFeature onu = new OnuFeature() {
            private final OnuFeatureState state = new OnuFeatureState() {
            };
        };

        private final BasicFeature basic = new BasicFeature() {
            private final BasicFeatureState state = new BasicFeatureState() {
            };
        };

        private final ExtendedFeature extended = new ExtendedFeature() {

        };
    };

    protected ExternalModuleControl() {

    }

    /**
     * 距上次关闭网卡不足OPENNETTIME毫秒时，先休眠补足再打开网卡.
     */
    @Override
    public void startNetcard() {
        // Sleeps only for the rest of the gap: if the card closed 500 ms ago, lDif is 500 and the
        // sleep is 2000 - 500 = 1500 ms. If the clock was set back, lDif is negative and the sleep
        // is longer than 2000 ms.
        long lCurTime = System.currentTimeMillis();
        long lDif = lCurTime - lastCloseTime;
        if (lDif < OPENNETTIME) {
            lDif = OPENNETTIME - lDif;
            if (DebugLogger.isEnabled()) {
                DebugLogger.logInfo("SystemCtlMSM8625", "现在打开网卡需要休眠ms-->" + lDif);
            }
            SystemClock.sleep(lDif);
        }
        // Pin129 is the pin that PowerStateTable maps to its dsl column. VBAT is raised before the
        // shell "openlan" service starts.
        GpioPin.Pin129.setState(true);
        enableVbat();
        ShellRunner.runCommand("start openlan");
    }

    @Override
    public void stopNetcard() {
        // The pin is lowered before the "closelan" service runs, and the close time is recorded
        // afterwards, so the two-second gap counts from the end of shutdown.
        GpioPin.Pin129.setState(false);
        ShellRunner.runCommand("start closelan");
        lastCloseTime = System.currentTimeMillis();
        if (DebugLogger.isEnabled()) {
            DebugLogger.logInfo("SystemCtlMSM8625", "当前关闭网卡关闭时间ms--》" + lastCloseTime);
        }
    }

    /**
     * 打开xDSL模块.
     */
    @Override
    public void modemPowerOn() {
        // Raises the battery rail first, then applies the Xdsl row: PinUsbDcEn is its only LOW pin
        // and goes on, Pin127 and Pin76 are forced off, and the MAX pins keep their state.
        enableVbat();
        PowerStateTable.Xdsl.enableStates();
    }

    /**
     * 关闭xDSL模块.
     */
    @Override
    public void modemPowerOff() {
        // Lowers only PinUsbDcEn. Pin127 and Pin76, which were forced off at power-on, are not
        // restored, and VBAT stays on.
        PowerStateTable.Xdsl.disableStates();
    }

    @Override
    public boolean isUsbPowered() {
        // Gives the same answer as isUsbDcOn, which reads the /proc/usb_dc_en flag file.
        return isUsbDcOn();
    }

    /**
     * 读取USB DC供电引脚状态.
     */
    @Override
    public boolean isUsbDcOn() {
        return GpioPin.PinUsbDcEn.readState();
    }

    /**
     * 打开红光模块.
     */
    @Override
    public final void redLightOn() {
        // The RedLight row has Pin77 as its only LOW pin and no OFF entries, so this switches
        // Pin77 on and leaves every other pin as it was.
        enableVbat();
        PowerStateTable.RedLight.enableStates();
    }

    /**
     * 关闭红光模块.
     */
    @Override
    public final void redLightOff() {
        // Releases Pin77, the only pin this row drives.
        PowerStateTable.RedLight.disableStates();
    }

    @Override
    public void ponPowerOn() {
        // The Pon row turns Pin130 on and forces Pin7 and Pin127 off; those two are the LOW pins
        // of the Fsm and Dmm rows.
        enableVbat();
        PowerStateTable.Pon.enableStates();
    }

    @Override
    public void ponPowerOff() {
        // Lowers only Pin130.
        PowerStateTable.Pon.disableStates();
    }

    /**
     * Writes "on" to /proc/vbat_en. No method in this class writes it off.
     */
    protected void enableVbat() {
        BuiltinPin.VBAT_EN.setState(true);
    }

    @Override
    public void onuPowerOn(OnuPinCount n) {
        // The Onu row's only LOW pin is PinUsbDcEn, which the Xdsl row also marks LOW. As a
        // result, modemPowerOff and onuPowerOff each lower the pin the other module also raised.
        enableVbat();
        PowerStateTable.Onu.enableStates();
    }

    @Override
    public void onuPowerOff(OnuPinCount n) {
        PowerStateTable.Onu.disableStates();
    }

    @Override
    public String getPonSerialPortPath() {
        // The PON serial port is /dev/ttyMSM2.
        return TtyPort.ttyMSM2.getPath();
    }

    @Override
    public ScannerDevice getBarcodeScannerHandle() {
        //支持扫描的型号返回扫描配置
        ProductSdk.ProductModel productModel = ProductSdk.getInstance().getModel();
        // Returns the shared scanner for ST907, ST306B, ST307 and ST317, and throws
        // IllegalStateException for any other model that ProductSdk reports.
        switch (productModel) {
            case ST907:
            case ST306B:
            case ST307:
            case ST317:
                return scanner;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * The single scanner uses serial port /dev/ttyHS1 at 9600 baud. Power and triggering are
     * switched by writing on or off to its sysfs power_status and start_scan files.
     */
    ScannerDevice scanner = new ScannerDevice() {

        @Override
        public String getSerialPortPath() {
            return "/dev/ttyHS1";
        }

        @Override
        public int getBaudRate() {
            return 9600;
        }

        @Override
        public void powerOn() {
            ShellRunner.runCommand("echo on > /sys/devices/platform/scan_se955/power_status");
        }

        @Override
        public void powerOff() {
            ShellRunner.runCommand("echo off > /sys/devices/platform/scan_se955/power_status");
        }

        @Override
        public void startScan() {
            ShellRunner.runCommand("echo on > /sys/devices/platform/scan_se955/start_scan");
        }

        @Override
        public void stopScan() {
            ShellRunner.runCommand("echo off >/sys/devices/platform/scan_se955/start_scan");
        }

        @Override
        public Set<ModuleType> acquire() {
            // Sets the in-use flag and returns a new empty set on each call.
            isScanning = true;
            return new HashSet<ModuleType>();
        }

        @Override
        public void release() {
            isScanning = false;
        }

        private boolean isScanning = false;


        @Override
        public TriggerSource getTriggerSource() {
            return triggerSource;
        }


        // The trigger mode is fixed to TriggedByPin.
        TriggerSource triggerSource = new TriggerSource() {

            @Override
            public ScanTriggerMode getTriggerMode() {
                return ScanTriggerMode.TriggedByPin;
            }
        };

    };

    /**
     * Fixed device paths for the MSM serial ports.
     */
    private enum TtyPort {
        ttyMSM0("/dev/ttyMSM0"), ttyMSM2("/dev/ttyMSM2");
        private final String path;

        TtyPort(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Power-rail switches that sit outside the GPIO table. setState writes "on" or "off" to the
     * /proc file through the shell and never reads it back.
     */
    private enum BuiltinPin implements StateHolder {
        VBAT_EN("/proc/vbat_en"), UART3_3V3_EN("/proc/uart3_3v3_en"), GPIO80_CTL("/proc/gpio80_ctl");
        private final String path;

        BuiltinPin(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setState(boolean open) {
            if (open) {
                ShellRunner.runCommand("echo on > " + getPath());
            } else {
                ShellRunner.runCommand("echo off > " + getPath());
            }
        }
    }

    /**
     * The seven pins that PowerStateTable covers. Every constant needs a column in each table row,
     * or that row's constructor throws.
     */
    private enum GpioPin implements StateHolder {
        Pin7("/proc/gpio7_ctl"),
        Pin76("/proc/gpio76_ctl"),
        Pin77("/proc/gpio77_ctl"),
        Pin127("/proc/gpio127_ctl"),
        Pin129("/proc/gpio129_ctl"),
        Pin130("/proc/gpio130_ctl"),
        PinUsbDcEn("/proc/usb_dc_en");
        private final String path;

        GpioPin(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public Boolean readState() {
            return SystemControl.readFlagFile(getPath());
        }

        public void setState(boolean open) {
            if (open) {
                ShellRunner.runCommand("echo on > " + getPath());
            } else {
                ShellRunner.runCommand("echo off > " + getPath());
            }
        }
    }

    /**
     * Per-module pin levels, as enableStates applies them: LOW drives the pin on while the module
     * is powered, OFF forces it off at power-on, and MAX leaves it alone.
     */
    private enum PowerStateTable {
        Fsm(ModuleType.Fsm, StateHolder.Level.LOW, StateHolder.Level.OFF, StateHolder.Level.OFF, StateHolder.Level.MAX, StateHolder.Level.LOW, StateHolder.Level.MAX, StateHolder.Level.MAX),
        Dmm(ModuleType.Dmm, StateHolder.Level.OFF, StateHolder.Level.LOW, StateHolder.Level.OFF, StateHolder.Level.LOW, StateHolder.Level.OFF, StateHolder.Level.MAX, StateHolder.Level.MAX),
        Pon(ModuleType.Pon, StateHolder.Level.OFF, StateHolder.Level.OFF, StateHolder.Level.LOW, StateHolder.Level.MAX, StateHolder.Level.MAX, StateHolder.Level.MAX, StateHolder.Level.MAX),
        Lookfor(ModuleType.Lookfor, StateHolder.Level.MAX, StateHolder.Level.MAX, StateHolder.Level.MAX, StateHolder.Level.LOW, StateHolder.Level.MAX, StateHolder.Level.MAX, StateHolder.Level.MAX),
        RedLight(ModuleType.RedLight, StateHolder.Level.MAX, StateHolder.Level.MAX, StateHolder.Level.MAX, StateHolder.Level.MAX, StateHolder.Level.MAX, StateHolder.Level.MAX, StateHolder.Level.LOW),
        Xdsl(ModuleType.Xdsl, StateHolder.Level.MAX, StateHolder.Level.OFF, StateHolder.Level.MAX, StateHolder.Level.OFF, StateHolder.Level.LOW, StateHolder.Level.MAX, StateHolder.Level.MAX),
        Onu(ModuleType.Onu, StateHolder.Level.MAX, StateHolder.Level.MAX, StateHolder.Level.MAX, StateHolder.Level.MAX, StateHolder.Level.LOW, StateHolder.Level.MAX, StateHolder.Level.MAX);
        private final ModuleType module;
        private final Map<GpioPin, StateHolder.Level> stateByPin = new HashMap<GpioPin, StateHolder.Level>();

        /**
         * Columns map to pins in this order: Pin7, Pin127, Pin130, Pin76, PinUsbDcEn, Pin129,
         * Pin77. The parameter names do not follow the GpioPin names.
         */
        PowerStateTable(ModuleType module, StateHolder.Level fsm, StateHolder.Level left, StateHolder.Level pon, StateHolder.Level VighbatAndLunch, StateHolder.Level usb, StateHolder.Level dsl, StateHolder.Level onuAndPon) {
            this.module = module;
            stateByPin.put(GpioPin.Pin7, fsm);
            stateByPin.put(GpioPin.Pin127, left);
            stateByPin.put(GpioPin.Pin130, pon);
            stateByPin.put(GpioPin.Pin76, VighbatAndLunch);
            stateByPin.put(GpioPin.PinUsbDcEn, usb);
            stateByPin.put(GpioPin.Pin129, dsl);
            stateByPin.put(GpioPin.Pin77, onuAndPon);

            // The constructor makes seven puts under seven distinct keys, matching the seven
            // GpioPin constants. Adding a GpioPin without a matching column makes the sizes
            // differ, and enum initialisation fails with IllegalArgumentException.
            if (stateByPin.size() != GpioPin.values().length)
                throw new IllegalArgumentException();
        }

        /**
         * Walks all pins in GpioPin order. For the Pon row, Pin7 and Pin127 are switched off,
         * Pin130 is switched on and the rest are skipped.
         */
        public void enableStates() {
            for (GpioPin pin : GpioPin.values()) {
                StateHolder.Level level = stateByPin.get(pin);
                if (level == StateHolder.Level.LOW)
                    pin.setState(true);
                else if (level == StateHolder.Level.OFF)
                    pin.setState(false);
            }
        }

        /**
         * Switches off only the LOW pins. OFF pins stay off and MAX pins are untouched, so no pin
         * goes back to its state before enableStates.
         */
        public void disableStates() {
            for (GpioPin pin : GpioPin.values()) {
                StateHolder.Level level = stateByPin.get(pin);
                if (level == StateHolder.Level.LOW)
                    pin.setState(false);
            }
        }
    }
}
