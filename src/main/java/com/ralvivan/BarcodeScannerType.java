/*
 * Lists the supported barcode scanner models; each constant holds a factory for its ScannerDevice,
 * and getScanner builds the device on first call and caches it in the constant. Constants given a
 * prebuilt BarcodeModelAbstract go through the ScannerDevice constructor, which wraps that
 * instance in a factory returning it unchanged, so those devices exist once the enum class is
 * initialised. Zebra4710 passes its own factory, so its worker is only created when getScanner
 * first asks for it. Some constants override single methods of the base model to change stop
 * timing or the scan flow.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.support.openapi.StBarcodeScanner;

import java.util.concurrent.Callable;

public enum BarcodeScannerType {

    CompatibleTrigPin(
            new BarcodeModelAbstract(400, 3000, 75) {

            }),
    Test(new BarcodeModelAbstract(100, 3000, 75) {

        // Reports no model, where the other constants keep the base implementation.
        @Override
        public StBarcodeScanner.BarcodeScannerModel getModel() {
            return null;
        }

    }),
    MotorolaSE655(
            new BarcodeModelAbstract(0, 3000, 85) {
            }),
    MotorolaSE955(
            new BarcodeModelAbstract(7, 3000, 2) {
            }),

    ZebraEm1350(new BarcodeModelAbstract(110, 3000, 2) {
    }),
    /**
     * Builds its device on demand: the worker is constructed the first time getScanner runs, not
     * at enum initialisation.
     */
    Zebra4710(new Callable<ScannerDevice>() {
        @Override
        public ScannerDevice call() throws Exception {
            return new BarcodeScannerZebraWorker(3, 3000, 5);
        }
    }),

    HoneywellN4313(new BarcodeModelAbstract(285, 3000, 3) {
    }),

    HoneywellN3680(new BarcodeModelAbstract(3, 3000, 5) {
    }),

    NewLandEm3096(new BarcodeModelAbstract(3, 3000, 3) {
        // Adds a 5 ms pause after the base stop, so the caller only regains control after that
        // delay.
        @Override
        public void stopScan() {
            super.stopScan();
            SystemClock.sleep(5);
        }
    }),
    NewLandEm3070(new BarcodeModelAbstract(400, 3000, 75) {
        @Override
        public void stopScan() {
            super.stopScan();
            SystemClock.sleep(5);
        }
    }),
    MindeoUe966(new BarcodeModelAbstract(400, 3000, 75) {
    }),

    St908NoSelected(new BarcodeModelAbstract(2, 3000, 2) {

        // volatile so a startScan made on another thread is seen by the polling loop in scan.
        private volatile boolean startScanSignal = false;

        @Override
        public void startScan() {
            startScanSignal = true;
        }

        @Override
        public void stopScan() {
            startScanSignal = false;
        }

        @Override
        public ScannerDevice.ImageData scan() throws InterruptedException {
            while (true) {
                if (startScanSignal) {
                    break;
                } else {
                    Thread.sleep(1000);
                }
            }
            startScanSignal = false;
            return ScannerDevice.ImageData.ImageDataFactory.wrap("0000000".getBytes());
        }

    })
    ;

    private ScannerDevice scanner;

    /**
     * Wraps an existing device in a factory that returns that same instance every time.
     */
    private BarcodeScannerType(ScannerDevice scanner) {
        this(new Callable<ScannerDevice>() {
            @Override
            public ScannerDevice call() throws Exception {
                return scanner;
            }
        });
    }

    private BarcodeScannerType(Callable<ScannerDevice> creator) {
        scannerFactory = creator;
    }

    private final Callable<ScannerDevice> scannerFactory;

    /**
     * Fills the cached field from the factory on the first call and returns the cache afterwards.
     * If the factory throws, the stack trace is printed and an IllegalStateException without a
     * cause is thrown; the field stays null, so the next call tries the factory again.
     */
    ScannerDevice getScanner() {
        if (scanner == null) {
            try {
                scanner = scannerFactory.call();
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException();
            }
        }
        return scanner;
    }

}
