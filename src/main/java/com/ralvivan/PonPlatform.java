/*
 * Declares the hardware and network operations a device platform supplies. These cover power
 * switching for the modem, PON, ONU and netcard, PPPoE setup, dialing and status, DHCP, the red
 * light, barcode scanner access, the PON serial port path and reset. PlatformStub gives each
 * operation a default, so a concrete platform overrides only what it supports. Calling an
 * unsupported operation throws IllegalAccessError, which is an Error rather than an Exception, so
 * catch (Exception) blocks do not absorb it.
 */
package com.ralvivan;

interface PonPlatform {

	void modemPowerOn();

	void ponPowerOn();

	void ponPowerOff();

	void modemPowerOff();

	void startNetcard();

	void stopNetcard();

	void setPppoeParams(String username, String password);

	void startPppoeDial();

	int checkPppoeCredentials(String username, String password);

	void stopPppoeDial();

	void startDhcp();

	/**
	 * In SystemControl this returns 1 when dialing has succeeded, 2 while dialing, 3 when not
	 * dialing and -1 for an unrecognised combination.
	 */
	int getPppoeState();

	boolean checkEth0Powered();

	boolean isUsbPowered();

	/**
	 * SystemControl reads the PPP exit-code system property and returns 0 when it is empty or not
	 * all digits.
	 */
	int getPppoeError();

	void redLightOn();

	void redLightOff();

	void onuPowerOn(ProductSdk.OnuPinCount count);

	void onuPowerOff(ProductSdk.OnuPinCount count);

	ProductSdk.ScannerDevice getBarcodeScannerHandle();

	/**
	 * SystemControl returns {username, password} parsed from the stored PPPoE info file, or null
	 * when the file is missing or malformed.
	 */
	String[] getPppoeUserNameAndPassword();

	String getPonSerialPortPath();

	void reset();

	/**
	 * 平台接口的默认实现
	 * <p>具体平台未支持的调用一律抛出 IllegalAccessError
	 */
	static abstract class PlatformStub implements PonPlatform {
		public void modemPowerOn() {
			throw new IllegalAccessError("platform error: invalid call  modemPowerOn");
		}

		public void modemPowerOff() {
			throw new IllegalAccessError("platform error: invalid call  modemPowerOff");
		}

		public void ponPowerOn() {
			throw new IllegalAccessError("platform error: invalid call  ponPowerOn");
		}

		public void ponPowerOff() {
			throw new IllegalAccessError("platform error: invalid call  ponPowerOff");
		}

		public void startNetcard() {
			throw new IllegalAccessError("platform error: invalid call  startNetcard");
		}

		public void stopNetcard() {
			throw new IllegalAccessError("platform error: invalid call  stopNetcard");
		}

		public void setPppoeParams(String username, String password) {
			throw new IllegalAccessError("platform error: invalid call  setPPPoEParams");
		}

		public void startPppoeDial() {
			throw new IllegalAccessError("platform error: invalid call  startPPPoEDial");
		}

		public int checkPppoeCredentials(String username, String password) {
			throw new IllegalAccessError("platform error: invalid call  startPPPoEDial");
		}

		public void stopPppoeDial() {
			throw new IllegalAccessError("platform error: invalid call  stopPPPoEDial");
		}

		public void startDhcp() {
			throw new IllegalAccessError("platform error: invalid call  startDHCP");
		}

		public int getPppoeState() {
			throw new IllegalAccessError("platform error: invalid call  checkPPPoEState");
		}

		public boolean checkEth0Powered() {
			throw new IllegalAccessError("platform error: invalid call  checkEth0Powered");
		}

		/**
		 * Not declared by the interface. Sysctl7627Control overrides it and routes isUsbPowered()
		 * to it.
		 */
		public boolean isUsbDcOn() {
			return false;
		}

		public int getPppoeError() {
			throw new IllegalAccessError("platform error: invalid call  getPPPoEError");
		}

		public void redLightOn() {
			throw new IllegalAccessError("platform error: invalid call  redLightOn");
		}

		public void redLightOff() {
			throw new IllegalAccessError("platform error: invalid call  redLightOff");
		}

		public void onuPowerOn(ProductSdk.OnuPinCount count) {
			throw new IllegalAccessError("platform error: invalid call  onuPowerOn");
		}

		public void onuPowerOff(ProductSdk.OnuPinCount count) {
			throw new IllegalAccessError("platform error: invalid call  onuPowerOff");
		}

		public ProductSdk.ScannerDevice getBarcodeScannerHandle() {
			throw new IllegalAccessError("platform error: invalid call  getBarcodeScannerHandle");
		}

		public String[] getPppoeUserNameAndPassword() {
			throw new IllegalAccessError("platform error: invalid call  getPppoeUserNameAndPassword");
		}

		public String getPonSerialPortPath() {
			throw new IllegalAccessError("platform error: invalid call  ponSerialPortPath");
		}

		/**
		 * A no-op rather than a throw, so reset() can be called on any platform without an error.
		 */
		public void reset() {
		}

		public boolean isUsbPowered() {
			throw new IllegalAccessError("platform error: invalid call  getPrivateStoargeArea");
		}
	}
}
