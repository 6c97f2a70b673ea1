/*
 * Platform control for one board family, driven entirely by shell commands. Power, light and
 * scanner lines are toggled by writing "on" or "off" into /proc and sysfs nodes. Starting the
 * netcard runs a script, polls until eth0 appears and then sets its MAC address. That address
 * comes from the net.nc.mac property or, if invalid, is generated and stored there. A barcode
 * scanner handle is exposed only for the listed product models.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.NetworkCommands.IfconfigCommands.InterfaceCommands;
import com.ralvivan.support.util.ShellRunner;
import com.ralvivan.support.util.SystemProperties;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Sysctl7627Control extends SystemControl {

	private final String sysctlTag = "SYSCTL_7627";

	protected Sysctl7627Control() {
		super();
	}


	@Override
	public void modemPowerOn() {
		// Modem power and isUsbDcOn() share the /proc/usb_dc node: this writes it, and isUsbDcOn()
		// reads it back.
		ShellRunner.runCommand("echo on > /proc/usb_dc");
	}

	@Override
	public void ponPowerOn() {
		ShellRunner.runCommand("echo on > /proc/gpio16_ctl");
	}

	@Override
	public void ponPowerOff() {
		ShellRunner.runCommand("echo off > /proc/gpio16_ctl");
	}

	@Override
	public void modemPowerOff() {
		ShellRunner.runCommand("echo off > /proc/usb_dc");
	}

	@Override
	public void startNetcard() {
		ShellRunner.runCommand("/system/etc/openlan.sh");
		// The script's effect is not immediate, so the MAC can only be applied once eth0 appears
		// in /proc/net/dev.
		waitForEth0ThenConfigure();
	}

	@Override
	public void stopNetcard() {
		ShellRunner.runCommand("/system/etc/closelan.sh");
	}

	@Override
	public final void redLightOn() {
		ShellRunner.runCommand("echo on > /proc/gpio13_ctl");
	}

	@Override
	public final void redLightOff() {
		ShellRunner.runCommand("echo off > /proc/gpio13_ctl");
	}

	public boolean isUsbPowered() {
		return isUsbDcOn();
	}

	/**
	 * Expects "key=value" lines. The first line whose key contains "usb dc value"
	 * (case-insensitive) decides the result: true when its value contains "1". Lines not matching
	 * the key are ignored. A matching line with no '=' throws on the index, is printed and
	 * skipped.
	 */
	public boolean isUsbDcOn() {
		boolean result = false;
		final String kUsbDcValue = "usb dc value";

		List<String> cat = ShellRunner.runCommand("cat /proc/usb_dc");
		for (int i = 0; i < cat.size(); i++) {
			try {
				String[] tmpString = cat.get(i).split("=");
				if (tmpString[0].toLowerCase(Locale.ENGLISH).contains(
						kUsbDcValue.toLowerCase(Locale.ENGLISH))) {
					if (tmpString[1].contains("1")) {
						result = true;
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	// 最多等待 9 次（每次 600ms）网卡加电，加电后设置 MAC 地址；保留调用线程的中断状态
	private void waitForEth0ThenConfigure() {
		final Thread c = Thread.currentThread();
		// Clearing the flag on entry keeps a pending interrupt from cutting every sleep short; the
		// flag is set again in finally.
		boolean interrupted = Thread.interrupted();
		try {
			final int kcount = 9;
			for (int i = 0; i < kcount; i++) {
				if (checkEth0Powered()) {
					applyMacAddress();
					break;
				}
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
					interrupted = true;
				}
			}
		} finally {
			if (interrupted) {
				c.interrupt();
			}
		}
	}

	private boolean applyMacAddress() {
		boolean result = true;

		String mac = getOrCreateMacAddress();
		if (DebugLogger.isEnabled()) {
			DebugLogger.logVerbose(sysctlTag, "当前取到的MAC地址为" + mac);
		}

		// Order matters: the MAC is changed while the interface is down, with a 100 ms pause
		// before bringing it back up. The result is true only if all three steps succeed.
		boolean bringDown = InterfaceCommands.bringDown();
		boolean setMac = InterfaceCommands.setMacAddress(mac);
		SystemClock.sleep(100);
		boolean bringUp = InterfaceCommands.bringUp();

		result &= bringDown;
		result &= setMac;
		result &= bringUp;
		return result;
	}

	private String getOrCreateMacAddress() {
		String mac = SystemProperties.getProperty("net.nc.mac");
		// A MAC is reused only if it is exactly 12 characters; otherwise a new one is generated.
		if (mac == null || mac.length() != 12) {

			final String star = "D8800F11";
			Long systime = new Date().getTime();

			// Takes the last four decimal digits of the current millisecond time and makes them
			// even. For example 1237 becomes 1238, but 9999 becomes 9998 so the value stays four
			// digits. The fixed prefix plus "%04d" gives 12 characters, which passes the length
			// check on later calls.
			systime = systime % 10000;

			if (systime % 2 > 0) {
				if (systime != 9999) {
					systime = systime + 1;
				} else {
					systime = systime - 1;
				}
			}

			mac = star + String.format("%04d", systime);
			// Stores the generated value in the property so later calls return the same address.
			ShellRunner.runCommand("setprop net.nc.mac " + mac);
		}
		return mac;
	}

	@Override
	public String getPonSerialPortPath() {
		return "/dev/ttyMSM2";
	}

	ProductSdk.ScannerDevice barcodeScanner = new ProductSdk.ScannerDevice() {

		private boolean claimed = false;
		TriggerSource triggerSource = new TriggerSource() {

			@Override
			public ScanTriggerMode getTriggerMode() {
				// The scan is triggered by a pin rather than by software.
				return ScanTriggerMode.TriggedByPin;
			}
		};

		@Override
		public String getSerialPortPath() {
			return "/dev/ttyHS1";
		}

		@Override
		public int getBaudRate() {
			return 9600;
		}

		@Override
		public void powerOn() {
			ShellRunner.runCommand("echo on > /sys/devices/platform/scan_se955/power_status");
		}

		@Override
		public void powerOff() {
			ShellRunner.runCommand("echo off > /sys/devices/platform/scan_se955/power_status");
		}

		@Override
		public void startScan() {
			ShellRunner.runCommand("echo on > /sys/devices/platform/scan_se955/start_scan");
		}

		@Override
		public void stopScan() {
			ShellRunner.runCommand("echo off >/sys/devices/platform/scan_se955/start_scan");
		}

		@Override
		public Set<ProductSdk.ModuleType> acquire() {
			claimed = true;

			return new HashSet<ProductSdk.ModuleType>();
		}

		@Override
		public void release() {
			claimed = false;
		}

		@Override
		public TriggerSource getTriggerSource() {
			return triggerSource;
		}

	};


	@Override
	public ProductSdk.ScannerDevice getBarcodeScannerHandle() {
		// Only these models have the scanner; any other model throws IllegalStateException instead
		// of receiving a handle.
		switch (ProductSdk.getInstance().getModel()) {
		case ST307:
		case ST317:
		case ST306B:
		case ST907:
			return barcodeScanner;
		default:
			throw new IllegalStateException();
		}
	}

}
