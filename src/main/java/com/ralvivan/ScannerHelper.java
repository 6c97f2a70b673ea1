/*
 * Wraps the platform barcode ScannerManager as a process-wide singleton. The first method that
 * needs the manager fetches it, and every operation runs under the helper's monitor. The lock
 * state is cached, so repeated lock or release calls skip the device. ScanListener turns the
 * platform status callback into three abstract methods that callers implement.
 */
package com.ralvivan;

import android.hardware.scanner.ScannerManager;
import android.hardware.scanner.ScannerStatusBase;

/**
 * 条码扫描器外围接口
 */
public final class ScannerHelper {
	/** 扫描头上报条码的消息id */
	public static final int MSG_ID_BARCODE_RCV = 1;
	private static ScannerManager scanner;
	private final static ScannerHelper instance = new ScannerHelper();
	/**
	 * Records only locks taken through this helper; a successful lock sets it and only a
	 * successful release clears it.
	 */
	private boolean locked = false;

	private ScannerHelper() {
	}

	/**
	 * 得到ScannerHelper类型的对象（单例创建，同步锁）
	 * 
	 */
	public final static ScannerHelper getInstance() {
		synchronized (ScannerHelper.class) {
			return instance;
		}
	}

	private final static void initScanner() {
		// Synchronized on the class because scanner is static and shared by every caller.
		synchronized (ScannerHelper.class) {
			if (null == scanner) {
				scanner = ScannerManager.getInstance();
			}
		}
	}

	/**
	 * 设定扫描参数
	 * 
	 * @param type
	 *            参数类型
	 * @param value
	 *            参数值
	 * 
	 * @return boolean, 设定成功返回true，否则false
	 */
	public final boolean setParam(int type, int value) {
		synchronized (this) {
			if (null == scanner) {
				initScanner();
			}
			return scanner.setParam(type, value);
		}
	}

	/**
	 * 开始扫描
	 * 
	 * @param type
	 *            ,扫描类型, 只能为0
	 * 
	 * @return boolean, 成功返回true，否则false
	 */
	public final boolean startScan(int type) {
		synchronized (this) {
			// Any type other than 0 is rejected before the scanner is touched.
			if (type != 0) {
				throw new IllegalArgumentException();
			}
			if (null == scanner) {
				initScanner();
			}
			return scanner.startScan(type);
		}
	}

	/**
	 * 停止扫描
	 * 
	 * @return boolean, 成功返回true，否则false
	 */
	public final boolean stopScan() {
		synchronized (this) {
			if (null == scanner) {
				initScanner();
			}
			return scanner.stopScan();
		}
	}

	/**
	 * 设定扫描事件监听
	 * 
	 * @param listener
	 *            ， 扫描事件监听接口
	 * 
	 * @return void
	 */
	public final void setListener(ScanListener listener) {
		synchronized (this) {
			if (listener == null) {
				throw new IllegalArgumentException();
			}
			if (null == scanner) {
				initScanner();
			}
			// Registers the listener's private adapter, so the platform calls back into the
			// listener's abstract methods.
			scanner.setStatusChangeListener(listener.callback);
		}
	}

	/**
	 * 锁定模块
	 * 
	 * @return boolean 上锁成功或已上锁为true， 否则为false
	 */
	public final boolean lock() {
		synchronized (this) {
			if (null == scanner) {
				initScanner();
			}
			// cached last result
			if (locked) {
				return true;
			}
			// A failed lock leaves locked false, so the next call asks the device again.
			return (locked = scanner.lock());
		}
	}

	/**
	 * 解锁模块
	 * 
	 * @return boolean 解锁成功或未上锁为true， 否则为false
	 */
	public final boolean release() {
		synchronized (this) {
			if (null == scanner) {
				initScanner();
			}
			// not locked
			if (!locked) {
				return true;
			} else if (scanner.release()) {
				locked = false;
				return true;
			}
			return false;
		}
	}

	/**
	 * Handler class for scan event callbacks
	 */
	public static abstract class ScanListener {
		/**
		 * Each listener owns one adapter that passes every platform event unchanged to the
		 * matching abstract method.
		 */
		private ScannerStatusBase callback = new ScannerStatusBase() {
			@Override
			public void onBarcodeReceived(byte[] barcode) {
				ScanListener.this.onBarcodeReceived(barcode);
			}

			@Override
			public void onMessageReceived(int code, byte[] data) {
				ScanListener.this.onMessageReceived(code, data);
			}

			@Override
			public void onStateChange(String state) {
				ScanListener.this.onStateChange(state);
			}
		};

		public abstract void onBarcodeReceived(byte[] barcode);

		public abstract void onMessageReceived(int code, byte[] data);

		public abstract void onStateChange(String state);
	}
}
