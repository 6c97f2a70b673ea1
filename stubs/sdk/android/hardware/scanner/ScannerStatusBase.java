// Stand-in for the tester vendor's scanner framework (android.hardware.scanner, on the device only):
// the callback the scanner manager reports to.
package android.hardware.scanner;

public abstract class ScannerStatusBase {
	public void onBarcodeReceived(byte[] barcode) {
	}

	public void onMessageReceived(int code, byte[] data) {
	}

	public void onStateChange(String state) {
	}
}
