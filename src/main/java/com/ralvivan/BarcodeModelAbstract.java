/*
 * Drives a barcode module over a serial link. init() acquires and powers the device, then installs
 * a listener that stamps lastReceiveTime and queues each kept chunk. It then starts the
 * transceiver and, unless the power-down facade reports the module was still powered, sleeps for
 * delay and clears the queue. scan() takes chunks off that queue, joining multi-chunk barcodes on
 * the ST908 and ST917 models, and startScan() spaces triggers by interval after the last chunk.
 * uninit() undoes init(). The synchronized methods share the instance monitor, while scan() is not
 * synchronized and can block on the queue while they run.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.support.openapi.StBarcodeScanner;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.TransceiverProtocol.ByteUtils;
import com.ralvivan.support.util.TransceiverProtocol.DataConnector;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Base for a serial-port barcode scanner. The transceiver listener queues the received chunks and
 * scan() reads them back. State goes Uninited, Initing, Inited in init(), and back through
 * Uniniting in uninit().
 */
public abstract class BarcodeModelAbstract implements ScannerDevice {
    public class Lock {
    }

    /**
     * Milliseconds flushAfterDelay() sleeps before discarding everything received; init() only
     * uses it when the module was not already powered.
     */
    protected int delay;// 工作装置上电后，停止纳入交互的时间。以使上电后的杂波横流以被过滤掉
    /**
     * startScan() waits until this many milliseconds have passed since the last kept chunk.
     */
    protected int interval;// 两次调电之间的时间间隔
    /**
     * Milliseconds scan() waits for the first chunk before it returns null.
     */
    protected int readTimeout;
    /**
     * The listener sets this for every chunk it keeps. startScan() waits relative to it. While it is
     * still 0, the elapsed time is the whole uptime, so the wait is normally skipped.
     */
    private long lastReceiveTime = 0;
    private final Lock lock = new Lock();
    /**
     * Built with the instance from the scanner device's serial port path and baud rate; init()
     * attaches the listener and starts it, and both uninit() and a failed init() stop it.
     */
    private DataConnector transceiver = DataConnector.create(5, ProductSdk
            .getInstance().getScannerDevice().getSerialPortPath(), ProductSdk.getInstance()
            .getScannerDevice().getBaudRate());

    /**
     * Changed only by init() and uninit(); init() throws unless this is Uninited.
     */
    private ScannerState state = ScannerState.Uninited;
    /**
     * Holds up to 1000 chunks with fair ordering; the listener uses offer(), so a full queue drops
     * the new chunk instead of blocking the listener.
     */
    private final ArrayBlockingQueue<byte[]> receiveQueue = new ArrayBlockingQueue<byte[]>(
            1000, true);

    BarcodeModelAbstract(int delay, int readTimeout, int interval) {
        super();
        this.delay = delay;
        this.readTimeout = readTimeout;
        this.interval = interval;
    }

    @Override
    public synchronized void startScan() {
        // Example: interval 500 and the last chunk 200 ms ago give 300, so it sleeps 300 ms; a
        // chunk 800 ms ago gives -300 and no sleep.
        long remainInterval = SystemClock.elapsedRealtime() - lastReceiveTime;
        remainInterval = getInterval() - remainInterval;

        if (remainInterval > 0)
            SystemClock.sleep(remainInterval);

        ProductSdk.getInstance().getScannerDevice().startScan();

    }

    @Override
    public synchronized void stopScan() {
        ProductSdk.getInstance().getScannerDevice().stopScan();
    }

    /**
     * <p>
     * 从队列取出最早的一条接收信息，最多等待 timeoutMs 毫秒
     * </p>
     */
    private final byte[] pollDataPiece(int timeoutMs)
            throws InterruptedException {
        // poll() returns null when nothing arrives within timeoutMs; an interrupt propagates to
        // the caller.
        byte[] piece = receiveQueue.poll(timeoutMs, TimeUnit.MILLISECONDS);

        if (piece != null) {
            if (DebugLogger.isEnabled())
                DebugLogger
                        .logVerbose(
                                "BarcodeModelAbstract",
                                "BarcodeScanner:BarcodeScannerModuleAbstract:getDataPiece:length="
                                        + (piece != null ? piece.length : 0));
        }

        return piece;
    }

    /**
     * 读取一条条码数据
     *
     * @return 条码数据,null 为超时
     */
    @Override
    public ImageData scan() throws InterruptedException {
        // The first chunk gets the full readTimeout; later chunks of the same barcode get much
        // shorter gaps below.
        byte[] singleCode = pollDataPiece(readTimeout);
        ImageData result = null;
        if (singleCode == null) {
            return null;
        }
        switch (ProductSdk.getInstance().getModel()) {
            case ST908:
                // A chunk of 34 bytes or more is taken as possibly cut off, so following chunks
                // are appended until one shorter than 34 (appended, then stop) or none arrives
                // within 200 ms. Example: chunks of 34, 34 and 10 bytes give one 78-byte result.
                if (singleCode.length >= 34) {
                    ByteUtils.ByteBuilder builder = ByteUtils.builder();
                    builder.append(singleCode);
                    for (; ; ) {
                        singleCode = pollDataPiece(200);
                        if (singleCode == null) {
                            break;
                        } else if (singleCode.length < 34) {
                            builder.append(singleCode);
                            break;
                        } else {
                            builder.append(singleCode);
                        }
                    }
                    result = ImageData.ImageDataFactory.wrap(builder.build());
                } else {
                    result = ImageData.ImageDataFactory.wrap(singleCode);
                }
                break;
            case ST917:
            case ST917Os51WithSeiralportExpander:
                if (singleCode.length >= 34) {
                    ByteUtils.ByteBuilder builder = ByteUtils.builder();
                    builder.append(singleCode);
                    for (; ; ) {
                        // Same joining rule as ST908, but the gap allowed between chunks is 60 ms.
                        singleCode = pollDataPiece(60);
                        if (singleCode == null) {
                            break;
                        } else if (singleCode.length < 34) {
                            builder.append(singleCode);
                            break;
                        } else {
                            builder.append(singleCode);
                        }
                    }
                    result = ImageData.ImageDataFactory.wrap(builder.build());
                } else {
                    result = ImageData.ImageDataFactory.wrap(singleCode);
                }
                break;
            default:
                // Other models treat each chunk as one complete barcode.
                result = ImageData.ImageDataFactory.wrap(singleCode);
                break;
        }

        return result;
    }

    @Override
    public final synchronized void clearReceived() {
        receiveQueue.clear();
    }

    public final int getInterval() {
        return interval;
    }

    /**
     * <p>
     * 等待安静时间，然后清空接收队列
     * </p>
     *
     * @return 总是返回true
     */
    protected final boolean flushAfterDelay() throws InterruptedException,
            IOException {
        // If the sleep is interrupted the exception is rethrown before the clear, so queued noise
        // stays and init() takes its failure path.
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            throw e;
        }
        // Drops whatever the module sent during the quiet time, so scan() never sees it.
        receiveQueue.clear();
        return true;
    }

    @Override
    public ScannerState getState() {
        return state;
    }

    @Override
    public StBarcodeScanner.BarcodeScannerModel getModel() {
        return StBarcodeScanner.BarcodeScannerModel.BarcodeScannerModelUnknown;
    }

    /**
     * 停止收发并释放设备
     */
    @Override
    public synchronized void uninit() {
        if (DebugLogger.isEnabled())
            DebugLogger.logError(BarcodeModelAbstract.class.getSimpleName(),
                    "uninit");
        // A second call on an uninited scanner returns without touching the device.
        if (state == ScannerState.Uninited)
            return;
        state = ScannerState.Uniniting;
        receiveQueue.clear();
        transceiver.stop();
        // The module is powered off here only when delayPowerDown() returns false; otherwise power
        // is left on, and the next init() can learn from cancelPowerDownDelay() that it is still
        // powered.
        if (!BarcodePowerDownFacade.PowerDownDelayFacade.getInstance().delayPowerDown()) {
            ProductSdk.getInstance().getScannerDevice().powerOff();
        }
        // The device is released on every teardown, whatever happened with power.
        ProductSdk.getInstance().getScannerDevice().release();
        state = ScannerState.Uninited;
    }

    /**
     * <p>
     * 初始化
     * </p>
     *
     * @return true :若初始化完成
     * <p>
     * false:否则
     * </p>
     */
    @Override
    public synchronized boolean init() throws InterruptedException {
        // Any state other than Uninited, including Initing or Inited, is rejected with
        // IllegalStateException.
        if (getState() != ScannerState.Uninited) {
            if (DebugLogger.isEnabled())
                DebugLogger.logError(BarcodeModelAbstract.class
                        .getSimpleName(), "init:State" + getState());
            throw new IllegalStateException();
        }
        if (DebugLogger.isEnabled())
            DebugLogger.logError(BarcodeModelAbstract.class.getSimpleName(),
                    "init");

        // A non-empty result from acquire() fails init() before power-on, leaving the state
        // Uninited.
        if (ProductSdk.getInstance().getScannerDevice().acquire().size() != 0) {
            return false;
        }

        // true means the module is treated as still powered and the quiet-time flush is skipped;
        // null or false leads to the full wait.
        Boolean power = BarcodePowerDownFacade.PowerDownDelayFacade.getInstance()
                .cancelPowerDownDelay();
        ProductSdk.getInstance().getScannerDevice().powerOn();

        if (power != null && power) {
            if (DebugLogger.isEnabled()) {
                DebugLogger.logVerbose(
                        BarcodeModelAbstract.class.getSimpleName(),
                        "init:had been powered On");
            }
        } else {
            if (DebugLogger.isEnabled()) {
                DebugLogger.logVerbose(
                        BarcodeModelAbstract.class.getSimpleName(),
                        "init:powered On");
            }
        }

        state = ScannerState.Initing;

        boolean result = false;

        // Stale chunks from an earlier session are cleared before the new listener can add any.
        receiveQueue.clear();
        try {

            transceiver.setDataListener(new DataConnector.DataListener() {
                @Override
                public void onData(byte[] data) {
                    // Null, empty and single zero-byte chunks are dropped and do not move
                    // lastReceiveTime.
                    if (data == null || data.length == 0) {
                        return;
                    } else if (data.length == 1
                            && data[0] == 0) {
                        return;
                    }
                    lastReceiveTime = SystemClock.elapsedRealtime();
                    if (DebugLogger.isEnabled()) {
                        DebugLogger.logVerbose(
                                BarcodeModelAbstract.class.getSimpleName(),
                                "收到串口来的回复："+"["+ data.length+"] "+ ByteUtils.toHexString(data));
                    }
                    // Chunks are queued in arrival order; scan() relies on this order to join long
                    // barcodes.
                    receiveQueue.offer(data);
                }

            });

            try {
                if (DebugLogger.isEnabled()) {
                    DebugLogger.logVerbose(
                            BarcodeModelAbstract.class.getSimpleName(),
                            "init:Transceiver.startWork pre");
                }
                // An IOException from start() is only printed; result stays false, so the finally
                // block tears everything down.
                transceiver.start();
                if (DebugLogger.isEnabled()) {
                    DebugLogger.logVerbose(
                            BarcodeModelAbstract.class.getSimpleName(),
                            "init:Transceiver.startWork post");
                }

                // An already powered module is usable at once; otherwise flushAfterDelay() waits
                // delay ms and clears the queue before init() reports success.
                if (power != null && power) {
                    result = true;
                } else {
                    result = flushAfterDelay();
                }

                if (DebugLogger.isEnabled()) {
                    DebugLogger
                            .logVerbose(
                                    BarcodeModelAbstract.class.getSimpleName(),
                                    "init:WaitingAvalibleAfterPowerOn");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            // Also runs when flushAfterDelay() is interrupted: result is still false, so the
            // transceiver stops, the device is powered off and released, and the exception then
            // propagates.
            if (result) {
                state = ScannerState.Inited;
            } else {
                transceiver.stop();
                state = ScannerState.Uninited;
                ProductSdk.getInstance().getScannerDevice().powerOff();
                ProductSdk.getInstance().getScannerDevice().release();
            }
        }
        if (DebugLogger.isEnabled()) {
            DebugLogger.logVerbose(
                    BarcodeModelAbstract.class.getSimpleName(), "init:return:"
                            + result);
        }
        return result;
    }


}
