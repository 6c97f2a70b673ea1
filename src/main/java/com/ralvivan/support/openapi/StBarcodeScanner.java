/*
 * Wraps a barcode scanner module behind a singleton. Every scanned barcode is routed through one
 * proxy listener, which init() installs on the module. While scan() is waiting, the proxy hands
 * barcodes to a one-shot listener; otherwise it hands them to the user listener set through
 * setOnBarcodeScannedLisener. The module interface is fetched once and cached, and every device
 * call goes through it as BarcodeScannerModelUnknown. The public device methods are synchronized
 * on the instance, so scan() holds the lock for its whole init, wait and release cycle.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.BarcodeScannerBase;
import com.ralvivan.FunctionStatistic;
import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.DebugLogger;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 条码扫描
 * <p>
 * <b>可以搭配{@link StKeyManager.ShortcutKeyMonitor}使用以扫描条码， 调用{@link #init()}，
 * {@link #setOnBarcodeScannedLisener(BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener)}
 * ，{@link #trigScan()}。然后
 * {@link BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener }
 * 会在每次条码被扫描成功后被触发。调用{@link #init()}会清除已设置的监听器。
 * </b>
 * <p>
 * 单次扫码的说明见 <b>{@link #scan()}</b>
 */
public final class StBarcodeScanner {
    private static final String TAG = "StBarcodeScanner";

    // 用户设置的扫码监听器
    private volatile BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener onNewBarcodeScannedListener;

    /**
     * Built once per instance in the initializer below. It copies each volatile listener field
     * into a local before the null check, so a listener cleared by another thread between the
     * check and the call cannot cause a NullPointerException.
     */
    private final BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener BsmUnknownOnNewBarcodeScannedListenerProxy;
    {
        BsmUnknownOnNewBarcodeScannedListenerProxy = new BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener() {
            @Override
            public void onNewBarcodeScanned(BarcodeScannerModelUnknown.BsmUnknownBarcode bsmUnknownBarcode) {
                if (DebugLogger.isEnabled())
                    DebugLogger.logVerbose(TAG, "BsmUnknownOnNewBarcodeScannedListenerProxy:" + bsmUnknownBarcode);

                // 如果正在同步扫码，则将消息传递给同步设置的监听器
                BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener wBsmUnknownOnNewBarcodeScannedListenerScanOnce = BsmUnknownOnNewBarcodeScannedListenerScanOnce;
                if (wBsmUnknownOnNewBarcodeScannedListenerScanOnce != null) {
                    if (DebugLogger.isEnabled())
                        DebugLogger.logVerbose(TAG, "BsmUnknownOnNewBarcodeScannedListenerProxy:ScanOnce" + bsmUnknownBarcode);

                    wBsmUnknownOnNewBarcodeScannedListenerScanOnce.onNewBarcodeScanned(bsmUnknownBarcode);
                } else {
                    BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener wOnNewBarcodeScannedListener = StBarcodeScanner.this.onNewBarcodeScannedListener;
                    if (wOnNewBarcodeScannedListener != null) {
                        if (DebugLogger.isEnabled())
                            DebugLogger.logVerbose(TAG, "BsmUnknownOnNewBarcodeScannedListenerProxy:Lisener" + bsmUnknownBarcode);

                        wOnNewBarcodeScannedListener.onNewBarcodeScanned(bsmUnknownBarcode);
                    }
                }
            }
        };

    }

    /**
     * Set by scan(). Cleared by the one-shot listener after its first barcode and when scan() returns.
     */
    private volatile BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener BsmUnknownOnNewBarcodeScannedListenerScanOnce;

    private final BarcodeScannerBase mBase;
    /**
     * Caches the first interface object returned by mBase. It fixes the type that later
     * getBarcodeScannerInterfaceAs calls must match.
     */
    private Object moduleApi;


    /**
     * 手动扫码
     */
    public synchronized void trigScan() {
        barcodeScannerModelUnknown().trigScan();
    }

    private static StBarcodeScanner mSinglton;

    /**
     * Returns null when ApiInfo.mayUhfExits() is false. Otherwise the first call creates the
     * instance with a null model, and every later call returns that same instance.
     */
    public static synchronized StBarcodeScanner getInstance() {
        return ApiInfo.mayUhfExits() ? (mSinglton == null ? (mSinglton = new StBarcodeScanner(null)) : mSinglton) : null;
    }

    /**
     * A null model throws. If the singleton already exists and reports a different model from
     * getBarcodeScannerModel, IllegalArgumentException is thrown instead of building a second
     * instance.
     */
    public static synchronized StBarcodeScanner getInstance(BarcodeScannerModel model) {
        if (!ApiInfo.mayUhfExits())
            return null;
        if (model == null)
            throw new IllegalArgumentException("pamrameter is null");

        if (mSinglton == null) {
            mSinglton = new StBarcodeScanner(model);
        }
        if (model == mSinglton.getBarcodeScannerModel())
            return mSinglton;
        throw new IllegalArgumentException();
    }

    private StBarcodeScanner(BarcodeScannerModel model) {
        mBase = BarcodeScannerBase.getInstance(model);
    }

    public BarcodeScannerModel getBarcodeScannerModel() {
        return mBase.getModel();
    }

    /**
     * 获取指定型号的条码扫描模块接口
     *
     * @param BarcodeScannerModelX 指定的条码扫描模块接口类型
     * @return 指定的条码扫描模块接口类型的接口实例
     * @throws IllegalArgumentException 参数为空，或指定的接口类型与已获取的条码扫描模块接口不符时抛出
     */
    public final <BarcodeScannerModelX> BarcodeScannerModelX getBarcodeScannerInterfaceAs(
            Class<BarcodeScannerModelX> BarcodeScannerModelX) {
        if (BarcodeScannerModelX == null) {
            throw new IllegalArgumentException();
        }

        // The first call stores whatever mBase returns for the requested class. Later calls
        // succeed only if that cached object is an instance of the class asked for; any other
        // class throws IllegalArgumentException. This method is not synchronized.
        final BarcodeScannerModelX barcodeScannerApiNowInUse;
        if (moduleApi == null) {
            barcodeScannerApiNowInUse = mBase.getBarcodeScannerInterfaceAs(BarcodeScannerModelX);
            moduleApi = barcodeScannerApiNowInUse;
        } else if (BarcodeScannerModelX.isInstance(moduleApi)) {
            barcodeScannerApiNowInUse = BarcodeScannerModelX.cast(moduleApi);
        } else {
            throw new IllegalArgumentException();
        }

        return barcodeScannerApiNowInUse;
    }


    /**
     * 初始化设备，进入扫描状态
     */
    public synchronized boolean init() throws InterruptedException {
        // The user listener is cleared first, so any listener must be set again after init(). The
        // proxy is installed before the module's init, so barcodes from the start of scanning are
        // routed through it.
        onNewBarcodeScannedListener = null;
        barcodeScannerModelUnknown().setBsmUnknownOnNewBarcodeScannedListener(BsmUnknownOnNewBarcodeScannedListenerProxy);
        return barcodeScannerModelUnknown().init();
    }

    /**
     * 停止扫描
     *
     * @throws IllegalStateException
     */
    public synchronized void stopScan() throws IllegalStateException {
        barcodeScannerModelUnknown().stopScan();
    }

    /**
     * 关闭设备
     */
    public synchronized void uninit() {
        barcodeScannerModelUnknown().uninit();
    }

    /**
     * 设置扫码监听器
     */
    public synchronized void setOnBarcodeScannedLisener(
            BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener onNewBarcodeScannedListener) {

        this.onNewBarcodeScannedListener = onNewBarcodeScannedListener;
    }

    /**
     * 判断是否已被初始化
     *
     * @return 当前设备是否已被初始化
     */
    public synchronized boolean isInited() {
        return barcodeScannerModelUnknown().isInited();
    }

    /**
     * 完成一次扫码流程，产生一个扫码事件，成功则返回扫到的值。
     * <p>
     * 扫码要注意以下几点
     * <li>1、必须在设备未初始化的情况下调用本方法
     * <li>2、本方法会在调用时初始化设备，并在返回时停止扫描并取消初始化以释放设备
     * <li>3、本方法在开始扫描后最多等待约3秒
     * <p>
     * 未能成功扫码的情况有：
     * <li>1、设备初始化失败。
     * <li>2、3秒内未能读取到条码。
     *
     * @return 成功时返回取得的字符串，其他情况下返回{@code null};
     * @throws IllegalStateException 当前设备已被初始化
     * @throws InterruptedException  扫码时被中断
     */
    public synchronized String scan() throws InterruptedException,
            IllegalStateException {
        // scan() requires an uninitialized device. If init() returns false, it returns null
        // without triggering a scan.
        if (barcodeScannerModelUnknown().isInited()) {
            throw new IllegalStateException("this method must be called when the device is not inited");
        } else if (!init())
            return null;

        // The reference serves both as the result holder and as the monitor that the waiter and
        // the listener synchronize on.
        AtomicReference<byte[]> result = new AtomicReference<byte[]>();
        BsmUnknownOnNewBarcodeScannedListenerScanOnce = new BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener() {

            @Override
            public void onNewBarcodeScanned(BarcodeScannerModelUnknown.BsmUnknownBarcode bsmUnknownBarcode) {
                if (DebugLogger.isEnabled())
                    DebugLogger.logVerbose(TAG, "BsmUnknownOnNewBarcodeScannedListenerScanOnce " + bsmUnknownBarcode);
                // Only the first barcode is stored. Clearing the field afterwards makes the proxy
                // fall back to the user-listener branch for any later barcode.
                if (result.get() == null) {
                    // Setting the value and calling notifyAll under the same monitor the waiter
                    // uses means the barcode cannot slip in between the waiter's get() and its
                    // wait().
                    synchronized (result) {
                        result.set(bsmUnknownBarcode.getBarcodeBytes());
                        result.notifyAll();
                    }
                    BsmUnknownOnNewBarcodeScannedListenerScanOnce = null;
                }
            }
        };

        // The one-shot listener is installed before the scan is triggered, so an early barcode is
        // not lost. The boolean result of trigScan is not checked.
        barcodeScannerModelUnknown().trigScan();
        try {
            byte[] bytes;
            // The result is checked before waiting because the barcode may already have arrived.
            // wait(3000) returns on notify, on timeout or on a spurious wakeup. Since it waits
            // only once, either of the last two leaves bytes null.
            synchronized (result) {
                bytes = result.get();
                if (bytes == null) {
                    result.wait(3000);
                    bytes = result.get();
                }
            }

            if (DebugLogger.isEnabled())
                DebugLogger.logVerbose(TAG, "scan out " + ByteUtils.toHexString(bytes));

            // pure returns null when bytes are null or empty, so the scan statistic is reported
            // only for a non-empty barcode.
            String ret = pure(bytes);
            if (ret != null)
                FunctionStatistic.getInstance().reportBarcodeScan();
            if (DebugLogger.isEnabled())
                DebugLogger.logVerbose(TAG, "scan :ret: " + ret);
            return ret;
        } catch (InterruptedException e) {
            // Throws a new InterruptedException without the original as its cause. The finally
            // block still stops and uninitializes the device.
            throw new InterruptedException();
        } finally {
            // Runs after success, timeout and interrupt alike, so the device is always stopped and
            // released, and later barcodes go to the user listener again.
            BsmUnknownOnNewBarcodeScannedListenerScanOnce = null;
            stopScan();
            uninit();
        }
    }

    /**
     * Decodes the bytes with the platform default charset and removes one trailing line ending.
     * For example, "ABC\r\n" gives "ABC", while "ABC\n\n" gives "ABC\n". Null or empty input gives
     * null.
     */
    private static final String pure(byte[] barcodeBytes) {
        String result;

        if (barcodeBytes == null || barcodeBytes.length == 0) {
            result = null;
        } else {
            result = new String(barcodeBytes);
            if (result.endsWith("\r\n")) {
                result = result.substring(0, result.lastIndexOf("\r\n"));
            } else if (result.endsWith("\r")) {
                result = result.substring(0, result.lastIndexOf("\r"));
            } else if (result.endsWith("\n")) {
                result = result.substring(0, result.lastIndexOf("\n"));
            }
        }

        return result;
    }


    /**
     * Every device operation goes through here, so the first call caches the
     * BarcodeScannerModelUnknown interface. If a different interface type was cached earlier, each
     * call throws IllegalArgumentException.
     */
    private BarcodeScannerModelUnknown barcodeScannerModelUnknown() {
        return this.getBarcodeScannerInterfaceAs(BarcodeScannerModelUnknown.class);
    }

    /*
     * -----导出的API所需的额外接口描述------
     */

    public static abstract class BarcodeScannerModelUnknown {

        public abstract boolean init() throws InterruptedException;

        public abstract void uninit();

        public abstract void setBsmUnknownOnNewBarcodeScannedListener(BsmUnknownOnNewBarcodeScannedListener bsmUnknownOnNewBarcodeScannedListener);

        public abstract boolean isInited();

        public abstract boolean trigScan();

        public abstract boolean stopScan();

        /**
         * The returned barcode hands back the same array reference that was passed in, without
         * copying it.
         */
        protected static final BsmUnknownBarcode newInstanceOfBsmUnknownBarcode(
                final byte[] barcodeBytes) {
            return new BsmUnknownBarcode() {
                @Override
                public byte[] getBarcodeBytes() {
                    return barcodeBytes;
                }
            };
        }

        public static abstract class BsmUnknownBarcode {


            /**
             * @return 取得的条码的原始字节数组。
             */
            public abstract byte[] getBarcodeBytes();

            @Override
            public String toString() {
                // The raw bytes are rendered through ByteUtils.formatHex, which is what the debug
                // log lines print.
                return "BsmUnknownBarcode:  barcodeBytes:"
                        + ByteUtils.formatHex(getBarcodeBytes());
            }
        }

        public static abstract class BsmUnknownOnNewBarcodeScannedListener {

            public abstract void onNewBarcodeScanned(BsmUnknownBarcode bsmUnknownBarcode);
        }
    }

    /**
     * Describes the interface of the K model. Its listener receives barcodes that may carry a
     * decoded image, and its isInited returns a boxed Boolean.
     */
    public abstract static class BarcodeScannerModelK {
        public abstract static class OnNewBsmkOnNewBarcodeScannedListener {
            public abstract void onNewBarcodeScanned(BsmkBarcode bsmkBarcode);
        }

        public abstract void setOnNewBsmUnknownOnNewBarcodeScannedListener(
                OnNewBsmkOnNewBarcodeScannedListener onNewBsmkOnNewBarcodeScannedListener);

        public abstract static class BsmkBarcode {
            public abstract byte[] getBarcodeBytes();

            public abstract byte[] getDecodedImage();

            public abstract boolean isDecodedImageAttached();
        }

        /**
         * 初始化条码扫描头。<br>
         * <br>
         *
         * @return 成功返回true，已经初始化则返回false。<br>
         */
        public abstract boolean init() throws InterruptedException;

        /**
         * 关闭条码扫描头。<br>
         */
        public abstract void uninit();

        /**
         * 开启扫描功能。<br>
         * 调用此方法前请确保条码扫描头已经初始化。
         *
         * @return 成功返回true，未初始化则返回false。<br>
         */
        public abstract boolean startScan();

        /**
         * @return 如果模块已经被初始化，返回true，相反，则返回false。
         */
        public abstract Boolean isInited();

        /**
         * 停止扫描。
         */
        public abstract boolean stopScan();

        /**
         * 设置某一项硬件参数。<br>
         * 因为牵扯到硬件相关知识，所以此方法一般不建议使用，除非你知道你在做什么！<br>
         * 调用此方法前请确保条码扫描头已经初始化。
         *
         * @param param 需配置参数。
         * @param value 需配置参数的目标值。
         * @return 成功返回true，未初始化则返回false。<br>
         */
        @Deprecated
        public abstract boolean setParameter(int param, int value);
    }

    /**
     * These values are passed to getInstance(model) and on to BarcodeScannerBase to pick the
     * module. getBarcodeScannerModel returns one of them.
     */
    public static enum BarcodeScannerModel {
        BarcodeScannerModelK,

        /**
         * <p>
         * 未知型号的条码扫描模块设备。<br>
         * 此型号的条码扫描模块通过{@link StBarcodeScanner#getBarcodeScannerInterfaceAs(Class)}
         * 获取 {@link StBarcodeScanner.BarcodeScannerModelUnknown} 接口。
         */
        BarcodeScannerModelUnknown
    }

}
