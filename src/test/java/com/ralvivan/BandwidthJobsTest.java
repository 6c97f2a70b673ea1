package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.ralvivan.support.openapi.BandwidthMeterKit;
import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.StBandwidthMeter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import welvitor.stub.devices.HttpFileServer;

/**
 * StBandwidthMeter's download test against a loopback HTTP server that sends each connection
 * 1 MB/s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BandwidthJobsTest {
	private static final int MB = 1024 * 1024;
	private static HttpFileServer big, small;

	@BeforeClass
	public static void servers() throws Exception {
		big = new HttpFileServer(1000L * MB, MB);
		small = new HttpFileServer(64 * 1024, MB);
	}

	@AfterClass
	public static void stopServers() {
		big.stop();
		small.stop();
	}

	private Notifications n;

	@Before
	public void fourWorkers() {
		n = new Notifications();
		StBandwidthMeter.CONFIG(4, 8192);
		StBandwidthMeter.SET_TIMEOUT(4);
	}

	@Test
	public void measuresTheDownloadRateUntilTimeUp() throws Exception {
		StBandwidthMeter.START(n, big.url());
		n.next(BandwidthMeterKit.ARG1_WORKING, BandwidthMeterKit.ARG2_WORKING_STAGE_1); // connected, workers starting
		BandwidthMeterKit report = (BandwidthMeterKit) n.next(BandwidthMeterKit.ARG1_WORKING, BandwidthMeterKit.ARG2_WORKING_REPORT);
		assertTrue(report.getCurrent() > 0);
		assertEquals("N/A", report.getEvaString());
		n.next(BandwidthMeterKit.ARG1_WORKING, BandwidthMeterKit.ARG2_WORKING_STAGE_2); // past the evaluation leap
		BandwidthMeterKit end = (BandwidthMeterKit) n.next(BandwidthMeterKit.ARG1_END, BandwidthMeterKit.ARG2_END_WITH_TIME_UP);
		// 4 connections at 1 MB/s each
		assertTrue(end.getAverage() > 2f * MB && end.getAverage() < 6f * MB);
		assertTrue(end.getMaximum() >= end.getAverage());
		assertTrue(end.getEvaluation() > 2f * MB && end.getEvaluation() < 6f * MB);
		// each worker leaves with a "stopped" notice
		n.stops(4);
	}

	@Test
	public void badResponseCodeIsReportedAndTheMeterCanStartAgain() throws Exception {
		StBandwidthMeter.START(n, big.missingUrl());
		assertEquals("404", n.next(BandwidthMeterKit.ARG1_ERROR, BandwidthMeterKit.ARG2_ERROR_BAD_RESPONSE_CODE));
		StBandwidthMeter.START(n, small.url());
		n.next(BandwidthMeterKit.ARG1_WORKING, BandwidthMeterKit.ARG2_WORKING_STAGE_1);
		// the file is read before the time is up
		n.next(BandwidthMeterKit.ARG1_END, BandwidthMeterKit.ARG2_END_BY_FILE_TOO_SMALL);
	}

	@Test
	public void stopEndsARunningTestAndStartWhileRunningIsRefused() throws Exception {
		StBandwidthMeter.START(n, big.url());
		n.next(BandwidthMeterKit.ARG1_WORKING, BandwidthMeterKit.ARG2_WORKING_STAGE_1);
		StBandwidthMeter.START(n, big.url());
		n.next(BandwidthMeterKit.ARG1_ERROR, BandwidthMeterKit.ARG2_ERROR_ALREADY_WORKING);
		StBandwidthMeter.STOP(n);
		n.next(BandwidthMeterKit.ARG1_END, BandwidthMeterKit.ARG2_END_BY_FORCE);
		n.stops(4);
		StBandwidthMeter.STOP(n);
		n.next(BandwidthMeterKit.ARG1_ERROR, BandwidthMeterKit.ARG2_ERROR_NOT_STARTED);
	}

	/**
	 * Collects the meter's notices (sent from its threads). next() passes over progress reports and
	 * counts the workers' "stopped" notices on the way.
	 */
	static final class Notifications implements IHandlerLikeNotify {
		private final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
		private int stops;

		public void onNotify(int what, int arg1, int arg2, Object obj) {
			assertEquals(BandwidthMeterKit.WHAT, what);
			queue.add(new Object[]{arg1, arg2, obj});
		}

		Object next(int arg1, int arg2) throws InterruptedException {
			long until = System.currentTimeMillis() + 15000;
			Object[] e;
			while ((e = queue.poll(until - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
				if (e[0].equals(BandwidthMeterKit.ARG1_STOPPED) && e[1].equals(0))
					stops++;
				if (e[0].equals(arg1) && e[1].equals(arg2))
					return e[2];
				if (!e[0].equals(BandwidthMeterKit.ARG1_WORKING) && !e[0].equals(BandwidthMeterKit.ARG1_STOPPED))
					fail("got " + e[0] + "," + e[1] + " waiting for " + arg1 + "," + arg2);
			}
			fail("no notice " + arg1 + "," + arg2);
			return null;
		}

		void stops(int count) throws InterruptedException {
			while (stops < count)
				next(BandwidthMeterKit.ARG1_STOPPED, 0);
		}
	}
}
