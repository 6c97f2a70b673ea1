/*
 * Lazily builds one process-wide holder for the barcode scanner driver. It picks a
 * BarcodeScannerType from the given scanner model or, when the model is null, from the trigger
 * mode that ProductSdk reports. getInstance is synchronized and returns the first holder it built
 * on every later call. The driver is fetched once through type.getScanner() in the constructor and
 * never changes.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.StBarcodeScanner;

public final class ScannerDriverHolder {
    /*************************扫码驱动*************************/
    private final ScannerDevice driver;
    private static ScannerDriverHolder instance;

    /**
     * A null type raises IllegalArgumentException, not the declared NullPointerException.
     */
    private ScannerDriverHolder(BarcodeScannerType type) throws NullPointerException {
        if (type == null) {
            throw new IllegalArgumentException();
        }
        driver = type.getScanner();
    }

    /**
     * Returns the driver fixed at construction.
     */
    public synchronized ScannerDevice getDriver() {
        return driver;
    }

    public static final synchronized ScannerDriverHolder getInstance(StBarcodeScanner.BarcodeScannerModel scannerModel) {
        // Once an instance exists, the argument is ignored. For example, a first call with
        // BarcodeScannerModelK followed by a call with BarcodeScannerModelUnknown still returns
        // the Zebra4710 holder.
        if (instance != null) {
            return instance;
        }
        if (scannerModel != null) {
            switch (scannerModel) {
                case BarcodeScannerModelUnknown:
                    instance = new ScannerDriverHolder(BarcodeScannerType.CompatibleTrigPin);
                    break;
                case BarcodeScannerModelK:
                    instance = new ScannerDriverHolder(BarcodeScannerType.Zebra4710);
                    break;
                default:
                    // Any other model throws and leaves instance null, so a later call can try
                    // again.
                    throw new IllegalArgumentException();
            }

        } else {
            // Most trigger modes map to the type of the same name. TriggedByPin maps to
            // CompatibleTrigPin and MindeouE966 maps to MindeoUe966. A null trigger mode throws
            // NullPointerException from the enum switch.
            switch (ProductSdk.getInstance().getScannerDevice().getTriggerSource().getTriggerMode()) {
                case MotorolaSE655:
                    instance = new ScannerDriverHolder(BarcodeScannerType.MotorolaSE655);
                    break;
                case MotorolaSE955:
                    instance = new ScannerDriverHolder(BarcodeScannerType.MotorolaSE955);
                    break;
                case TriggedByPin:
                    instance = new ScannerDriverHolder(BarcodeScannerType.CompatibleTrigPin);
                    break;
                case ZebraSE4710:
                    instance = new ScannerDriverHolder(BarcodeScannerType.Zebra4710);
                    break;
                case HoneywellN3680:
                    instance = new ScannerDriverHolder(BarcodeScannerType.HoneywellN3680);
                    break;
                case HoneywellN4313:
                    instance = new ScannerDriverHolder(BarcodeScannerType.HoneywellN4313);
                    break;
                case NewLandEm3070:
                    instance = new ScannerDriverHolder(BarcodeScannerType.NewLandEm3070);
                    break;
                case NewLandEm3096:
                    instance = new ScannerDriverHolder(BarcodeScannerType.NewLandEm3096);
                    break;
                case MindeouE966:
                    instance = new ScannerDriverHolder(BarcodeScannerType.MindeoUe966);
                    break;
                case ZebraEm1350:
                    instance = new ScannerDriverHolder(BarcodeScannerType.ZebraEm1350);
                    break;
                case St908NoSelected:
                    instance = new ScannerDriverHolder(BarcodeScannerType.St908NoSelected);
                    break;
                default:
                    // Unlisted modes throw and leave instance null, so the selection runs again on
                    // the next call.
                    throw new IllegalStateException();
            }
        }
        return instance;
    }
    /*************************扫码驱动*************************/
}
