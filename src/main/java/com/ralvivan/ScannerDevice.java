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
     * 初始化，状态可通过{@link #getState()}获知
     *
     * @throws IllegalStateException 调用无效时
     */
    public void init() throws IllegalStateException;

    /**
     * 反初始化，状态可通过{@link #getState()}获知
     */
    public void uninit();

    /**
     * 扫描
     */
    public ImageData scan() throws InterruptedException;

    /**
     * @return 扫描头型号
     */
    public StBarcodeScanner.BarcodeScannerModel getModel();

    /**
     * 是否可用
     */
    public boolean isReady() throws InterruptedException;

    /**
     * 启动预览
     */
    public void startPreview();

    /**
     * 停止预览
     */
    public void stopPreview();

    /**
     * @return 状态
     */
    public ScannerState getState();
}
