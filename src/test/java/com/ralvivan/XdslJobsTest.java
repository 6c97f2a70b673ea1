package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.ralvivan.support.openapi.StXdsl;
import com.ralvivan.support.openapi.StXdsl.Config.ConfigType;
import com.ralvivan.support.openapi.StXdsl.ErrorStats.ErrorStatsType;
import com.ralvivan.support.openapi.StXdsl.PhyParams.PhyParamsType;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;

import welvitor.stub.devices.DeviceShell;
import welvitor.stub.devices.ModemStandIn;
import welvitor.stub.devices.ModemStandIn.Chip;

/**
 * StXdsl on an ST317 against the xDSL modem stand-in, one modem type per sandbox (the SDK's
 * modem channel and operators are fixed by the first modem a process meets). start() blocks for the
 * SDK's own 20 s settling wait.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = XdslJobsTest.RealSleep.class)
public class XdslJobsTest {
	/**
	 * Robolectric's SystemClock.sleep only moves its clock. The SDK gives the modem its reply time
	 * by such sleeps before it reads (and waits out a missing statistics service by one), as on the
	 * tester they take that time: here they do too, so a read holds the whole reply and none is
	 * left to be taken as the next command's.
	 */
	@Implements(value = SystemClock.class, isInAndroidSdk = false)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ShadowPausedSystemClock.sleep(millis);
		}
	}

	private ModemStandIn modem;

	@Before
	public void st317() {
		System.setProperty("ralvivan.shell", "welvitor.stub.devices.DeviceShell");
		System.setProperty("ralvivan.dsl.host", "127.0.0.1");
		System.setProperty("ralvivan.dsl.local", "127.0.0.1");
		ShadowSystemProperties.override("pt.label", "ST-3");
		DeviceShell.reset();
	}

	@After
	public void unplug() {
		if (modem != null)
			modem.stop();
	}

	private StXdsl plug(Chip chip) throws Exception {
		modem = new ModemStandIn(chip);
		System.setProperty("ralvivan.dsl.port", String.valueOf(modem.port()));
		return StXdsl.getInstance();
	}

	@Test
	public void broadcomAdslLine() throws Exception {
		StXdsl xdsl = plug(Chip.BROADCOM_ADSL);
		modem.line("NCD", "4", "1");
		modem.line("SFErr", "6", "2");
		assertTrue(xdsl.start());
		assertSame(StXdsl.State.Running, xdsl.getState());
		// the card was given the modem-side static address through the shell
		assertTrue(DeviceShell.commands().toString(), DeviceShell.commands().toString().contains("192.168.1.28"));

		settle(() -> "ADSL2+".equals(xdsl.getConfig().getData(ConfigType.ConnStandard))
				&& "8000 Kbps".equals(xdsl.getPhyParams().getData(PhyParamsType.InterleavedRateDw)));
		StXdsl.Config config = xdsl.getConfig();
		assertEquals("Showtime", config.getData(ConfigType.OperStatus));
		assertEquals("ADSL2+", config.getData(ConfigType.ConnStandard));
		assertEquals("1", config.getData(ConfigType.ActivedTimes));
		assertTrue(xdsl.isActived());

		StXdsl.PhyParams params = xdsl.getPhyParams();
		assertEquals("8000 Kbps", params.getData(PhyParamsType.InterleavedRateDw));
		assertEquals("1024 Kbps", params.getData(PhyParamsType.InterleavedRateUp));
		assertEquals("24540 Kbps", params.getData(PhyParamsType.MaxSpeedDw));
		assertEquals("12.5dB", params.getData(PhyParamsType.SNRMarginDw));
		assertEquals("10.3dB", params.getData(PhyParamsType.LineAttnUp));

		StXdsl.ErrorStats errors = xdsl.getErrorStats();
		// the "Latest 15 minutes" block is not the line's total
		assertEquals("12", errors.getData(ErrorStatsType.CrcDw));
		assertEquals("7", errors.getData(ErrorStatsType.FecUp));
		assertEquals("4", errors.getData(ErrorStatsType.NcdDw));
		assertEquals("2", errors.getData(ErrorStatsType.SFErrUp));

		// the line retrains at other rates and SNR; the readings follow it
		modem.line("rate", "6016", "800");
		modem.line("SNR", "9.0", "7.5");
		settle(() -> "6016 Kbps".equals(xdsl.getPhyParams().getData(PhyParamsType.InterleavedRateDw)));
		assertEquals("6016 Kbps", xdsl.getPhyParams().getData(PhyParamsType.InterleavedRateDw));
		assertEquals("800 Kbps", xdsl.getPhyParams().getData(PhyParamsType.InterleavedRateUp));
		assertEquals("9.0dB", xdsl.getPhyParams().getData(PhyParamsType.SNRMarginDw));

		stopAndCheck(xdsl);
		assertTrue(modem.commands().contains("quit"));
	}

	@Test
	@Config(instrumentedPackages = "welvitor.stub.devices.vdsl") // a package of its own: a fresh sandbox
	public void broadcomVdslLine() throws Exception {
		StXdsl xdsl = plug(Chip.BROADCOM_VDSL);
		modem.line("NCD", "8", "0");
		modem.line("SFErr", "9", "3");
		assertTrue(xdsl.start());
		settle(() -> "VDSL2 Annex A".equals(xdsl.getConfig().getData(ConfigType.ConnStandard))
				&& "51200 Kbps".equals(xdsl.getPhyParams().getData(PhyParamsType.FastChannelRateDw)));
		assertEquals("VDSL2 Annex A", xdsl.getConfig().getData(ConfigType.ConnStandard));
		StXdsl.PhyParams params = xdsl.getPhyParams();
		assertEquals("51200 Kbps", params.getData(PhyParamsType.FastChannelRateDw));
		assertEquals("0 Kbps", params.getData(PhyParamsType.InterleavedRateDw));
		// VDSL shows no single line attenuation
		assertEquals("-", params.getData(PhyParamsType.LineAttnDw));
		StXdsl.ErrorStats errors = xdsl.getErrorStats();
		assertEquals("100", errors.getData(ErrorStatsType.FecDw));
		assertEquals("8", errors.getData(ErrorStatsType.NcdDw));
		assertEquals("9", errors.getData(ErrorStatsType.SFErrDw));
		assertEquals("3", errors.getData(ErrorStatsType.SFErrUp));
		assertTrue(modem.commands().contains("adsl profile --show"));
		stopAndCheck(xdsl);
	}

	@Test
	@Config(instrumentedPackages = "welvitor.stub.devices.conexant") // a fresh sandbox
	public void conexantLine() throws Exception {
		StXdsl xdsl = plug(Chip.CONEXANT);
		modem.line("CRC", "15", "4");
		assertTrue(xdsl.start());
		settle(() -> "G.993.2 VDSL2".equals(xdsl.getConfig().getData(ConfigType.ConnStandard))
				&& "51200kbps".equals(xdsl.getPhyParams().getData(PhyParamsType.InterleavedRateDw)));
		StXdsl.Config config = xdsl.getConfig();
		assertEquals("Showtime", config.getData(ConfigType.OperStatus));
		assertEquals("G.993.2 VDSL2", config.getData(ConfigType.ConnStandard));
		StXdsl.PhyParams params = xdsl.getPhyParams();
		assertEquals("51200kbps", params.getData(PhyParamsType.InterleavedRateDw));
		assertEquals("102400kbps", params.getData(PhyParamsType.MaxSpeedDw));
		assertEquals("9.8dB", params.getData(PhyParamsType.SNRMarginUp));
		StXdsl.ErrorStats errors = xdsl.getErrorStats();
		// each counter counts once
		assertEquals("15", errors.getData(ErrorStatsType.CrcDw));
		assertEquals("4", errors.getData(ErrorStatsType.CrcUp));
		assertTrue(modem.commands().contains("get dsl stats cntrs"));
		stopAndCheck(xdsl);
	}

	@Test
	@Config(instrumentedPackages = "welvitor.stub.devices.redial") // a fresh sandbox
	public void conexantHangUpDuringLoginIsRedialled() throws Exception {
		StXdsl xdsl = plug(Chip.CONEXANT);
		ModemStandIn first = modem;
		// the modem hangs up on the SDK's socket (the session after detection's) while it logs in,
		// and answers again on another port
		Thread hangUp = new Thread(() -> {
			try {
				for (boolean open : new boolean[]{true, false, true})
					while ((first.openSessions() > 0) != open)
						Thread.sleep(10);
				modem = new ModemStandIn(Chip.CONEXANT);
				System.setProperty("ralvivan.dsl.port", String.valueOf(modem.port()));
				first.stop();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		hangUp.start();
		assertTrue(xdsl.start());
		hangUp.join();
		settle(() -> "51200kbps".equals(xdsl.getPhyParams().getData(PhyParamsType.InterleavedRateDw)));
		assertEquals("51200kbps", xdsl.getPhyParams().getData(PhyParamsType.InterleavedRateDw));
		assertTrue(modem.commands().contains("get dsl params"));
		stopAndCheck(xdsl);
	}

	@Test
	public void unknownModemIsRefused() throws Exception {
		StXdsl xdsl = plug(Chip.UNKNOWN);
		assertNull(xdsl.getConfig());
		assertFalse(xdsl.start());
		assertSame(StXdsl.State.Stoped, xdsl.getState());
		assertNull(xdsl.getPhyParams());
		assertFalse(xdsl.isActived());
	}

	/**
	 * The SDK polls the modem on its own threads and times its reads by sleeps, so on a busy host a
	 * reading can lag a poll behind; wait (up to 30 s) until it has caught up.
	 */
	private static void settle(Callable<Boolean> reading) throws Exception {
		for (int i = 0; i < 150 && !Boolean.TRUE.equals(reading.call()); i++)
			Thread.sleep(200);
	}

	private void stopAndCheck(StXdsl xdsl) throws Exception {
		xdsl.stop();
		assertSame(StXdsl.State.Stoped, xdsl.getState());
		assertNull(xdsl.getConfig());
		// the operator hangs up in the background (a Broadcom modem is told "quit" first)
		for (int i = 0; i < 50 && modem.openSessions() > 0; i++)
			Thread.sleep(100);
		assertEquals(0, modem.openSessions());
	}
}
