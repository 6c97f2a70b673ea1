package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.ralvivan.support.openapi.StPonTest;
import com.ralvivan.support.openapi.StPonTest.OpticalPower;
import com.ralvivan.support.openapi.StPonTest.WaveLength;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;

import welvitor.stub.devices.DeviceShell;
import welvitor.stub.devices.PowerMeterStandIn;

/**
 * The optical power meter on an ST317 (pt.label ST-3): the meter sits on /dev/ttyMSM2 (a
 * PowerMeterStandIn under ralvivan.serial.root) and is powered through GPIO 130 by the shell.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpticalPowerJobsTest {
	private static final String PON_POWER = "/proc/gpio130_ctl";
	private static File serialRoot;
	private PowerMeterStandIn meter;

	@BeforeClass
	public static void standIns() throws Exception {
		System.setProperty("ralvivan.shell", "welvitor.stub.devices.DeviceShell");
		serialRoot = File.createTempFile("serial", "");
		serialRoot.delete();
		System.setProperty("ralvivan.serial.root", serialRoot.getPath());
	}

	@Before
	public void st317() throws Exception {
		ShadowSystemProperties.override("pt.label", "ST-3");
		DeviceShell.reset();
		meter = new PowerMeterStandIn(new File(serialRoot, "dev/ttyMSM2"), PON_POWER);
	}

	@After
	public void stop() throws Exception {
		StPonTest.getInstance().stop();
		meter.close();
	}

	// start powers the meter and sets the wavelength; getPower returns the light at it; stop powers off
	@Test
	public void readsThePowerAtTheChosenWavelength() throws Exception {
		StPonTest pon = StPonTest.getInstance();
		try {
			pon.getPower();
			fail("getPower before start");
		} catch (IllegalStateException expected) {
		}
		meter.light(1310, -18.5f);
		assertTrue(pon.start(WaveLength.WL1310nm));
		assertEquals("on", DeviceShell.file(PON_POWER).trim());
		OpticalPower power = pon.getPower();
		assertEquals(WaveLength.WL1310nm, power.getWaveLenth());
		assertEquals(-18.5, power.getPowerByDbm(), 0.001);
		pon.stop();
		assertEquals("off", DeviceShell.file(PON_POWER).trim());
	}

	// a second start with another wavelength switches the running meter; later readings carry it
	@Test
	public void switchesTheWavelengthWhileRunning() throws Exception {
		StPonTest pon = StPonTest.getInstance();
		meter.light(1310, -18.5f);
		meter.light(1490, -21.25f);
		assertTrue(pon.start(WaveLength.WL1310nm));
		assertTrue(pon.start(WaveLength.WL1490nm));
		// readings queued at 1310 nm before the switch are still handed out first
		OpticalPower power = pon.getPower();
		for (int i = 0; i < 50 && power.getWaveLenth() == WaveLength.WL1310nm; i++)
			power = pon.getPower();
		assertEquals(WaveLength.WL1490nm, power.getWaveLenth());
		assertEquals(-21.25, power.getPowerByDbm(), 0.001);
	}
}
