/*
 * Singleton wrapper for PON-port optical power testing. start configures OpticalPowerHelper for
 * one wavelength and subscribes a listener. The listener queues each reading for that wavelength
 * in a bounded queue, which getPower then drains. start must run before getPower, and stop
 * releases the helper. The chosen wavelength is shared between the synchronized methods and the
 * listener callback. start empties the queue whenever it selects a wavelength, so the readings
 * that follow match it.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.FunctionStatistic;
import com.ralvivan.OpticalPowerHelper;
import com.ralvivan.PonWaveLength;
import com.ralvivan.PowerReading;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class StPonTest {

	/**
	 * <b>PON 口测试的波长</b>
	 * 
	 */
	public enum WaveLength {
		WL850nm(850), WL1300nm(1300), WL1310nm(1310), WL1490nm(1490), WL1550nm(1550), WL1625nm(1625), WL1577nm(
				1577);
		private int mWaveLenthByNm;

		private WaveLength(int waveLengthByNm) {
			this.mWaveLenthByNm = waveLengthByNm;
		}

		/** 
		 * 获取波长，以nm为单位
		 * 
		 * @return
		 */
		public int getWaveLenthByNm() {
			return this.mWaveLenthByNm;
		}
	}

	/**
	 * <b>PON 口测试光功率的对象 能获取当前波长及光功率</b> <br>
	 * 
	 */
	public static final class OpticalPower {
		private WaveLength wavelength;
		private double dbm;

		private OpticalPower(WaveLength waveLength, double dbm) {
			this.wavelength = waveLength;
			this.dbm = dbm;
		}

		public WaveLength getWaveLenth() {
			return wavelength;
		}

		/** 
		 * 获取光功率，以dbm为单位
		 * 
		 * @return
		 */
		public double getPowerByDbm() {
			return dbm;
		}
	}

	static StPonTest mSinglton;

	private final OpticalPowerHelper mOpticalPowerHelper = OpticalPowerHelper
			.getInstance();
	/**
	 * Holds up to 1000 pending readings; once it is full, add throws and the listener drops the
	 * new reading.
	 */
	private final ArrayBlockingQueue<OpticalPower> rslts = new ArrayBlockingQueue<OpticalPower>(
			1000);

	private StPonTest() {
	}

	/**
	 * Set once startReading has been called, so later start calls do not subscribe the listener
	 * again; getPower refuses to run while it is false.
	 */
	private boolean orderedReporting = false;
	/**
	 * Volatile because the listener reads it without taking this object's lock while start writes
	 * it under that lock; readings for any other wavelength are ignored.
	 */
	private volatile PonWaveLength orderedWaveLengthBase = null;

	/**
	 * <b>对应波长的光功率回调</b> <br>
	 * 
	 */
	OpticalPowerHelper.PowerListener onNewPowerReceived = new OpticalPowerHelper.PowerListener() {
		@Override
		public void onNewPowerReceived(PowerReading powerReading) {
			if (powerReading == null||powerReading.getWaveLength() == null)
				return;
			if (powerReading.getWaveLength() == orderedWaveLengthBase) {
				try {
					rslts.add(new OpticalPower(powerReading.getWaveLength().toStWaveLength(), powerReading.getDbm()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/** 
	 * 开始<b>PON 口测试</b>, 可调用来更改测试的波长<br>
	 * (耗时约2s，该功能可进点击操作调用，不可在循环内等定时调用)<br>
	 * 
	 * @param waveLength
	 * @return 要测试的波长及光功率值
	 * @throws InterruptedException  中断异常
	 * @throws IllegalStateException  系统服务异常
	 */
	synchronized public boolean start(WaveLength waveLength)
			throws InterruptedException {
		boolean okay = true;
		try {
			// A wavelength with no mapping gives null and ends in the outer
			// IllegalArgumentException handler, which returns false without touching the helper.
			PonWaveLength ponWaveLength = PonWaveLength
					.fromNanometers(waveLength.getWaveLenthByNm());
			if (null == ponWaveLength)
				throw new IllegalArgumentException();
			try {
				// On first use the helper is set up in this order before reading starts. Readings
				// that arrive before clear() are discarded, then start waits up to 2 s for one
				// fresh reading; a timeout returns false.
				if (mOpticalPowerHelper.isInited() == false) {
					mOpticalPowerHelper.init();
					mOpticalPowerHelper.setPonMode();
					mOpticalPowerHelper.setWaveLength(ponWaveLength);

					this.orderedWaveLengthBase = ponWaveLength;
					mOpticalPowerHelper.setReadingState();
					mOpticalPowerHelper.startReading(onNewPowerReceived);
					this.orderedReporting = true;

					this.rslts.clear();
					okay = this.rslts.poll(2000L, TimeUnit.MILLISECONDS) != null;
					return okay;
				}

				// / init have finished
				// / 是否已经开始了肠道光功率回报
				if (orderedReporting == false) {
					mOpticalPowerHelper.startReading(onNewPowerReceived);
					this.orderedReporting = true;
				}

				// Same wavelength as before: nothing is reconfigured and no reading is awaited,
				// but the finally block still counts this as a successful init.
				if (this.orderedWaveLengthBase == ponWaveLength) {
					return true;
				}
				mOpticalPowerHelper.setWaveLength(ponWaveLength);
				this.orderedWaveLengthBase = ponWaveLength;
				this.rslts.clear();

				this.mOpticalPowerHelper.setReadingState();

				okay = this.rslts.poll(2000L,
						TimeUnit.MILLISECONDS) != null;
				return okay;
			} catch (TimeoutException e) {
				e.printStackTrace();
				return okay = false;
			} catch (IOException e) {
				e.printStackTrace();
				return okay = false;
			} catch (Throwable e) {
				// any other failure also shuts the helper down and is passed on
				okay = false;
				throw e;
			} finally {
				// Any failure inside, including a timed-out wait, uninitializes the helper; each
				// success, even with an unchanged wavelength, calls reportPonInit.
				if (!okay) {
					mOpticalPowerHelper.uninit();
				}
				// / success ,report init success
				{
					if (okay) {
						FunctionStatistic.getInstance().reportPonInit();
					}
				}
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			okay = false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
			throw e;
		}
		return okay;

	}

	/** 
	 * 停止和关闭<b>PON 口测试</b><br>
	 * (耗时约1s，该功能可进点击操作调用，不可在循环内等定时调用)<br>
	 */
	synchronized public void stop() {
		synchronized (this.mOpticalPowerHelper) {
			mOpticalPowerHelper.uninit();
		}
	}

	/** 
	 * 获取<b>PON 口测试的支持波长</b><br>
	 * 
	 */
	public WaveLength[] getSupportedWavelengths() {
		// Returns a new array on each call, so callers may change it without affecting other
		// callers.
		return new WaveLength[] { WaveLength.WL850nm, WaveLength.WL1300nm,
				WaveLength.WL1310nm, WaveLength.WL1490nm, WaveLength.WL1550nm,
				WaveLength.WL1625nm, WaveLength.WL1577nm };
	}

	/**
	 * 在调用<b>start()</b>后，调用该函数获取对应波长的光功率 <br>
	 * (最长等待20s，该功能可进点击操作调用，不可在循环内等定时调用)<br>
	 * 
	 * @return
	 * @throws IllegalStateException
	 */
	synchronized public StPonTest.OpticalPower getPower()
			throws IllegalStateException {
		// Fails fast unless start has both initialized the helper and subscribed the listener.
		if (!(this.mOpticalPowerHelper.isInited() && this.orderedReporting)) {
			throw new IllegalStateException("please invoke start(WaveLength)"
					+ "first");
		}

		if (mOpticalPowerHelper == null) {
			return null;
		}
		if (!this.mOpticalPowerHelper.isInited()) {
			return null;
		}
		try {
			// Waits up to 20 s for the next queued reading; a timeout or an interrupt returns
			// null.
			return this.rslts.poll(20000L, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static synchronized StPonTest getInstance() {
		if (mSinglton == null) {
			mSinglton = new StPonTest();
		}
		return mSinglton;
	}
}
