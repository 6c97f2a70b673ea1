/*
 * A lazily created singleton keeps one background daemon thread that attaches to a remote
 * power-down channel, publishes the attached client, and reconnects forever whenever it detaches
 * or fails. Callers use two methods to ask the remote side to delay a power-down or to cancel one.
 * Both methods read the shared volatile client field and act only if that client still reports
 * itself attached. getInstance waits at most 100 ms for a first attach, so early calls may find no
 * client and report failure. Each remote call sends a PowerDownCommand code with no payload and a
 * 1000 ms timeout.
 */
package com.ralvivan;

import android.os.RemoteException;
import android.os.SystemClock;

import com.ralvivan.support.util.DebugLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

public class BarcodePowerDownFacade {
    /**
     * Obtain it only through getInstance, which creates it and starts the connection thread once.
     */
    public static final class PowerDownDelayFacade {
        private static PowerDownDelayFacade instance = null;

        /**
         * The connection thread writes this field and caller threads read it, so it is volatile.
         * It is null whenever no attached client is published.
         */
        private volatile PowerDownClient facadeClient;
        private Thread thread;

        /**
         * Being static and synchronized, it stops two first callers from each creating an instance
         * and starting a second thread.
         */
        public static final synchronized PowerDownDelayFacade getInstance() {
            if (instance == null) {
                instance = new PowerDownDelayFacade();
                instance.connect();
            }

            return instance;
        }

        private PowerDownDelayFacade() {
        }

        /**
         * Must run at most once per instance. A second call finds the thread set and throws
         * IllegalStateException.
         */
        private synchronized void connect() {
            if (thread != null) {
                throw new IllegalStateException();
            }

            // Serves both as the flag for a first successful attach and as the monitor that
            // getInstance's caller waits on.
            final AtomicBoolean tried = new AtomicBoolean();
            thread = new Thread() {
                public void run() {
                    while (true) {
                        PowerDownClient client = PowerDownClient.create();

                        try {
                            // Only an attach that succeeds on the first attempt notifies the
                            // waiter. After a failed first attempt, the waiter simply times out
                            // after 100 ms.
                            if (client.tryAttach()) {
                                if (DebugLogger.isEnabled()) {
                                    DebugLogger.logVerbose("BarcodeSannerDelayPowerDownClientFacade", "tryAttach: connected");
                                }

                                facadeClient = client;

                                synchronized (tried) {
                                    tried.set(true);
                                    tried.notifyAll();
                                }
                            } else {
                                // Retries every second on the same client until attach succeeds.
                                while (!client.tryAttach()) {
                                    if (DebugLogger.isEnabled()) {
                                        DebugLogger.logVerbose("BarcodeSannerDelayPowerDownClientFacade", "tryAttach: failed");
                                    }

                                    SystemClock.sleep(1000);
                                }

                                facadeClient = client;
                            }

                            if (DebugLogger.isEnabled()) {
                                DebugLogger.logVerbose("BarcodeSannerDelayPowerDownClientFacade", "tryAttach: ok");
                            }

                            // Polls every second. The loop ends once the connector stops reporting
                            // busy, which isAttached treats as detached.
                            while (client.isAttached()) {
                                SystemClock.sleep(1000);
                            }

                            if (DebugLogger.isEnabled()) {
                                DebugLogger.logVerbose("BarcodeSannerDelayPowerDownClientFacade", "disattached");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Clearing the field before disconnecting means new calls see null
                            // rather than a client that is being closed.
                            facadeClient = null;
                            client.disconnect();
                        }
                    }
                }
            };
            // Daemon status keeps this endless loop from holding the process open on its own.
            thread.setDaemon(true);
            thread.start();

            if (DebugLogger.isEnabled()) {
                DebugLogger.logVerbose("BarcodeSannerDelayPowerDownClientFacade", "start");
            }

            // The flag is checked under the lock, so a notify sent before the wait is not lost. An
            // interrupt restores the thread's interrupt status and returns early.
            synchronized (tried) {
                if (!tried.get()) {
                    try {
                        tried.wait(100);
                    } catch (InterruptedException e) {
                        if (DebugLogger.isEnabled()) {
                            e.printStackTrace();
                        }
                        Thread.currentThread().interrupt();
                    }
                }
            }
            if (DebugLogger.isEnabled()) {
                DebugLogger.logVerbose("BarcodeSannerDelayPowerDownClientFacade", "start:tried" + tried.get() + "  isAttached:" + (facadeClient == null ? false : true));
            }
        }

        /**
         * Returns null when no attached client exists, when the call throws, or when the remote
         * reply is null. Otherwise it returns whether the reply's first byte is nonzero. An
         * IOException also disconnects the client.
         */
        public synchronized Boolean cancelPowerDownDelay() {
            PowerDownClient barcodeDelayPowerDownClient = facadeClient;
            Boolean data = null;
            if (barcodeDelayPowerDownClient != null && barcodeDelayPowerDownClient.isAttached()) {
                try {
                    data = barcodeDelayPowerDownClient.cancelPowerDownDelay();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    barcodeDelayPowerDownClient.disconnect();
                } catch (InterruptedException e) {
                    if (DebugLogger.isEnabled()) {
                        e.printStackTrace();
                    }
                    Thread.currentThread().interrupt();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }

                if (DebugLogger.isEnabled()) {
                    DebugLogger.logVerbose("BarcodeSannerDelayPowerDownClientFacade", "notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn:" + data);
                }
            } else {
                if (DebugLogger.isEnabled()) {
                    DebugLogger.logVerbose("BarcodeSannerDelayPowerDownClientFacade", "notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn:barcodeDelayPowerDownClient==null");
                }
            }
            return data;
        }

        /**
         * Returns true only if an attached client completed the call without throwing. The reply
         * content is ignored, and a missing client or any caught exception yields false.
         */
        public synchronized boolean delayPowerDown() {
            PowerDownClient barcodeDelayPowerDownClient = facadeClient;
            boolean isNotifyPowerDownDelaySucceed = true;
            if (barcodeDelayPowerDownClient != null && barcodeDelayPowerDownClient.isAttached()) {
                try {
                    barcodeDelayPowerDownClient.delayPowerDown();
                } catch (RemoteException e) {
                    isNotifyPowerDownDelaySucceed = false;
                    e.printStackTrace();
                } catch (IOException e) {
                    isNotifyPowerDownDelaySucceed = false;
                    e.printStackTrace();
                    barcodeDelayPowerDownClient.disconnect();
                } catch (InterruptedException e) {
                    isNotifyPowerDownDelaySucceed = false;
                    if (DebugLogger.isEnabled()) {
                        e.printStackTrace();
                    }
                    Thread.currentThread().interrupt();
                } catch (TimeoutException e) {
                    isNotifyPowerDownDelaySucceed = false;
                    e.printStackTrace();
                }

                if (DebugLogger.isEnabled()) {
                    DebugLogger.logVerbose("BarcodeSannerDelayPowerDownClientFacade", "notifyPowerDownDelay: " + (isNotifyPowerDownDelaySucceed ? "ok" : "failed"));
                }
            } else {
                isNotifyPowerDownDelaySucceed = false;
                if (DebugLogger.isEnabled()) {
                    DebugLogger.logVerbose("BarcodeSannerDelayPowerDownClientFacade", "notifyPowerDownDelay:barcodeDelayPowerDownClient==null");
                }
            }
            return isNotifyPowerDownDelaySucceed;
        }
    }

    private static abstract class PowerDownClient {
        /**
         * Always returns a new RemotePowerDownClient, so each reconnect cycle in the thread starts
         * with a fresh channel.
         */
        public static final PowerDownClient create() {
            return new RemotePowerDownClient();
        }

        public abstract boolean tryAttach();

        public abstract boolean isAttached();

        public abstract Boolean cancelPowerDownDelay() throws RemoteException, IOException, InterruptedException, TimeoutException;

        public abstract void delayPowerDown() throws RemoteException, IOException, InterruptedException, TimeoutException;

        public abstract void disconnect();
    }

    private static final class RemotePowerDownClient extends PowerDownClient {
        /**
         * Closes only while busy, which is the same state isAttached reports as attached.
         */
        public synchronized void disconnect() {
            if (connector.isBusy()) {
                connector.close();
            }
        }

        /**
         * The channel name is fixed. Incoming commands are answered with null, and channel errors
         * are only logged.
         */
        LpcRpc.RpcChannel connector = LpcRpc.RpcChannel.create("com.ralvivan.support.barcode.framework.power", new LpcRpc.RpcChannel.Callback() {
            @Override
            public byte[] handleCommand(int arg0, byte[] arg1) {
                return null;
            }

            @Override
            public void onError() {
                if (DebugLogger.isEnabled()) {
                    DebugLogger.logWarn("BarcodeDelayPowerDownClientConcreate", "lpcSenterLcClient:onDisconnected");
                }
            }
        });

        public synchronized Boolean cancelPowerDownDelay() throws RemoteException, IOException, InterruptedException, TimeoutException {
            Boolean data = null;
            // Sends code 6 with no payload and waits up to 1000 ms. For example, a reply of {1}
            // gives TRUE, {0} gives FALSE, and a null reply gives null.
            byte[] result = connector.call(PowerDownCommand.notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn.getCode(), null, 1000);
            if (result != null) {
                data = result[0] != 0;
            }
            return data;
        }

        public synchronized void delayPowerDown() throws RemoteException, IOException, InterruptedException, TimeoutException {
            // Sends code 4 and discards any reply.
            connector.call(PowerDownCommand.notifyPowerDownDelay.getCode(), null, 1000);
        }

        /**
         * Returns false when the channel is not connected. If it is connected but busy or not
         * idle, it throws IllegalStateException. Otherwise it returns the result of connect.
         */
        public synchronized boolean tryAttach() {
            if (connector.isConnected()) {
                if (connector.isBusy()) {
                    throw new IllegalStateException();
                } else if (!connector.isIdle()) {
                    throw new IllegalStateException();
                } else {
                    return connector.connect();
                }
            } else {
                return false;
            }
        }

        public synchronized boolean isAttached() {
            return connector.isBusy();
        }
    }

    /**
     * Numeric codes sent over the channel. This class sends only notifyPowerDownDelay (4) and
     * notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn (6).
     */
    enum PowerDownCommand {
        version(0x00),
        isPowerOn(1),
        notifyPoweredOn(2),
        notifyPoweredDown(3),
        notifyPowerDownDelay(4),
        notifyPowerDownDelayCancel(5),
        notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn(6),
        setPowerDownDelayTimeByMs(7);
        /**
         * Reverse map from code to constant, filled once during enum initialization. Every code is
         * distinct, so no entry overwrites another.
         */
        private static final HashMap<Integer, PowerDownCommand> BY_CODE = new HashMap<Integer, PowerDownCommand>();
        static {
            for (PowerDownCommand v : values()) {
                BY_CODE.put(v.code, v);
            }
        }

        private final int code;

        PowerDownCommand(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
