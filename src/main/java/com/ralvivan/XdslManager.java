/*
 * Drives xDSL work through one manager object. InnerWorker owns a dedicated HandlerThread, whose
 * handler is given to PhyServerOperator, and a detection thread that start waits on. Messages from
 * the operator reach ModemEventDispatcher only while the state is running; the dispatcher reacts
 * to error reports by stopping the whole manager. The idle, starting and running states, changed
 * under the state object's lock, let a stop abort a start in progress and keep queries away until
 * detection has finished. AdNetworkSwitch snapshots the card's power and settings on entry and
 * puts them back on exit.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.openapi.StNetMnger;
import com.ralvivan.support.util.SystemProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Singleton entry point. start switches the card to a static address and runs modem detection;
 * stop undoes both.
 */
public final class XdslManager {

    /**
     * Links the dispatcher back to this manager so error reports can call stop.
     */
    private XdslManager() {
        dispatcher = new ModemEventDispatcher();
        dispatcher.xdslManager = this;
    }

    /**
     * Returns null unless the worker is running; while running, a null or failed query gives an
     * empty list instead.
     */
    public List<Bundle> queryBundles(final ModemTypes.DataType2 dataType) {
        synchronized (this) {

            return worker.queryBundles(dataType);
        }
    }

    /**
     * Not synchronized, so it can run while start is blocked in detection; the worker is stopped
     * before the card's saved settings are restored and modules disabled.
     */
    public void stop() {
        worker.stop();
        adSwitch.exit();
    }

    /**
     * Holds this manager's lock through the whole detection, up to about 60 s plus a 20 or 30 s
     * settle delay, so queryBundles waits meanwhile. The card is switched before detection and
     * stays switched after a failed start until stop is called.
     */
    public synchronized boolean start() throws InterruptedException {
        worker.setListener(dispatcher);
        adSwitch.enter();

        if (worker.start()) {
            return true;
        }
        return false;
    }

    public WorkState getState() {

        return worker.getState();
    }

    /**
     * Creates the manager on the first call; that call also builds the worker, its HandlerThread
     * and the shared PhyServerOperator.
     */
    public static XdslManager getInstance() {
        if (instance == null)
            instance = new XdslManager();
        return instance;
    }

    AdNetworkSwitch adSwitch = new AdNetworkSwitch();
    private static XdslManager instance = null;

    boolean adSwitched = false;

    InnerWorker worker = new InnerWorker();

    ModemEventDispatcher dispatcher;

    /**
     * Owns the detection thread and the state; every check-then-set on the state runs under
     * synchronized(state), so start, stop and queries see each transition whole.
     */
    private static class InnerWorker {
        WorkHandler handler;
        PhyServerOperator operator;
        AtomicReference<WorkState> state = new AtomicReference<WorkState>(WorkState.idle);
        DataListener listener;
        Thread thread;

        class WorkHandler extends Handler {
            public WorkHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive while idle or starting are dropped, so the listener sees
                // data only after start has set running.
                if (state.get() == WorkState.running)
                    super.handleMessage(msg);
                else
                    return;

                switch (msg.what) {
                    // arg1 and arg2 become the two-element type array: the dispatcher compares the
                    // first with DataType2 values and reads the second as a time or report code.
                    case android.R.attr.cacheColorHint:
                        try {
                            Object o = msg.obj;
                            List<Bundle> data = null;

                            // A payload that is not a List becomes null instead of throwing; the
                            // cast is unchecked, so a list with other element types only fails
                            // where the elements are used.
                            data = (List<Bundle>) (o instanceof List<?> ? o : null);
                            DataListener l = listener;
                            if (l != null)
                                l.onData(new long[]{msg.arg1, msg.arg2}, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }
        }

        private InnerWorker() {
            // getLooper blocks until the started thread has its looper; the operator gets this
            // handler, so its messages are handled on that thread.
            HandlerThread aThread = new HandlerThread("InnerXdslManager");
            aThread.start();
            handler = new WorkHandler(aThread.getLooper());
            operator = PhyServerOperator.getInstance(handler);
        }

        /**
         * Returns true at once if already running; otherwise moves to starting, runs detection on
         * a new thread and waits for it, then sets running or idle. Returns false when detection
         * fails or a stop intervened.
         */
        public synchronized boolean start() throws InterruptedException {

            synchronized (state) {
                if (state.get() == WorkState.running) {
                    return true;
                }
                state.set(WorkState.starting);
            }
            boolean[] isSucceed = {false};

            synchronized (operator) {
                synchronized (state) {
                    // Succeeds only while the state is still starting and leaves it unchanged; a
                    // stop in between has set idle, and start gives up.
                    if (state.compareAndSet(WorkState.starting, WorkState.starting))
                        ;
                    else
                        return false;
                }
                {
                    // Interrupts a detection thread left from an earlier start before the field is
                    // replaced.
                    Thread athread = thread;
                    if (athread != null) {
                        athread.interrupt();
                    }
                }
                thread = new Thread() {
                              @Override
                              public void run() {
                                  try {
                                      // After successful detection, waits 30 s for a model
                                      // containing BCM, or 20 s otherwise, before reporting
                                      // success; MODEM_TYPE was set by detectModem.
                                      if (operator.detectModem()) {
                                          String modemType = SystemProperties.getProperty("MODEM_TYPE");
                                          if (modemType.contains("BCM")) {
                                              Thread.sleep(30000L);
                                          } else {
                                              Thread.sleep(20000L);
                                          }
                                          isSucceed[0] = true;
                                      } else {
                                          // A failure, an interrupt or any other exception resets
                                          // the state through stop, which also stops the operator.
                                          InnerWorker.this.stop();
                                      }
                                  } catch (InterruptedException e) {
                                      e.printStackTrace();
                                      InnerWorker.this.stop();
                                  } catch (Exception e) {
                                      e.printStackTrace();
                                      InnerWorker.this.stop();
                                  }
                                  thread = null;
                              }
                          }

                ;
                thread.start();

                try {
                    // Blocks the caller, and XdslManager.start's lock on XdslManager, until the detection
                    // thread ends.
                    thread.join();
                    synchronized (state) {
                        // A stop during detection leaves idle here, so start calls stop (which
                        // returns at once, the state being idle already) and returns false;
                        // otherwise the result picks running or idle.
                        if (state.compareAndSet(WorkState.starting, WorkState.starting))
                            ;
                        else {
                            stop();
                            return false;
                        }

                        if (isSucceed[0])
                            state.set(WorkState.running);
                        else {
                            state.set(WorkState.idle);
                        }
                    }
                } catch (InterruptedException e) {
                    // If the waiting caller is interrupted, detection is stopped and the interrupt
                    // is rethrown to XdslManager.start.
                    e.printStackTrace();
                    stop();
                    isSucceed[0] = false;
                    throw e;
                }
            }

            return isSucceed[0];

        }

        /**
         * Does nothing when already idle. State is set to idle first, so a concurrent start sees
         * it and aborts. The caller sleeps a fixed 1 s and does not wait for the background
         * thread.
         */
        public void stop() {
            synchronized (state) {
                if (state.get() == WorkState.idle)
                    return;
                else
                    state.set(WorkState.idle);
            }

            // The current detection thread is read before the teardown thread starts, so only that
            // thread is interrupted, not one a later start creates.
            final Thread stopped = thread;
            new Thread() {
                @Override
                public void run() {
                    {
                        Thread t = stopped;
                        if (t != null)
                            t.interrupt();
                    }
                    try {
                        // Operator teardown runs off the caller's thread, so its failures are only
                        // printed.
                        operator.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    synchronized (state) {
                        // Leaves a state set by a later start untouched.
                        state.compareAndSet(WorkState.idle, WorkState.idle);
                    }
                }
            }.start();

            SystemClock.sleep(1000);

        }

        public WorkState getState() {

            synchronized (state) {
                return state.get();
            }
        }

        /**
         * Holding the state lock during the operator query delays stop's switch to idle until the
         * query returns.
         */
        List<Bundle> queryBundles(ModemTypes.DataType2 dataType) {

            List<Bundle> b = null;

            synchronized (state) {

                if (state.get() == WorkState.running) {
                    try {
                        b = operator.queryBundles(dataType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (b == null)
                        b = new ArrayList<Bundle>();

                }
                return b;
            }

        }

        /**
         * Set by XdslManager.start on every start, before detection begins.
         */
        public void setListener(DataListener l) {
            listener = l;
        }


    }

    private static interface DataListener {
        /**
         * @param typeArr [0]数据类型标识 [1]...
         */

        void onData(long[] typeArr, List<Bundle> bd);

    }

    /**
     * Three shared sentinel states compared by identity, which AtomicReference.compareAndSet
     * relies on.
     */
    public static final class WorkState {
        public static final WorkState idle = new WorkState();
        public static final WorkState starting = new WorkState();
        public static final WorkState running = new WorkState();
    }

    private class ModemEventDispatcher implements DataListener {

        XdslManager xdslManager;

        @Override
        public void onData(long[] typeArr, List<Bundle> bd) {
            // A null or empty array is ignored, and the Time and Report types are skipped when the
            // second element is missing.
            if (typeArr == null || typeArr.length == 0) {
                return;
            }

            long type = typeArr[0];
            // The type is compared against each DataType2 value in turn; unmatched types are
            // dropped. Among these handlers only onError has a body.
            if (type == ModemTypes.DataType2.Time.getValue()) {
                if (typeArr.length >= 2) {
                    onTime((int) typeArr[1]);
                }
            } else if (type == ModemTypes.DataType2.Condtion.getValue()) {
                onCondition(bd);
            } else if (type == ModemTypes.DataType2.Params.getValue()) {
                onParams(bd);
            } else if (type == ModemTypes.DataType2.ErrorStatistics.getValue()) {
                onErrorStatistics(bd);
            } else if (type == ModemTypes.DataType2.ChannelBits.getValue()) {
                onChannelBits(bd);
            } else if (type == ModemTypes.DataType2.Pvc.getValue()) {
                onPvc(bd);
            } else if (type == ModemTypes.DataType2.Report.getValue()) {
                if (typeArr.length >= 2)
                    onError((int) typeArr[1], bd);
            } else if (type == ModemTypes.DataType2.ModemMode.getValue()) {
                onModemMode(bd);
            } else if (type == ModemTypes.DataType2.PbParam.getValue()) {
                onPbParam(bd);
            } else if (type == ModemTypes.DataType2.SNRinfo.getValue()) {
                onSnrInfo(bd);
            } else if (type == ModemTypes.DataType2.DsLAN.getValue()) {
                onDsLan(bd);
            }

        }


        protected void onTime(int time) {

        }


        protected void onCondition(List<Bundle> bd) {

        }

        protected void onParams(List<Bundle> bd) {

        }

        protected void onErrorStatistics(List<Bundle> bd) {

        }

        protected void onChannelBits(List<Bundle> bd) {

        }

        protected void onPvc(List<Bundle> bd) {

        }

        protected void onError(int code, Object obj) {
            // Init and running error reports both stop the whole manager, card restore included;
            // other codes are ignored. This runs on the worker's HandlerThread, which the 1 s
            // sleep in the worker's stop holds up.
            if (code == ModemTypes.ReportStatus.InitError.getValue()) {
                Log.e("InnerXdslManager", "InitError");
                xdslManager.stop();
            } else if (code == ModemTypes.ReportStatus.RunningError.getValue()) {
                Log.e("InnerXdslManager", "RunningError");
                xdslManager.stop();
            }
        }

        protected void onDsLan(List<Bundle> bd) {

        }

        protected void onSnrInfo(List<Bundle> bd) {

        }

        protected void onModemMode(List<Bundle> bd) {

        }

        protected void onPbParam(List<Bundle> bd) {

        }


    }

    /**
     * The first enter after an exit snapshots whether the card was powered and, if so, its
     * configuration; saved keeps later enters from overwriting that snapshot until exit restores
     * it.
     */
    static class AdNetworkSwitch {
        private boolean saved = false;
        private boolean powered = false;

        private StNetCfgInfo savedConfig = null;

        public void enter() {
            synchronized (this) {
                if (!saved) {
                    saved = true;
                    LogUtil.verbose("AD设备进入时", " 检测到原AD状态为初次进入");
                    if (ProductSdk.getInstance().isPowered()) {
                        LogUtil.verbose("AD设备进入时", " 当前网卡已加电，故在此保存当前信息");
                        powered = true;
                        savedConfig = StNetMnger.getNCardProp();
                    } else {
                        LogUtil.verbose("AD设备进入时", " 当前网卡未加电，故在此加电");
                        powered = false;
                        savedConfig = null;
                    }
                }
                // The static configuration and module enabling are applied on every enter,
                // repeated ones included.
                StNetCfgInfo config = buildStaticConfig();
                StNetMnger.setStaticIP(config, null);

                ProductSdk.getInstance().enableModules();
            }
        }

        public void exit() {

            synchronized (this) {
                if (saved) {
                    // The PPPoE dial is stopped unless the dial state code is 3 (not connected).
                    if (ProductSdk.getInstance().getDialStateCode() != 3)
                        ProductSdk.getInstance().disableDial();
                    saved = false;
                    LogUtil.verbose("AD退出时", " 恢复原状态");
                    // A card that was unpowered before enter is powered down again; otherwise the
                    // saved configuration is reapplied as a static setting.
                    if (!powered) {
                        LogUtil.verbose("AD退出时", " 原网卡未加电，故在此进行掉电操作");
                        ProductSdk.getInstance().stopNetcard();
                    } else {
                        StNetCfgInfo config = savedConfig;
                        if ((config != null) && (config.getIP() != null)) {
                            LogUtil.verbose("AD退出时", " 原网卡已加电，故在此进行恢复网卡信息："
                                    + config.getIP());

                        }

                        StNetMnger.setStaticIP(config, null);
                    }
                    ProductSdk.getInstance().disableModules();
                }
            }
        }

        /**
         * Fixed address on a /24 mask with no gateway or DNS, so traffic only reaches the directly
         * attached subnet.
         */
        private StNetCfgInfo buildStaticConfig() {

            StNetCfgInfo config = new StNetCfgInfo();
            config.setIP("192.168.1.28");
            config.setGateway(null);
            config.setNetmask("255.255.255.0");
            config.setDNS1(null);
            config.setDNS2(null);

            return config;
        }
    }

}
