package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralvivan.support.openapi.StOnuInspect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import welvitor.stub.devices.DeviceShell;
import welvitor.stub.devices.OnuStandIn;
import welvitor.stub.devices.OnuStandIn.Family;

/**
 * S2: StOnuInspect / OnuInspector (the second ONU stack: OnuManager2, the vendor command util)
 * against the ONU telnet stand-in. The tester is an ST317 (pt.label ST-3), as in OnuHelperJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnuInspectJobsTest {
	private OnuStandIn onu;
	private StOnuInspect inspect;

	@Before
	public void st317() {
		System.setProperty("ralvivan.shell", "welvitor.stub.devices.DeviceShell");
		System.setProperty("ralvivan.data2", new File("target/onu-data2").getAbsolutePath());
		ShadowSystemProperties.override("pt.label", "ST-3");
		DeviceShell.reset();
	}

	@After
	public void close() {
		if (inspect != null) {
			inspect.destroy();
		}
		if (onu != null) {
			onu.stop();
		}
	}

	/** Listener that records the outcome of init. */
	static class Outcome implements StOnuInspect.OnuStateListener {
		final CountDownLatch done = new CountDownLatch(1);
		volatile boolean success;
		volatile StOnuInspect.ONU_ERROR_NUM error;

		public void onDestroy() {
		}

		public void onInitializing(int what) {
		}

		public void onInitSuccess() {
			success = true;
			done.countDown();
		}

		public void onInitFailed(StOnuInspect.ONU_ERROR_NUM whatONU) {
			error = whatONU;
			done.countDown();
		}

		public void onInitCanceled() {
		}

		public void onPPPoEStateChanged(OnuStates.PppoeState pppoeOnu) {
		}
	}

	private StOnuInspect open(Family family, OnuState.PonType ponType) throws Exception {
		onu = new OnuStandIn(family);
		onu.set("ponType", ponType.name());
		onu.start();
		onu.useAsOnu();
		inspect = StOnuInspect.initializer();
		Outcome outcome = new Outcome();
		inspect.setOnuStateListener(outcome);
		inspect.init(ponType);
		assertTrue(outcome.done.await(30, TimeUnit.SECONDS));
		assertEquals(null, outcome.error);
		assertTrue(outcome.success);
		return inspect;
	}

	// ---------------------------------------------------------------- ZTE

	@Test
	public void zteLoidAndRegState() throws Exception {
		StOnuInspect s = open(Family.ZTE, OnuState.PonType.GPON);
		assertEquals("", s.getLoid());
		assertEquals(OnuStates.RegPhase.REG_STANDBY, s.getGponRegState());
		assertTrue(s.setLoid("hb0001", "pw01"));
		assertEquals("hb0001", s.getLoid());
		// the OLT knows the LOID: registered
		assertEquals(OnuStates.RegPhase.REG_OPERATION, s.getGponRegState());
	}

	@Test
	public void zteSnMacAndOpticalPower() throws Exception {
		StOnuInspect s = open(Family.ZTE, OnuState.PonType.GPON);
		assertEquals("ZTEGC0A80102", s.getSn());
		assertEquals("5A544547C0A80102", s.getSnHex());
		assertEquals("00:1A:06:11:22:33", s.getMac());
		assertTrue(s.setMac("00:1A:06:11:22:44"));
		assertEquals("00:1A:06:11:22:44", s.getMac());
		assertEquals("-18.52 dBm", s.getRxPower());
		assertTrue(s.isOpticalConnected());
		onu.set("fiber", "0");
		assertFalse(s.isOpticalConnected());
	}

	@Test
	public void zteSaveConfigThenDestroy() throws Exception {
		StOnuInspect s = open(Family.ZTE, OnuState.PonType.GPON);
		assertEquals(OnuStates.WanServiceType.INTERNET, s.getLanMode());
		assertTrue(s.saveConfig());
		assertTrue(s.destroy());
		inspect = null;
		// the telnet link is closed: the ready check fails
		assertFalse(s.saveConfig());
	}
}
