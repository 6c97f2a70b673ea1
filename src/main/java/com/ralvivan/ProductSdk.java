/*
 * Detects the product model from Android system properties, keeps one ProductSdk for it and picks
 * a PonPlatform driver for that model. Most public methods forward power, network card, PPPoE and
 * scanner requests to the driver; the byte-counter methods instead parse shell output themselves.
 * Callers go through getInstance, which runs detection on first use and throws if no model
 * matches. The nested enums and abstract classes define the model, module, dial-state and scanner
 * types that the drivers share.
 */
package com.ralvivan;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralvivan.support.openapi.StNetMnger;
import com.ralvivan.support.util.ChannelConnector;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.ErrorLogger;
import com.ralvivan.support.util.NetworkCommands;
import com.ralvivan.support.util.ShellRunner;
import com.ralvivan.support.util.SystemProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 处理针对不同产品型号的操作.
 */
public class ProductSdk {

    /**
     * 本设备型号
     */
    public enum ProductModel {
        /**
         * detectInstance maps pt.label or ro.product.name to one of these constants, and both the
         * constructor and getProductPlacement switch on them.
         */
        ST306B, ST307, ST317, ST907, ST327, ST327A, ST917, ST908, ST917Os51WithSeiralportExpander, ST917Os51WithoutSeiralportExpander, ST327V2;
    }


    public enum ProductPlacement {
        External, BuiltIn
    }

    /**
     * 模块类型
     */
    public enum ModuleType {
        Route, Fsm, Dmm, Pon, Lookfor, RedLight, Xdsl, Onu, Onu2Pin,
        TelephoneLineTester, CableTester, Barcode, FingerPrint, Lf, Uhf, FarIr, Printer, Rs485, InfraredThermometer, HfB
    }

    /**
     * 电源控制引脚不同的ONU配置要求
     */
    public enum OnuPinCount {ONU2Pin, ONU3Pin}

    /**
     * 模块拨号状态
     */
    public enum DialState {
        /**
         * The codes match the values documented on getDialStateCode: 1 connected, 2 connecting, 3
         * not connected.
         */
        NoDial(3), Dialing(2), DialSuc(1);
        private final int code;

        DialState(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Any code other than 1, 2 or 3 yields null, so getDialState can return null.
         */
        static DialState fromCode(int code) {
            switch (code) {
                case 1:
                    return DialSuc;
                case 2:
                    return Dialing;
                case 3:
                    return NoDial;
                default:
                    return null;
            }
        }
    }


    /**
     * 模块基本属性
     */
    abstract public static class ModuleFeatures {
        /**
         * The feature classes have no members; ExternalModuleControl subclasses them anonymously.
         */
        public abstract static class BasicFeature extends FeatureBase {
            public abstract static class BasicFeatureState {

            }
        }

        public abstract static class SerialFeature extends FeatureBase {
            public abstract static class SerialFeatureState {

            }
        }

        public abstract static class OnuFeature extends FeatureBase {
            public abstract static class OnuFeatureState {

            }
        }

        public abstract static class ExtendedFeature extends FeatureBase {
        }

        private abstract static class FeatureBase {
        }
    }

    /**
     * Synchronized and guarded by the instance check, so detection runs only until a model is
     * found. When nothing matches it returns null without caching, so each later call repeats
     * detection and logs again.
     */
    private static synchronized ProductSdk detectInstance() {
        if (instance == null) {
            String ptLabel = SystemProperties.getProperty("pt.label");
            // A missing or blank pt.label becomes "" so that the ro.product.name fallback runs. A
            // present label is trimmed and uppercased before the contains checks.
            if (TextUtils.isEmpty(ptLabel)) {
                ptLabel = "";
            } else {
                ptLabel = ptLabel.trim().toUpperCase(Locale.ENGLISH);
            }

            ProductModel model = null;
            if (TextUtils.isEmpty(ptLabel)) {
                // 从ro.product.name中来查找，作为pt.label的替补
                String productModel = SystemProperties.getProperty("ro.product.name");
                if (TextUtils.isEmpty(productModel)) {
                    productModel = "";
                } else {
                    // The product name is uppercased but, unlike pt.label, not trimmed.
                    productModel = productModel.toUpperCase(Locale.ENGLISH);
                }
                // Order matters here. ST306B and ST307 need a prefix match, while later names
                // match anywhere, and ST308, ST309 and ST317 all map to ST317. For example,
                // "st309_a" becomes "ST309_A" and yields ST317.
                if (productModel.startsWith("ST306B")) {
                    model = ProductModel.ST306B;
                } else if (productModel.startsWith("ST307")) {
                    model = ProductModel.ST307;
                } else if (productModel.contains("ST308")) {
                    model = ProductModel.ST317;
                } else if (productModel.contains("ST309")) {
                    model = ProductModel.ST317;
                } else if (productModel.contains("ST317")) {
                    model = ProductModel.ST317;
                } else if (productModel.contains("PDA_")) {
                    // A name containing "PDA_" ends the chain at this branch. It becomes ST327
                    // only if the brand check passes; otherwise model stays null, even if the name
                    // also contains ST907 or ST327.
                    if (isVendorBrand()) {
                        model = ProductModel.ST327;
                    }
                } else if (productModel.contains("ST907")) {
                    model = ProductModel.ST907;
                } else if (productModel.contains("ST327")) {
                    model = ProductModel.ST327;
                } else if (productModel.contains("ST917")) {
                    model = ProductModel.ST917;
                }
            } else if (ptLabel.contains("ST-T1")) {
                // The pt.label checks also run in order and use contains.
                model = ProductModel.ST907;
            } else if (ptLabel.contains("ST-3")) {
                model = ProductModel.ST317;
            } else if (ptLabel.contains("ST-T002")) {
                // Below API level 22 (LOLLIPOP_MR1), ST-T002 is ST917; at 22 or above, it is the
                // serial-port-expander variant.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                    model = ProductModel.ST917;
                } else //实为5.1
                    model = ProductModel.ST917Os51WithSeiralportExpander;
            } else if (ptLabel.contains("ST-T003")) {
                model = ProductModel.ST908;
            } else if (ptLabel.contains("ST-T004")) {
                model = ProductModel.ST917Os51WithoutSeiralportExpander;
            } else if (ptLabel.contains("ST-4")) {
                model = ProductModel.ST327;
            } else if (ptLabel.contains("ST-P005")) {
                model = ProductModel.ST327A;
            } else if (ptLabel.contains("ST-P006")) {
                model = ProductModel.ST327V2;
            }


            if (model != null) {
                instance = new ProductSdk(model);
            } else {
                // Both error lines are written on every failed detection.
                logUnknownModel();
                return null;
            }
        }
        return instance;
    }

    public static synchronized ProductSdk getInstance() {
        // Unlike detectInstance, this never returns null: an undetected model becomes a
        // RuntimeException.
        ProductSdk productSdk = detectInstance();
        if (productSdk == null)
            throw new RuntimeException("Unable to detect the current product model,please contact company for updating the SDK");
        else
            return productSdk;
    }

    /**
     * 获取当前系统产品型号.
     */
    public ProductModel getModel() {
        return model;
    }

    /**
     * 开启电源模块.
     */
    public void enableModules() {
        driver.modemPowerOn();
    }

    /**
     * 关闭电源模块.
     */
    public void disableModules() {
        driver.modemPowerOff();
    }

    /**
     * 上电Pon模块，之后等待200ms.
     */
    public void powerUpModule() {
        // Blocks the calling thread for 200 ms after the driver powers the PON module.
        driver.ponPowerOn();
        SystemClock.sleep(200);
    }

    /**
     * 下电pon模块
     */
    public void powerDownModule() {
        driver.ponPowerOff();
    }

    /**
     * 打开网卡
     */
    public void startNetcard() {
        DebugLogger.logVerbose("SystemOper", "startNetcard");
        driver.startNetcard();
    }

    /**
     * 关闭网卡
     */
    public void stopNetcard() {
        DebugLogger.logVerbose("SystemOper", "stopNetcard");
        driver.stopNetcard();
    }

    /**
     * 获取pppoe拨号状态码.
     *
     * @return 1:连接,2:正在连接,3:未连接
     */
    public int getDialStateCode() {
        // Returns the raw driver code; getDialState maps the same value to a DialState.
        return driver.getPppoeState();
    }

    /**
     * 获取拨号状态
     */
    public DialState getDialState() {
        // Codes outside 1 to 3 give null.
        return DialState.fromCode(driver.getPppoeState());
    }

    /**
     * 删除eth0的默认路由，ST327A和ST327V2除外.
     */
    public void deleteEthDefaultRoute() {
        // For every model except ST327A and ST327V2, removes eth0's default route through
        // NetworkCommands.
        if (getModel() != ProductModel.ST327A && getModel() != ProductModel.ST327V2) {
            NetworkCommands.RouteCommands.deleteDefaultRoute("eth0");
        }
    }

    /**
     * 检查eth0是否已上电.
     */
    public boolean isPowered() {
        return driver.checkEth0Powered();
    }

    /**
     * 启动DHCP.
     */
    public void startDhcp() {
        driver.startDhcp();
    }

    /**
     * 设置PPPOE拨号的用户名和密码.
     *
     * @param username 用户名
     * @param password 密码
     */
    public void setPppoeParams(String username, String password) {
        driver.setPppoeParams(username, password);
    }

    /**
     * 检查PPPOE拨号的用户名和密码.
     *
     * @param username 用户名
     * @param password 密码
     */
    public int checkPppoeCredentials(String username, String password) {
        // Returns the driver's integer result unchanged.
        return driver.checkPppoeCredentials(username, password);
    }

    /**
     * 启动pppoe拨号.
     */
    public void enableDial() {
        driver.startPppoeDial();
    }

    /**
     * 关闭pppoe拨号
     */
    public void disableDial() {
        driver.stopPppoeDial();
    }

    /**
     * 获取Pppoe拨号错误码.
     */
    public int getPppoeError() {
        return driver.getPppoeError();
    }

    /**
     * 获取指定网络节点的接收和发送字节数.
     *
     * @return 数组: long[0]接收 long[1]发送字节数; 无法获取时为null
     */
    public long[] getNodeBytes(StNetMnger.NetworkNode node) {
        // A null node is rejected before any shell command runs. The interface name is the enum
        // constant's name.
        if (node == null) {
            throw new IllegalArgumentException("node can't be null");
        }
        String nodeName = node.name();
        // Shell debug output is switched off around the two commands and restored with clearDebug.
        ShellRunner.setDebug(false);
        // ifconfig's "RX bytes" line holds both counters. Field 2 is, for example, "bytes:1234",
        // and tr deletes the characters b, y, t, e, s and ':', leaving "1234".
        List<String> rxResult = ShellRunner.runCommand("busybox ifconfig -a " + nodeName
                + "|busybox grep 'RX bytes'|busybox awk '{print $2}'|busybox tr -d 'bytes:'");
        // Field 6 of the same line is the transmit counter. For example, "RX bytes:1234 (1.2 KiB)
        // TX bytes:5678 (5.5 KiB)" gives "bytes:5678", which tr reduces to "5678".
        List<String> txResult = ShellRunner.runCommand("busybox ifconfig -a " + nodeName
                + "|busybox grep 'RX bytes'|busybox awk '{print $6}'|busybox tr -d 'bytes:'");
        ShellRunner.clearDebug();
        // Null or empty output returns null without logging. Output containing "error", or a value
        // that does not parse, logs "not connected" and returns null.
        if (rxResult != null && txResult != null && rxResult.size() != 0 && txResult.size() != 0) {
            String rxBytes = rxResult.get(0).trim();
            String txBytes = txResult.get(0).trim();
            if (!rxBytes.contains("error") && !txBytes.contains("error")) {
                try {
                    long[] bytes = new long[]{Long.valueOf(rxBytes), Long.valueOf(txBytes)};
                    DebugLogger.logVerbose("网络检测", "检测到PPPOE 已 连接");
                    return bytes;
                } catch (NumberFormatException e) {
                    // 解析失败按未连接处理
                }
            }
            DebugLogger.logVerbose("网络检测", "检测到PPPOE 未 连接");
        }
        return null;
    }

    /**
     * 从/proc/net/dev获取ppp接口的接收和发送字节数.
     *
     * @return 数组: long[0]接收 long[1]发送字节数; 未找到ppp接口时为null
     */
    public long[] getPppBytes() {
        long[] ls = null;
        ShellRunner.setDebug(false);
        List<String> result = ShellRunner.runCommand("cat /proc/net/dev");
        ShellRunner.clearDebug();
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                String repair = result.get(i);
                // Only the first line containing "ppp" is used.
                if (repair.contains("ppp")) {
                    // The text after the colon holds the counters. After whitespace is collapsed,
                    // field 0 is received bytes and field 8 is transmitted bytes: "ppp0: 1000 10 0
                    // 0 0 0 0 0 2000 20 ..." gives {1000, 2000}.
                    repair = repair.split(":")[1];
                    repair = repair.trim();
                    repair = repair.replaceAll("\\s+", " ");
                    String[] phrases = repair.split(" ");

                    DebugLogger.logVerbose("网络检测", "检测到PPPOE 已 连接");
                    return new long[]{Long.valueOf(phrases[0]), Long.valueOf(phrases[8])};
                }
            }
            DebugLogger.logVerbose("网络检测", "检测到PPPOE 未 连接");
        }
        // ls is never assigned, so the result is null when the command output is null or has no
        // ppp line.
        return ls;
    }

    public final String[] getPppoeUserNameAndPassword() {
        return driver.getPppoeUserNameAndPassword();
    }


    /**
     * 启用红光模块.
     */
    public void enableRedLight() {
        // The constructor leaves driver null for models without a case. These guarded methods then
        // do nothing or return false.
        if (driver != null)
            driver.redLightOn();
    }

    /**
     * 关闭红光模块.
     */
    public void disableRedLight() {
        if (driver != null)
            driver.redLightOff();
    }

    /**
     * 是否通过USB口供电.
     *
     * @return true代表USB有供电.
     */
    public boolean isUsbPowered() {
        if (driver != null)
            return driver.isUsbPowered();
        else
            return false;
    }

    /**
     * 启用ONU模块.
     */
    public void enableOnu(OnuPinCount onupincount) {
        if (driver != null)
            driver.onuPowerOn(onupincount);
    }

    /**
     * 关闭ONU模块.
     */
    public void disableOnu(OnuPinCount onupincount) {
        if (driver != null)
            driver.onuPowerOff(onupincount);
    }

    private static void logUnknownModel() {
        ErrorLogger.logError("SDK", "无法检测到当前运行的产品型号，请联系公司更新SDK");
        ErrorLogger.logError("SDK", "Unable to detect the current product model,please contact company for updating the SDK");
    }

    private static boolean isVendorBrand() {
        // Compares the trimmed, uppercased ro.product.brand with a fixed brand name, uppercasing
        // both so the match ignores case.
        return SystemProperties.getProperty("ro.product.brand").trim().toUpperCase(Locale.ENGLISH).contains("Senter".toUpperCase(Locale.ENGLISH));
    }

    /**
     * 获取pon串口路径
     *
     * @see ExternalModuleControl#getPonSerialPortPath()
     */
    public String getPortName() {
        return driver.getPonSerialPortPath();
    }

    /**
     * 判断当前SDK运行于内置还是外置
     */
    public ProductPlacement getProductPlacement() {
        ProductPlacement productPlacement = null;

        // Every current ProductModel has a case here; a model added without one throws
        // UnsupportedOperationException.
        switch (getModel()) {
            case ST907:
            case ST917:
            case ST908:
            case ST917Os51WithSeiralportExpander:
            case ST917Os51WithoutSeiralportExpander:
                productPlacement = ProductPlacement.External;
                break;
            case ST306B:
            case ST307:
            case ST317:
            case ST327:
            case ST327A:
            case ST327V2:
                productPlacement = ProductPlacement.BuiltIn;
                break;
            default:
                throw new UnsupportedOperationException("this sdk is running in unknown product");
        }
        return productPlacement;
    }

    /**
     * Models without a case (ST917, ST908 and the two ST917 5.1 variants) get a null driver.
     * driver is static, but detectInstance creates at most one ProductSdk, so it is assigned once.
     */
    private ProductSdk(ProductModel model) {
        ChannelConnector.assertTrue(model != null);
        this.model = model;
        switch (this.model) {
            case ST306B:
            case ST307:
                driver = new Sysctl7627Control();
                break;
            case ST907:
            case ST317:
                driver = new ExternalModuleControl();
                break;
            case ST327:
                driver = new DriverSt327();
                break;
            case ST327A:
                driver = new DriverSt327A();
                break;
            case ST327V2:
                driver = new DriverSt327V2();
                break;
            default:
                driver = null;
                break;
        }
    }

    /**
     * 条码扫描配置.
     */
    public static abstract class ScannerDevice {
        /**
         * 扫描触发模式
         */
        public enum ScanTriggerMode {
            @Deprecated
            DefaultTriggedByPinXorU(0x0000),
            /**
             * PIN引脚触发模式
             */
            TriggedByPin(0x0001),
            @Deprecated
            CilicoCz100(0x0002),
            /**
             * Motorola SE655
             */
            MotorolaSE655(0x0003),
            /**
             * MotorolaSE955
             */
            MotorolaSE955(0x0004),
            /**
             * 斑马SE4710
             */
            ZebraSE4710(0x0005),
            /**
             * Honeywell N3680
             */
            HoneywellN3680(0x0006),
            /**
             * Honeywell N4313
             */
            HoneywellN4313(0x0007),
            /**
             * NewLand EM3070
             */
            NewLandEm3070(0x0008),
            /**
             * NewLand EM3096
             */
            NewLandEm3096(0x0009),
            /**
             * Mindeou E966
             */
            MindeouE966(0x000a),
            /**
             * Zebra EM1350
             */
            ZebraEm1350(0x000b),
            /**
             * St908 未选择
             */
            St908NoSelected(0xFffe),
            /**
             * Honeywell N6603
             */
            HoneywellN6603(0x000c);
            private final int id;

            ScanTriggerMode(int id) {
                this.id = id;
            }

            public int getId() {
                return id;
            }

            /**
             * Map from id to constant, filled in the static block.
             */
            private static final HashMap<Integer, ScanTriggerMode> byId = new HashMap<Integer, ScanTriggerMode>();

            static {
                // Runs when the enum class initialises and throws AssertionError if two constants
                // share an id.
                for (ScanTriggerMode aScanTriggerMode : values()) {
                    if (byId.get(aScanTriggerMode.getId()) != null) {
                        throw new AssertionError("ID相同的配置被引入");
                    }
                    byId.put(aScanTriggerMode.getId(), aScanTriggerMode);
                }
            }
        }

        /**
         * 触发源
         */
        public static abstract class TriggerSource {
            public abstract ScanTriggerMode getTriggerMode();
        }

        public abstract String getSerialPortPath();

        public abstract int getBaudRate();

        public abstract void powerOn();

        public abstract void powerOff();

        public abstract void startScan();

        public abstract void stopScan();

        public abstract Set<ProductSdk.ModuleType> acquire();

        public abstract void release();

        public abstract TriggerSource getTriggerSource();

        /**
         * Package-private, so only classes in com.ralvivan can subclass it.
         */
        ScannerDevice() {

        }
    }

    public ScannerDevice getScannerDevice() {
        // Delegates to the driver. ExternalModuleControl throws IllegalStateException for models
        // outside its supported list.
        return driver.getBarcodeScannerHandle();
    }

    public void reset() {
        driver.reset();
    }

    /**
     * Set by detectInstance only after a model has been detected.
     */
    private static ProductSdk instance = null;
    private ProductModel model;

    /**
     * 不同型号对应的处理驱动
     *
     * @see DriverSt327
     * @see DriverSt327A
     * @see DriverSt327V2
     * @see ExternalModuleControl
     * @see Sysctl7627Control
     */
    private static PonPlatform driver = null;
}
