// Stand-in for the tester vendor's scanner manager (android.hardware.scanner, on the device only):
// a scan head that can be locked, reports "setparam success" (code 670) for setParam, and answers
// startScan(0) with the barcode given by the system property ralvivan.scanner.barcode
// (message id 1 = ScannerHelper.MSG_ID_BARCODE_RCV); without it nothing is read.
package android.hardware.scanner;

public class ScannerManager {
	private static final ScannerManager INSTANCE = new ScannerManager();
	private ScannerStatusBase listener;
	private boolean locked;

	public static ScannerManager getInstance() {
		return INSTANCE;
	}

	public synchronized boolean setParam(int type, int value) {
		if (listener != null)
			listener.onMessageReceived(670, "setparam success".getBytes());
		return true;
	}

	public synchronized boolean startScan(int type) {
		String barcode = System.getProperty("ralvivan.scanner.barcode");
		if (listener != null && barcode != null)
			listener.onMessageReceived(1, barcode.getBytes());
		return true;
	}

	public synchronized boolean stopScan() {
		return true;
	}

	public synchronized void setStatusChangeListener(ScannerStatusBase listener) {
		this.listener = listener;
	}

	public synchronized boolean lock() {
		if (locked)
			return false;
		locked = true;
		return true;
	}

	public synchronized boolean release() {
		locked = false;
		return true;
	}
}
