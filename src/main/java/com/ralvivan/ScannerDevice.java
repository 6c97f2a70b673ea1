package com.ralvivan;

import com.ralvivan.support.openapi.StBarcodeScanner;

/**
 * 扫描设备接口
 */
public interface ScannerDevice {
    enum ScannerState {
        Initing, Inited, Uniniting, Uninited
    }

    interface ImageData {
        byte[] getData();

        /**
         * 数据源工厂
         */
        abstract class ImageDataFactory {
            public static ImageData wrap(final byte[] data) {
                return new ImageData() {
                    @Override
                    public byte[] getData() {
                        return data;
                    }
                };
            }
        }

    }

    /**
     * 停止扫描
     *
     * @throws IllegalStateException 调用无效时
     */
    public void stopScan() throws IllegalStateException;

    /**
     * 开始扫描
     */
    public void startScan();

    /**
     * 扫描
     */
    public ImageData scan() throws InterruptedException;

    /**
     * @return 扫描头型号
     */
    public StBarcodeScanner.BarcodeScannerModel getModel();

    /**
     * 初始化，状态可通过{@link #getState()}获知
     */
    public boolean init() throws InterruptedException;

    /**
     * 清空已收到的数据
     */
    public void clearReceived();

    /**
     * 反初始化，状态可通过{@link #getState()}获知
     */
    public void uninit();

    /**
     * @return 状态
     */
    public ScannerState getState();
}
