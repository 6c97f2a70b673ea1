package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.ralvivan.support.openapi.StBarcodeScanner;
import com.ralvivan.support.openapi.StBarcodeScanner.BarcodeScannerModelUnknown.BsmUnknownBarcode;
import com.ralvivan.support.openapi.StBarcodeScanner.BarcodeScannerModelUnknown.BsmUnknownOnNewBarcodeScannedListener;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import welvitor.stub.devices.DeviceShell;

/**
 * The barcode scanner on an ST317 (pt.label ST-3): the scan engine sits on the serial device
 * /dev/ttyHS1 (a file under ralvivan.serial.root) and is powered and triggered through the shell,
 * which DeviceShell stands in for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScannerJobsTest {
	private static File serialRoot;

	@BeforeClass
	public static void standIns() throws Exception {
		System.setProperty("ralvivan.shell", "welvitor.stub.devices.DeviceShell");
		serialRoot = File.createTempFile("serial", "");
		serialRoot.delete();
		new File(serialRoot, "dev").mkdirs();
		System.setProperty("ralvivan.serial.root", serialRoot.getPath());
	}

	@Before
	public void st317() throws Exception {
		ShadowSystemProperties.override("pt.label", "ST-3");
		DeviceShell.reset();
		new FileOutputStream(new File(serialRoot, "dev/ttyHS1")).close();
	}

	// one-shot scan powers the engine, triggers it, returns the code without CR/LF and powers off
	@Test
	public void scanReturnsTheBarcode() throws Exception {
		DeviceShell.barcode("6901234567892");
		assertEquals("6901234567892", StBarcodeScanner.getInstance().scan());
		assertEquals("off", DeviceShell.file("/sys/devices/platform/scan_se955/power_status").trim());
		assertEquals("off", DeviceShell.file("/sys/devices/platform/scan_se955/start_scan").trim());
		assertTrue(!StBarcodeScanner.getInstance().isInited());
	}

	// init, listener, trigger: the listener gets the engine's raw bytes
	@Test
	public void listenerReceivesTheBarcode() throws Exception {
		DeviceShell.barcode("A123-456");
		assertEquals("A123-456\r\n", listenerScan());
		assertEquals("off", DeviceShell.file("/sys/devices/platform/scan_se955/power_status").trim());
	}

	// a one-shot scan that read nothing must not keep the next barcode from the listener
	@Test
	public void listenerScanAfterAnEmptyOneShotScan() throws Exception {
		DeviceShell.barcode(null);
		assertNull(StBarcodeScanner.getInstance().scan());
		DeviceShell.barcode("6901234567892");
		assertEquals("6901234567892\r\n", listenerScan());
	}

	private static String listenerScan() throws Exception {
		StBarcodeScanner scanner = StBarcodeScanner.getInstance();
		assertTrue(scanner.init());
		try {
			assertEquals("on", DeviceShell.file("/sys/devices/platform/scan_se955/power_status").trim());
			final BlockingQueue<String> codes = new LinkedBlockingQueue<String>();
			scanner.setOnBarcodeScannedLisener(new BsmUnknownOnNewBarcodeScannedListener() {
				public void onNewBarcodeScanned(BsmUnknownBarcode barcode) {
					codes.add(new String(barcode.getBarcodeBytes()));
				}
			});
			scanner.trigScan();
			String code = codes.poll(3, TimeUnit.SECONDS);
			scanner.stopScan();
			return code;
		} finally {
			scanner.uninit();
		}
	}

	@Test
	public void scanRefusedWhileInited() throws Exception {
		StBarcodeScanner scanner = StBarcodeScanner.getInstance();
		assertTrue(scanner.init());
		try {
			scanner.scan();
			fail();
		} catch (IllegalStateException expected) {
		} finally {
			scanner.uninit();
		}
	}
}
