/*
 * Wraps a scanner driver behind one of two model interfaces and pushes scanned barcodes to a user
 * listener from a background thread. A single shared instance holds a ScannerDriverHolder created
 * for the model passed on first use. getBarcodeScannerInterfaceAs creates and caches the matching
 * adapter: BsmUnknownScanner, which also serves model K drivers, or BsmkScanner, which needs a
 * BarcodeScannerZebraWorker driver. Each adapter's init starts a thread that polls the driver
 * until interrupted and hands every barcode to whichever listener is set at that moment. uninit
 * interrupts that thread and releases the driver.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.StBarcodeScanner.BarcodeScannerModel;
import com.ralvivan.support.openapi.StBarcodeScanner.BarcodeScannerModelK;
import com.ralvivan.support.openapi.StBarcodeScanner.BarcodeScannerModelUnknown;
import com.ralvivan.support.util.DebugLogger;

public class BarcodeScannerBase {
	private static BarcodeScannerBase instance;

	/**
	 * Only the first call's model is used; later calls return the existing instance whatever model
	 * they pass.
	 */
	public synchronized static BarcodeScannerBase getInstance(
			BarcodeScannerModel model) {
		if (instance == null)
			instance = new BarcodeScannerBase(model);
		return instance;
	}

	private BarcodeScannerBase(BarcodeScannerModel model) {
		this.core = ScannerDriverHolder.getInstance(model);
	}

	private final ScannerDriverHolder core;

	public BarcodeScannerModel getModel() {
		return core.getDriver().getModel();
	}

	private Object cachedInterface;

	/**
	 * The first successful call fixes the adapter type. Later calls return the cached adapter when
	 * it is an instance of the requested class and throw IllegalArgumentException otherwise. For
	 * example, after a BarcodeScannerModelUnknown request, asking for BarcodeScannerModelK throws.
	 */
	public final <T> T getBarcodeScannerInterfaceAs(Class<T> clazz) {
		if (clazz == null)
			throw new IllegalArgumentException();
		if (cachedInterface == null) {
			// The requested interface must fit the driver's model. The unknown-model interface
			// accepts a driver reporting either model, while the model K interface accepts only a
			// model K driver; any other pairing throws IllegalArgumentException.
			if (clazz.equals(BarcodeScannerModelUnknown.class))
				switch (core.getDriver().getModel()) {
					case BarcodeScannerModelUnknown:
					case BarcodeScannerModelK:
						cachedInterface = clazz.cast(new BsmUnknownScanner(
								core));
						break;
					default:
						throw new IllegalArgumentException();
				}
			else if (clazz.equals(BarcodeScannerModelK.class))
				switch (core.getDriver().getModel()) {
					case BarcodeScannerModelK:
						cachedInterface = clazz.cast(new BsmkScanner(core));
						break;
					default:
						throw new IllegalArgumentException();
				}
			else {
				if (DebugLogger.isEnabled())
					DebugLogger
							.logInfo(
									"StBarcodeScannerBase",
									"getBarcodeScannerInterfaceAs:"
											+ clazz.getName());
				// A class other than the two model interfaces is rejected, after its name is
				// logged when debug logging is on.
				throw new IllegalArgumentException("current");
			}
		} else if (clazz.isInstance(cachedInterface)) {
			return clazz.cast(cachedInterface);
		} else {
			throw new IllegalArgumentException();
		}
		return clazz.cast(cachedInterface);
	}

	/**
	 * Adapter for the unknown model. Its polling thread wraps each barcode's raw data with
	 * newInstanceOfBsmUnknownBarcode before delivering it.
	 */
	final class BsmUnknownScanner extends BarcodeScannerModelUnknown {
		private BsmUnknownScanner(ScannerDriverHolder core) {
			this.core = core;
		}

		private final ScannerDriverHolder core;

		private Thread worker;

		@Override
		public boolean init() throws InterruptedException {
			// Fails fast with InterruptedException when the calling thread is already interrupted,
			// before the driver is touched.
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}
			boolean scannerOK = core.getDriver().init();
			if (!scannerOK)
				return false;
			else {
				// A worker left from an earlier init is interrupted and joined, so two threads
				// never poll the driver at once. If the caller is interrupted while waiting, init
				// throws with the driver already initialised and no new worker started.
				Thread previousReceiverT = worker;
				if (previousReceiverT != null && previousReceiverT.isAlive()) {
					previousReceiverT.interrupt();
					try {
						previousReceiverT.join();
					} catch (InterruptedException e) {
						if (DebugLogger.isEnabled())
							e.printStackTrace();
						throw new InterruptedException();
					}
				}

				// Polls the driver for barcodes until interrupted
				worker = new Thread() {
					@Override
					public void run() {
						// Received data is cleared when the thread starts, so barcodes buffered
						// before this init are not delivered.
						core.getDriver().clearReceived();
						try {
							while (true) {
								ScannerDevice.ImageData t;
								t = core.getDriver().scan();
								if (t != null && DebugLogger.isEnabled())
									DebugLogger.logVerbose(
											"StBarcodeScannerBase",
											"readingThread:POLL:" + t);
								// A null scan result means nothing was read, and the loop simply
								// polls again.
								if (t == null)
									continue;
								{
									if (t != null && DebugLogger.isEnabled())
										DebugLogger
												.logVerbose(
														"StBarcodeScannerBase",
														"base barcodeScannedLisenerProxy:"
																+ t);
									// The listener field is read once into a local, so a
									// concurrent setter cannot swap it between the null check and
									// the call.
									BsmUnknownOnNewBarcodeScannedListener userLisener = listener;
									if (userLisener != null) {
										if (DebugLogger.isEnabled())
											DebugLogger.logVerbose(
													"StBarcodeScannerBase",
													"base Lisener:" + t);
										userLisener
												.onNewBarcodeScanned(newInstanceOfBsmUnknownBarcode(t
														.getData()));
									}
								}
							}
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							if (DebugLogger.isEnabled())
								DebugLogger
										.logDebug(
												"StBarcodeScannerBase",
												"Exception:InterruptedException: Barcode:readingThread:Interrupted:"
														+ (e == null ? "" : e
																.getMessage()));
						}
					}
				};
				worker.start();
				return true;
			}
		}

		@Override
		public boolean stopScan() throws IllegalStateException {
			// Stopping is only allowed while the driver reports Inited; otherwise
			// IllegalStateException is thrown and the driver is left alone.
			if (!isInited())
				throw new IllegalStateException();
			else
				core.getDriver().stopScan();
			return true;
		}

		private BsmUnknownOnNewBarcodeScannedListener listener;

		@Override
		public void setBsmUnknownOnNewBarcodeScannedListener(
				BsmUnknownOnNewBarcodeScannedListener listener) {
			this.listener = listener;

		}

		@Override
		public void uninit() {
			// The worker is interrupted but not joined, so it may still be running briefly while
			// the driver is uninitialised.
			Thread previousReceiverT = worker;
			if (previousReceiverT != null) {
				previousReceiverT.interrupt();
			}
			core.getDriver().uninit();
		}

		@Override
		public boolean isInited() {
			return core.getDriver().getState() == ScannerDevice.ScannerState.Inited;
		}

		@Override
		public boolean trigScan() {
			if (!isInited())
				throw new IllegalStateException();
			else {
				core.getDriver().startScan();
				return true;
			}
		}

	}


    /**
     * Adapter for model K. It talks to the BarcodeScannerZebraWorker directly, and its constructor
     * rejects any other driver type.
     */
    public static final class BsmkScanner extends BarcodeScannerModelK {

        private final BarcodeScannerZebraWorker scanner;

        private BsmkScanner(ScannerDriverHolder core) {
            ScannerDevice driver = core.getDriver();
            if (driver instanceof BarcodeScannerZebraWorker)
                scanner = (BarcodeScannerZebraWorker) driver;
            else
                throw new IllegalArgumentException();
        }

        @Override
        public synchronized boolean init() throws InterruptedException {
            // init is only valid from the Uninited state, so a second init without uninit throws
            // IllegalStateException.
            if (scanner.getState() != ScannerDevice.ScannerState.Uninited)
                throw new IllegalStateException();
            // The listener is cleared on every init, so a listener has to be set after init to
            // receive barcodes.
            listener = null;
            boolean scannerOK = scanner.init();
            if (!scannerOK)
                return false;
            else {
                worker = new Thread() {
                    @Override
                    public void run() {
                        try {
                            BarcodeScannerZebraWorker.ZebraBarcode t;
                            while (true) {
                                t = scanner.pollBarcode();
                                // A null poll result is skipped. An InterruptedException from
                                // pollBarcode is the only way this loop ends, and it comes from
                                // uninit's interrupt.
                                if (t != null) {
                                    OnNewBsmkOnNewBarcodeScannedListener userLisener = BsmkScanner.this.listener;
                                    if (userLisener != null)
                                        userLisener.onNewBarcodeScanned(t);
                                }
                            }
                        } catch (InterruptedException e) {
                            if (DebugLogger.isEnabled())
                                e.printStackTrace();
                        }
                    }
                };
                worker.start();
                return true;
            }

        }

        private Thread worker;

        @Override
        public synchronized Boolean isInited() {
            return scanner.getState() == ScannerDevice.ScannerState.Inited;
        }

        @Override
        public boolean setParameter(int para, int val) {
            // Parameters are forwarded without any state check, unlike startScan and stopScan.
            return scanner.setParameter(para, val);
        }

        @Override
        public synchronized void uninit() {
            // Interrupts the polling worker; the preview is stopped only if the scanner is Inited.
            Thread previousWorker = worker;
            if (previousWorker != null) {
                previousWorker.interrupt();
                worker = null;
            }
            if (isInited())
                scanner.uninit();
        }

        @Override
        public synchronized boolean startScan() {
            // Scanning can only start while the scanner reports Inited; otherwise
            // IllegalStateException is thrown.
            if (!isInited())
                throw new IllegalStateException();
            else {
                scanner.startScan();
            }
            return true;
        }

        @Override
        public synchronized boolean stopScan() {
            if (!isInited())
                throw new IllegalStateException();
            else {
                scanner.stopScan();
            }
            return true;
        }

        private OnNewBsmkOnNewBarcodeScannedListener listener;


        @Override
        public void setOnNewBsmUnknownOnNewBarcodeScannedListener(
                OnNewBsmkOnNewBarcodeScannedListener onNewBarcodeScannedListener) {
            listener = onNewBarcodeScannedListener;
        }
    }
}
