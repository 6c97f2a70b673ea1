/*
 * Polls a modem over a text command channel, turns each reply into a list of string maps through a
 * parser picked from DslInfoRegistry, copies those maps into Bundle lists and posts them to an
 * Android Handler with a 500 ms delay. initSocket connects the channel and starts two loop
 * threads: a clock task that posts elapsed time about once a second, and a commander task whose
 * pollModem calls the PVC, mode, condition, stats, error, vendor, pbParams, bits, SNR, Hlog and
 * QLN tasks in that order on its own thread. Each query task holds stateLock while it runs, and
 * executeCommand is synchronized on the instance, so only one command runs at a time. Raw results
 * sit in static lists shared by all instances, while the per-instance Bundle lists are posted and
 * also returned by reference from queryBundles. While changingPvc is true, most query tasks skip
 * their command; a successful PVC or mode query sets it back to false.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import com.ralvivan.ModemTypes.DataType2;
import com.ralvivan.ModemTypes.ReportStatus;
import com.ralvivan.support.util.DebugLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements PhyOperator for start, stop, setHandler and queryBundles, and Runnable so that run()
 * can be the body of the worker thread that start() creates.
 */
public class BroadcomPhyServer implements PhyOperator, Runnable {

    public String logTag = "BroadcomPhyServer_VD";

    /**
     * Monitor taken by every query task while it sends a command and updates its result and Bundle
     * lists, so two tasks never mix their commands or data; run() also takes it while it cleans up
     * the tasks.
     */
    private Object stateLock;
    private int idleCount;
    private boolean busy;

    /**
     * Null until initSocket runs, and replaced on each call; while it is null, executeCommand
     * returns false without sending anything.
     */
    private ModemChannel modemSession;

    /**
     * Each Bundle list is refilled by copyToBundles under the list's own monitor and is sent to
     * the handler by reference. A receiver therefore holds the same list object that later polls
     * clear and refill.
     */
    private ArrayList<Bundle> paramsBundles;
    private ArrayList<Bundle> errorBundles;
    private ArrayList<Bundle> channelBitBundles;
    private ArrayList<Bundle> conditionBundles;
    private ArrayList<Bundle> pvcBundles;
    private ArrayList<Bundle> pbParamBundles;
    private ArrayList<Bundle> modeBundles;
    private ArrayList<Bundle> dslamBundles;
    private ArrayList<Bundle> snrBundles;
    private ArrayList<Bundle> hlogBundles;
    private ArrayList<Bundle> qlnBundles;

    /**
     * All task objects are built once in the constructor. Only clockTask and modemCommander get
     * threads of their own; the others run inside the commander's cycle through their runOnce
     * methods.
     */
    private AdslStatsTask statsTask;
    private ErrorStatsTask errorStatsTask;
    private ConditionTask conditionTask;
    private ChannelBitsTask channelBitsTask;
    private PbParamTask pbParamTask;
    private DslamTask dslamTask;
    private SnrTask snrTask;
    private HlogTask hlogTask;
    private QlnTask qlnTask;
    private ModemModeTask modeTask;

    private ModemCommander modemCommander;
    private WanShowTask pvcTask;
    private ModemClockTask clockTask;

    /**
     * Target of sendMessage; when it is null, every report and data message is dropped without
     * notice.
     */
    private Handler handler;

    /**
     * Shared instance that getInstance creates lazily. The constructor is public, so other
     * instances can also exist, and they all share the static result lists below.
     */
    private static BroadcomPhyServer instance;
    private static List<String> vendorInfo = null;
    private static boolean started = false;
    /**
     * Static result lists that the registry parsers fill through the output argument of
     * executeCommand. They are shared by every instance and by every task that names them.
     */
    private static List<Map<String, Object>> mresultModemConditon = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> mresultModemParam = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> mresultModemErrdr = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> mresultChannelbit = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> mresultModemPvc = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> mresultModemPbParam = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> mresultModemMode = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> mresultModemDslam = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> mresultModemSNR = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> mresultModemHlog = new ArrayList<Map<String, Object>>();
    private static List<Map<String, Object>> mresultModemQLN = new ArrayList<Map<String, Object>>();
    /**
     * Set back to 3 by the PVC task's cleanup.
     */
    private static int maxRetries = 3;

    /**
     * Builds empty Bundle lists and all task objects, stores the handler and clears nine of the
     * eleven static result lists; the Hlog and QLN lists keep what they held. No thread starts
     * here: start() or initSocket starts them.
     */
    public BroadcomPhyServer(Handler handler) {
        stateLock = new Object();
        idleCount = 0;
        busy = false;
        paramsBundles = new ArrayList<Bundle>();
        errorBundles = new ArrayList<Bundle>();
        channelBitBundles = new ArrayList<Bundle>();
        conditionBundles = new ArrayList<Bundle>();
        pvcBundles = new ArrayList<Bundle>();
        pbParamBundles = new ArrayList<Bundle>();
        modeBundles = new ArrayList<Bundle>();
        dslamBundles = new ArrayList<Bundle>();
        snrBundles = new ArrayList<Bundle>();
        hlogBundles = new ArrayList<Bundle>();
        qlnBundles = new ArrayList<Bundle>();

        statsTask = new AdslStatsTask();
        errorStatsTask = new ErrorStatsTask();
        conditionTask = new ConditionTask();
        channelBitsTask = new ChannelBitsTask();
        pbParamTask = new PbParamTask();
        dslamTask = new DslamTask();
        snrTask = new SnrTask();
        hlogTask = new HlogTask();
        qlnTask = new QlnTask();
        modeTask = new ModemModeTask();

        modemCommander = new ModemCommander();
        pvcTask = new WanShowTask();
        clockTask = new ModemClockTask();

        LogUtil.info(logTag, "BroadcomPhyServer初始化");
        this.handler = handler;

        // Clearing these shared lists makes a new instance drop results that an earlier instance
        // left behind.
        if (mresultModemConditon != null) {
            mresultModemConditon.clear();
        }
        if (mresultModemParam != null) {
            mresultModemParam.clear();
        }
        if (mresultModemErrdr != null) {
            mresultModemErrdr.clear();
        }
        if (mresultChannelbit != null) {
            mresultChannelbit.clear();
        }
        if (mresultModemPvc != null) {
            mresultModemPvc.clear();
        }
        if (mresultModemDslam != null) {
            mresultModemDslam.clear();
        }
        if (mresultModemPbParam != null) {
            mresultModemPbParam.clear();
        }
        if (mresultModemSNR != null) {
            mresultModemSNR.clear();
        }
        if (mresultModemMode != null) {
            mresultModemMode.clear();
        }
    }

    /**
     * Sends one command and parses the reply into output, returning true only if parsing succeeds.
     * It returns false with no session, with an interrupted thread, or with a null, empty or
     * blank-first-line reply. The text "adsl info --stats" takes a special branch that also sets
     * the static statsValid flag, "changepvc" checks for a success line, and any other command is
     * parsed by the registry parser for commandName.
     */
    private synchronized boolean executeCommand(String command, String commandName, List<Map<String, Object>> output, int delayMs)
            throws InterruptedException, IOException {
        boolean ret = false;
        // Floors the reply wait at 100 ms: callers that pass 0 (PVC, mode, pbParams, SNR) get 100,
        // while 500 stays 500.
        delayMs = delayMs < 100 ? 100 : delayMs;

        if (modemSession != null) {
            ModemChannel senterModem = this.modemSession;

            // -- 如果中断
            if (Thread.interrupted()) {
                Thread.currentThread().interrupt();
            } else {
                List<String> receivedStringList;
                try {
                    // Exceptions from the channel pass through unchanged; callers such as
                    // pollModem treat IOException as a broken session.
                    receivedStringList = senterModem.interact(command, delayMs);
                } catch (InterruptedException ex) {
                    throw ex;
                } catch (IOException ex) {
                    throw ex;
                }

                // -- 如果收到的数据
                if (null == receivedStringList) {
                    LogUtil.error("打", "收到的数不完整");
                } else {
                    int sizeEmporary = receivedStringList.size();
                    LogUtil.error("打", "收到的数据大小" + sizeEmporary);

                    LogUtil.verbose(logTag, "handleInteractiveData:receivedStringList.size() = " + receivedStringList.size());
                    // A reply whose first line is blank after trim counts as no reply, even if
                    // later lines carry text.
                    if (sizeEmporary > 0 && !"".equals(receivedStringList.get(0).trim())) {
                        // This compares the command text, not commandName, so the condition, error
                        // and params tasks all take this branch because each one sends "adsl info
                        // --stats".
                        if (command.equals("BROADCOM_COMM_DSL_MODEM_CONDITION")
                                || command.equals("BROADCOM_COMM_DSL_ERR")
                                || command.equals("adsl info --stats")) {
                            // A stats reply of more than 300 lines is rejected without parsing:
                            // 301 lines gives false and sets statsValid to false, and output keeps
                            // whatever it held before.
                            if (sizeEmporary > 300) {
                                ret = false;
                                statsValid = false;
                            } else {
                                statsValid = true;
                                // The parser is looked up by commandName, so one reply text feeds
                                // different parsers: the condition, error and params tasks each
                                // pass their own name with the same command.
                                OutputParser parser = DslInfoRegistry.getByCommand(commandName,
                                        output);
                                ret = parser.parse(commandName, receivedStringList);
                            }
                        } else if (commandName.equals("changepvc")) {
                            // A changepvc reply succeeds if any line contains the confirmation
                            // text; output is not touched on this path.
                            for (int i = 0; i < sizeEmporary; i++) {
                                if (receivedStringList.get(i).contains("was configured successfully")) {
                                    ret = true;
                                    break;
                                }
                            }
                        } else {
                            // Every other command uses the name-keyed parser; the command
                            // constants are also passed as names, so their parsers are keyed by
                            // the command text itself.
                            OutputParser parser = DslInfoRegistry.getByCommand(commandName,
                                    output);
                            ret = parser.parse(commandName, receivedStringList);
                        }
                    } else {
                        ret = false;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Replaces the contents of dest with one Bundle per map in src, in the same order, storing
     * every value with putString. A null dest does nothing. A null src leaves dest empty, which is
     * how the cleanup methods clear their lists.
     */
    private void copyToBundles(List<Map<String, Object>> src, List<Bundle> dest) {
        if (null == dest) {
            return;
        }
        Bundle b;
        // Clearing and refilling happen under the list's monitor, so any code that also locks the
        // list sees either the old content or the complete new content.
        synchronized (dest) {

            // -- 清空接收Bundles的容器
            dest.clear();

            if (null == src) {
                return;
            }

            for (Map<String, Object> map : src) {
                b = new Bundle();
                Set<Map.Entry<String, Object>> setEntry = map
                        .entrySet();
                for (Map.Entry<String, Object> entry : setEntry) {
                    try {
                        // A value that is not a String throws ClassCastException here; it is
                        // printed and that one key is left out, while the other keys of the same
                        // map are still copied.
                        b.putString(entry.getKey(),
                                (String) entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // -- 加入容器
                dest.add(b);

            }
        }
    }


    /** Reports InitError "Login fault" and closes the session. */
    private void reportLoginFault() {
        BroadcomPhyServer.this.sendMessage(16843009L, ModemTypes.DataType2.Report.getValue(),
                ModemTypes.ReportStatus.InitError.getValue(), new MultiException("Login fault", "")
                        .toBundles());
        // The channel is closed but the modemSession reference stays non-null.
        modemSession.close();
    }

    /**
     * Reports InitJustStart, then takes a session and closes it before connecting, so each call
     * starts from a closed connection. A connect() result of false reports InitError and returns
     * false. An interrupt returns false without a report. Any other exception from connect()
     * reports InitError and returns false.
     */
    public boolean initSocket() {
        BroadcomPhyServer.this.sendMessage(16843009L, ModemTypes.DataType2.Report.getValue(),
                ModemTypes.ReportStatus.InitJustStart.getValue(), null);

        // Each call gets a fresh channel from the factory, so a retry after a failure never reuses
        // the old connection object.
        modemSession = ModemChannel.forType("Broadcom_VD");
        modemSession.close();

        // -- 登录
        try {
            if (!modemSession.connect()) {
                reportLoginFault();
                // -- 登录失败不继续
                return false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            LogUtil.info(logTag, "initSocket:PhyServer初始化线程检测到Interrupt，退出");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            reportLoginFault();
            return false;
        }

        if (null == modemSession) {

            // -- 得不到可用socket时，Modem初始化失败，主动退出
            BroadcomPhyServer.this.sendMessage(16843009L, ModemTypes.DataType2.Report.getValue(),
                    ModemTypes.ReportStatus.InitError.getValue(), new MultiException("Xdsl init fault,reason unknown",
                            "").toBundles());
            return false;
        }

        // -- 初始化成功的话，　开始发送心跳
        BroadcomPhyServer.this.sendMessage(16843009L, ModemTypes.DataType2.Report.getValue(),
                ModemTypes.ReportStatus.InitSuccess.getValue(), null);

        // Loops start only if they are not already alive. When initSocket is called again from the
        // PVC retry path on the commander's own thread, that thread is alive, so no second
        // commander starts.
        if (!clockTask.isThreadAlive()) {
            clockTask.startThread();
        }

        if (!modemCommander.isThreadAlive()) {
            modemCommander.startThread();
        }

        return true;
    }

    /**
     * Worker-thread body that resets per-connection state before connecting: it clears the
     * registry cache, marks the link as down so that the next showtime counts as a new activation,
     * re-arms the PVC, vendor and mode queries, and sets the activation count to zero. It then
     * cleans up four tasks under stateLock and calls initSocket.
     */
    @Override
    public void run() {
        DslInfoRegistry.clearCache();

        modemCommander.lastConnected = false;
        pvcTask.needRun = true;
        dslamTask.needQuery = true;
        activeCount = 0;
        modeTask.firstRun = true;
        // The lock stops a query that is running on the commander thread from refilling these
        // lists while they are being emptied.
        synchronized (stateLock) {
            pvcTask.cleanup();
            conditionTask.cleanup();
            channelBitsTask.cleanup();
            statsTask.cleanup();
        }
        initSocket();
    }


    /**
     * Stores the handler on this instance; a new instance is built with it if none exists yet.
     */
    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
        getInstance(handler, modemSession);
    }

    /**
     * Creates the shared instance with the given handler on the first call. Later calls keep the
     * existing instance and its handler, and the session argument is not used. Every call clears
     * the registry cache, even when no instance is created.
     */
    public static BroadcomPhyServer getInstance(Handler handler, ModemChannel session) {
        if (instance == null) {
            instance = new BroadcomPhyServer(handler);
        }
        DslInfoRegistry.clearCache();
        return instance;
    }

    @Override
    public void start() {
        // A new worker is created only if none exists or the last one has finished, so calling
        // start again while initSocket is still running has no effect.
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new Thread(this, "BroadcomPhyServer.initSocket");
            workerThread.start();
        }
    }

    /**
     * Returns the live Bundle list for the requested type, not a copy. A null type gives null. Pvc
     * and ModemMode return their list even when it is empty, the other listed types return null
     * when their list is empty, and any type not listed, such as QLN or Hlog, always returns null.
     */
    @Override
    public ArrayList<Bundle> queryBundles(DataType2 dt) {
        ArrayList<Bundle> result = null;
        if (dt == null) {
            return null;
        }

        switch (dt) {
            case Condtion:
                if (!conditionBundles.isEmpty()) {
                    result = conditionBundles;
                }
                break;
            case Params:
                if (!paramsBundles.isEmpty()) {
                    result = paramsBundles;
                }
                break;
            case ErrorStatistics:
                if (!errorBundles.isEmpty()) {
                    result = errorBundles;
                }
                break;
            case ChannelBits:
                if (!channelBitBundles.isEmpty()) {
                    result = channelBitBundles;
                }
                break;
            case Pvc:
                result = pvcBundles;
                break;
            case PbParam:
                if (!pbParamBundles.isEmpty()) {
                    result = pbParamBundles;
                }
                break;
            case ModemMode:
                result = modeBundles;
                break;
            case DsLAN:
                if (!dslamBundles.isEmpty()) {
                    result = dslamBundles;
                }
                break;
            case SNRinfo:
                if (!snrBundles.isEmpty()) {
                    result = snrBundles;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Narrows the three long arguments to int for obtainMessage and posts the message 500 ms
     * later. Messages sent with the same delay keep their send order.
     */
    private void sendMessage(long what, long type, long arg, Object obj) {
        if (null != handler) {
            Message msg = handler.obtainMessage(
                    (int) what,
                    (int) type,
                    (int) arg,
                    obj);
            handler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Interrupts the worker and forgets its reference, then interrupts the clock and commander
     * loops without waiting for them to end. Last, it sends "quit" with a 500 ms wait and closes
     * the session; exceptions from the send are only printed, so the close still happens.
     */
    @Override
    public void stop() {
        LogUtil.warn(logTag, "closeServer");
        if (workerThread != null && !workerThread.isInterrupted()) {
            workerThread.interrupt();
            workerThread = null;
        }
        if (null != clockTask) {
            clockTask.stopThread();
        }
        if (null != modemCommander) {
            modemCommander.stopThread();
        }

        if (modemSession != null) {
            try {
                modemSession.interact("quit", 500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            modemSession.close();
        }
    }

    /**
     * Thread created by start() to run run(); stop() interrupts it and sets it to null.
     */
    Thread workerThread = null;
    /**
     * While this is true, the condition, stats, error, vendor, pbParams, bits, SNR, Hlog and QLN
     * tasks skip their commands.
     */
    private boolean changingPvc = false;

    /**
     * Posts the time that has passed since the loop last started, as a Time message, about once
     * per second.
     */
    private class ModemClockTask extends BaseTask {

        public ModemClockTask() {
            super();
            intervalMs = 1000 * 1;
            threadName = "ThreadModemClock";
        }

        /**
         * Zero means not yet set; startThread resets it, so the count restarts from the first run
         * after each start.
         */
        long startTime;

        long elapsed = Long.valueOf(0);

        @Override
        public void runOnce() throws InterruptedException {
            if (startTime == 0) {
                startTime = SystemClock.elapsedRealtime();
            }

            // Sleeps until 1000 ms have passed since this task's last run, which paces the Time
            // messages.
            throttle();

            // Example: if the first run set startTime to 10,000 and the clock now reads 13,000,
            // the message carries 3000 ms.
            elapsed = SystemClock.elapsedRealtime() - startTime;
            BroadcomPhyServer.this.sendMessage(16843009L, ModemTypes.DataType2.Time.getValue(),
                    elapsed, null);

        }

        @Override
        public boolean stopThread() {
            return super.stopThread();
        }

        /**
         * stopThread only interrupts. If the old thread is still alive when super.startThread
         * checks, no new thread is created and the old one is returned, while startTime has
         * already been reset to 0.
         */
        @Override
        public Thread startThread() {
            stopThread();
            startTime = 0;
            return super.startThread();

        }
    }

    /**
     * Copies src into dest, then writes the activation count as a string into the first Bundle
     * under the key named by the parameter table. For example, an activeCount of 2 is stored as
     * "2". When dest ends up empty, it only logs and no count is added.
     */
    private void copyWithActiveCount(List<Map<String, Object>> src, List<Bundle> dest) {
        if (null == dest) {
            return;
        }

        // -- 拷贝
        copyToBundles(src, dest);

        // -- 补充激活次数字段
        if (0 == dest.size()) {
            Log.v(logTag, "LB.SIZE  =   0((((((((((((((((");
        } else if (dest.get(0) != null) {
            String idStr = ModemTypes.DslParams.ParamTable.activedTimesNames[ModemTypes.DslParams.ParamTable.ActivedTimesParam.idActivedTimes.ordinal()];
            dest.get(0).putString(idStr, String.valueOf(activeCount));
        }
    }

    /**
     * Number of times the link has entered showtime since run() last reset it to zero; pollModem
     * raises it and the condition Bundles carry it.
     */
    private int activeCount = 0;


    /**
     * Runs the "wan show" query when it is armed, retrying after failures and reconnecting after
     * repeated failures.
     */
    private class WanShowTask extends BaseTask {
        boolean needRun = true;

        @Override
        public void runOnce() throws InterruptedException {
            // The flag is cleared before the query, so a failed attempt must set it again to be
            // retried on the next commander cycle.
            if (needRun) {
                needRun = false;

                boolean res = false;
                LogUtil.debug(threadName, "************************开始wan show");
                res = queryPvc();
                // Trace: each failure while pvcRetryCount is below 5 adds one and re-arms, so five
                // failures take the count from 0 to 5. A sixth failure sets the count to 0, calls
                // initSocket and leaves needRun false. A success clears changingPvc but does not
                // reset the count, so failures add up across successes.
                if (!res && BroadcomPhyServer.this.pvcRetryCount < 5) {
                    BroadcomPhyServer.this.pvcRetryCount++;
                    needRun = true;
                    ModemTypes.counter++;
                } else if (BroadcomPhyServer.this.pvcRetryCount >= 5 && !res) {
                    BroadcomPhyServer.this.pvcRetryCount = 0;
                    // Runs on the commander thread; the new session replaces the old reference,
                    // and because the commander is alive no second commander starts.
                    BroadcomPhyServer.this.initSocket();
                    LogUtil.debug(threadName, "************************出现猫不向上返数重新初始化Socket%%%%%%%%%%%%%%%%");
                } else if (res) {
                    BroadcomPhyServer.this.changingPvc = false;

                }
                LogUtil.debug(threadName, "********isChangePVCnow***********完成wan show"
                        + BroadcomPhyServer.this.changingPvc);
            }
        }

        /**
         * Drops PVC results and Bundles and re-arms the query, so the next cycle after a restart
         * asks for PVC data again.
         */
        @Override
        protected void cleanup() {
            BroadcomPhyServer.mresultModemPvc.clear();
            BroadcomPhyServer.this.copyToBundles(null, BroadcomPhyServer.this.pvcBundles);
            needRun = true;

            BroadcomPhyServer.maxRetries = 3;
        }

        /**
         * Under stateLock, sends "wan show" and, on success, copies the results and posts a Pvc
         * message. On a parse failure only the raw list is cleared, so pvcBundles keeps its
         * earlier content. An IOException clears both and returns false, and an
         * InterruptedException passes up to the caller.
         */
        public boolean queryPvc() throws InterruptedException {
            boolean res = false;
            synchronized (stateLock) {
                /**** 获取与斥变量 **********/
                Log.e(threadName, "adsl info --" + "    " + "获取到与斥变量" + "\u3000\u3000\u3000\u3000" + "----PVC");
                try {
                    res = executeCommand(WAN_SHOW, WAN_SHOW, mresultModemPvc, 0);
                    LogUtil.debug(threadName, "mresultModemPvc.size()==" + mresultModemPvc.size()
                            + "retB=" + res);

                    if (!res) {
                        BroadcomPhyServer.mresultModemPvc.clear();
                    } else {
                        BroadcomPhyServer.this.copyToBundles(BroadcomPhyServer.mresultModemPvc, BroadcomPhyServer.this.pvcBundles);
                        LogUtil.verbose("PVC--------", "mresultModemPvc" + String.valueOf(mresultModemPvc));
                        BroadcomPhyServer.this.sendMessage(16843009L, DataType2.Pvc.getValue(),
                                0, BroadcomPhyServer.this.pvcBundles);
                        res = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // -- 让本次运行归为无效

                    BroadcomPhyServer.mresultModemPvc.clear();
                    BroadcomPhyServer.this.copyToBundles(BroadcomPhyServer.mresultModemPvc, BroadcomPhyServer.this.pvcBundles);
                }
                /**** 发送消息更新数据 **********/
                Log.e(threadName, "adsl info --" + "    " + "发送消息更新数据" + "\u3000\u3000\u3000\u3000" + "----PVC");
                return res;
            }
        }

    }

    /**
     * Static flag that executeCommand sets on every stats-branch reply that reaches the size
     * check. It is false after a reply over 300 lines. The stats, error and condition tasks post
     * only when both it and their own result are true.
     */
    static boolean statsValid = true;
    static int commandCount = 0;

    /**
     * Fetches the line parameters with "adsl info --stats" and posts them as Params messages.
     */
    public class AdslStatsTask extends BaseTask {
        public AdslStatsTask() {
            super();
        }

        @Override
        protected void cleanup() {
            mresultModemParam.clear();
            BroadcomPhyServer.this.copyToBundles(null, BroadcomPhyServer.this.paramsBundles);
        }

        @Override
        public void runOnce() throws InterruptedException, IOException {
            // The whole query is skipped while changingPvc is set, so paramsBundles keeps its last
            // content during that time.
            synchronized (stateLock) {
                if (!changingPvc) {
                    /**** 获取与斥变量 **********/
                    Log.e(threadName, "adsl info --stats" + "    " + "获取到与斥变量" + "\u3000\u3000\u3000\u3000" + "----PHY");
                    // Since the commander's cycle already takes at least 4000 ms, this 2000 ms
                    // throttle normally does not sleep and mainly serves as an interrupt check
                    // before the command.
                    throttle();
                    boolean retB = executeCommand("adsl info --stats"
                            , "adsl info --stats", mresultModemParam, 500);
                    // On failure the raw list is cleared but paramsBundles is not, so queryBundles
                    // keeps returning the last good parameters.
                    if (!retB) {
                        DebugLogger.logError(threadName, "adsl info --stats" + "    " + "命令没有收到猫的返回数据！" + "----PHY");
                        mresultModemParam.clear();
                    }
                    if (statsValid && retB) {
                        BroadcomPhyServer.this.copyToBundles(mresultModemParam, BroadcomPhyServer.this.paramsBundles);
                        BroadcomPhyServer.this.sendMessage(16843009L, DataType2.Params.getValue(),
                                0, BroadcomPhyServer.this.paramsBundles);
                        DebugLogger.logError(threadName, "adsl info --stats" + "    " + "发送消息更新数据" + "\u3000\u3000\u3000\u3000" + "----PHY");
                    }
                }
            }
        }
    }

    /**
     * Same command as the stats task, but parsed under the error name into its own list, and
     * posted as ErrorStatistics only when the reply passes the stats size check.
     */
    public class ErrorStatsTask extends BaseTask {

        @Override
        protected void cleanup() {
            mresultModemErrdr.clear();
            // Empties the Bundle list directly rather than through copyToBundles, so this clear
            // does not take the list's monitor.
            BroadcomPhyServer.this.errorBundles.clear();
        }

        @Override
        public void runOnce() throws InterruptedException, IOException {
            synchronized (stateLock) {
                if (!changingPvc) {
                    /**** 获取与斥变量 **********/
                    throttle();
                    Log.e(threadName, "adsl info --stats" + "    " + "获取到与斥变量" + "\u3000\u3000\u3000\u3000" + "----ERR");
                    boolean retB = executeCommand("adsl info --stats",
                            "BROADCOM_COMM_DSL_ERR", mresultModemErrdr, 500);
                    if (!retB) {
                        DebugLogger.logError(threadName, "adsl info --stats" + "    " + "命令没有收到猫的返回数据！" + "----误码");
                        mresultModemErrdr.clear();
                    }
                    if (statsValid && retB) {
                        BroadcomPhyServer.this.copyToBundles(BroadcomPhyServer.mresultModemErrdr, BroadcomPhyServer.this.errorBundles);
                        BroadcomPhyServer.this.sendMessage(16843009L, DataType2.ErrorStatistics.getValue(),
                                0, BroadcomPhyServer.this.errorBundles);
                    }
                }
            }
        }

    }

    /**
     * Loop task that drives all modem queries. Each cycle runs pollModem, and its throttle keeps
     * cycles at least 4000 ms apart.
     */
    private class ModemCommander extends BaseTask {
        /**
         * Showtime state seen in the previous cycle; it is compared with the new state so that
         * only a change counts.
         */
        boolean lastConnected;

        public ModemCommander() {
            super();
            lastConnected = false;

            intervalMs = 1000 * 4;
            threadName = "ModemCommander";
        }

        @Override
        public void runOnce() throws InterruptedException {
            pollModem();
        }

        public void pollModem() throws InterruptedException {
            try {
                // The PVC and mode queries run before the cycle throttle and do not throttle
                // themselves, so they run as soon as a cycle begins.
                pvcTask.runOnce();
                LogUtil.debug(threadName, "Modem Dsl Pvc runonceall");

                // -- 激活模式
                modeTask.runOnce();
                LogUtil.debug(threadName, "Modem Dsl mode runonceall");


                // -- status
                throttle();
                conditionTask.runOnce();
                LogUtil.debug(threadName, "Modem Dsl Config");
                // -- 设置激活次数
                StatusParser conditon = (StatusParser) DslInfoRegistry.getByCommand("BROADCOM_COMM_DSL_MODEM_CONDITION", mresultModemConditon);

                boolean connected = conditon.isShowtime();

                String modemcondition = (String) conditon.getOperStatus();
                LogUtil.debug("打印一下猫当前的连接状态", modemcondition);
                // Only a change from not-in-showtime to showtime adds an activation and re-arms
                // the vendor query. For example, the states false, true, true, false, true add two
                // activations.
                if (connected != lastConnected) {
                    if (true == connected) {
                        activeCount++;
                        LogUtil.debug(threadName, "激活次数加1");
                        dslamTask.needQuery = true;
                    }
                    lastConnected = connected;
                }

                statsTask.runOnce();
                LogUtil.debug(threadName, "Modem Dsl Param");
                errorStatsTask.runOnce();
                LogUtil.debug(threadName, "Modem Dsl ErrorCode");
                dslamTask.runOnce();
                LogUtil.debug(threadName, "Modem Dsl DSLAM");
                pbParamTask.runOnce();
                LogUtil.debug(threadName, "Modem Dsl PbParam");
                channelBitsTask.runOnce();
                LogUtil.debug(threadName, "Modem Dsl ChannelBit");
                snrTask.runOnce();
                LogUtil.debug(threadName, "Modem Dsl SNR");
                hlogTask.runOnce();
                LogUtil.debug(threadName, "Modem Dsl Hlog");
                qlnTask.runOnce();
                LogUtil.debug(threadName, "Modem Dsl QLN");
            } catch (IOException e) {
                e.printStackTrace();

                // -- 让本次运行归为无效
                mresultModemPvc.clear();
                mresultModemMode.clear();
                if (!Thread.currentThread().isInterrupted()) {
                    BroadcomPhyServer.this.sendMessage(16843009L, DataType2.Report.getValue(),
                            ReportStatus.RunningError.getValue(),
                            new MultiException("Running Error detected", e).toBundles());
                }
                Thread.currentThread().interrupt();
            }
        }

        /**
         * Runs when the commander loop ends: it clears every task's results and Bundles and
         * re-arms the PVC, vendor and mode queries for the next start.
         */
        @Override
        protected void cleanup() {
            statsTask.cleanup();
            errorStatsTask.cleanup();
            channelBitsTask.cleanup();
            pvcTask.cleanup();
            conditionTask.cleanup();
            dslamTask.cleanup();
            modeTask.cleanup();
            pbParamTask.cleanup();
            snrTask.cleanup();
            hlogTask.cleanup();
            qlnTask.cleanup();
        }

    }


    /**
     * Fetches per-tone bit data while the link is in showtime, and clears it once when the link
     * leaves showtime.
     */
    public class ChannelBitsTask extends BaseTask {
        public ChannelBitsTask() {
            super();
        }

        @Override
        protected void cleanup() {
            mresultChannelbit.clear();
            BroadcomPhyServer.this.copyToBundles(null, BroadcomPhyServer.this.channelBitBundles);
        }

        /**
         * Size of the result list after the last query; it is used only for the size check below.
         */
        int bitCount = 1;
        /**
         * True once the empty Bundles have been posted for the current non-showtime period, so the
         * clear message is sent only once.
         */
        boolean cleared = false;

        @Override
        public void runOnce() throws InterruptedException, IOException {
            synchronized (stateLock) {
                if (!changingPvc) {
                    /**** 获取与斥变量 **********/
                    Log.e(threadName, "adsl info --" + "    " + "获取到与斥变量" + "\u3000\u3000\u3000\u3000" + "----BIT");
                    throttle();

                    // Showtime is read from the registry's config parser; when the registry has
                    // none, this cycle does nothing.
                    StatusParser parser = (StatusParser) DslInfoRegistry.getByType(DslInfoRegistry.DslRequestType.idDslConfig);
                    LogUtil.verbose(threadName, "===============mresultChannelbit() = " + mresultChannelbit.size());
                    if (parser != null) {
                        if (parser.isShowtime()) {
                            boolean retB = executeCommand(
                                    COMMAND_SHOWIGN_CHANNLE_DSP_BITS,
                                    COMMAND_SHOWIGN_CHANNLE_DSP_BITS, mresultChannelbit,
                                    500);
                            if (true == retB) {
                                LogUtil.debug(threadName, "^^^^^^^^^^^^^^^^^^^^^^^^发送过要BIT图的命令\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                            } else {
                                LogUtil.debug(threadName, "^^^^^^^^^^^^^^^^^^^^^^^^要BIT图的命令没有发送成功\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                                mresultChannelbit.clear();
                            }
                            bitCount = mresultChannelbit.size();
                            // Posts only when the result count is 0, 256, 512, 4096 or 4105. A
                            // failed call clears the list, giving 0, so an empty list is posted;
                            // any other count posts nothing and leaves the Bundles as they were.
                            if (bitCount == 0x100 || bitCount == 0x200 || bitCount == 0x1000
                                    || bitCount == 0 || bitCount == 0x1009) {
                                BroadcomPhyServer.this.copyToBundles(mresultChannelbit, BroadcomPhyServer.this.channelBitBundles);
                                BroadcomPhyServer.this.sendMessage(16843009L, DataType2.ChannelBits.getValue(),
                                        0, BroadcomPhyServer.this.channelBitBundles);
                            }
                            // Back in showtime, so the next drop out of showtime will clear and
                            // post once again.
                            cleared = false;
                            Log.e(threadName, "adsl info --" + "    " + "发送消息更新数据" + "\u3000\u3000\u3000\u3000" + "----Bit");

                        } else if (!cleared) {
                            LogUtil.debug(threadName, "^^^^^^^^^^^^^^^^^^^^^^^^要BIT图信息清空\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                            mresultChannelbit.clear();
                            BroadcomPhyServer.this.copyToBundles(mresultChannelbit, BroadcomPhyServer.this.channelBitBundles);
                            cleared = true;
                            BroadcomPhyServer.this.sendMessage(16843009L, DataType2.ChannelBits.getValue(),
                                    0, BroadcomPhyServer.this.channelBitBundles);
                            Log.e(threadName, "adsl info --" + "    " + "发送消息更新数据" + "\u3000\u3000\u3000\u3000" + "----Bit");
                        }
                    }

                }
            }
        }
    }

    /**
     * Fetches the pbParams data each cycle without a showtime check or throttle, and posts a
     * PbParam message only on success.
     */
    public class PbParamTask extends BaseTask {
        public PbParamTask() {
            super();
        }

        @Override
        protected void cleanup() {
            mresultModemPbParam.clear();
            BroadcomPhyServer.this.pbParamBundles.clear();
        }

        @Override
        public void runOnce() throws InterruptedException, IOException {
            synchronized (stateLock) {
                if (!changingPvc) {
                    /**** 获取与斥变量 **********/
                    Log.e(threadName, "adsl info --" + "   " + "获取到与斥变量" + "\u3000\u3000\u3000\u3000" + "----PBPARAM");
                    boolean retB = executeCommand(COMMAND_SHOWDSP_PB_PARAMS,
                            COMMAND_SHOWDSP_PB_PARAMS, mresultModemPbParam, 0);
                    // On failure only the raw list is cleared; pbParamBundles keeps the previous
                    // data for queryBundles.
                    if (!retB) {
                        mresultModemPbParam.clear();
                    }
                    if (true == retB) {
                        BroadcomPhyServer.this.copyToBundles(mresultModemPbParam, BroadcomPhyServer.this.pbParamBundles);
                        BroadcomPhyServer.this.sendMessage(16843009L, DataType2.PbParam.getValue(),
                                0, BroadcomPhyServer.this.pbParamBundles);
                        Log.e(threadName, "adsl info --" + "    " + "发送消息更新数据" + "\u3000\u3000\u3000\u3000" + "----PBPARAM");
                    }

                }
            }
        }

    }

    /**
     * Same showtime-gated pattern as the bits task, for QLN data, posted as QLNinfo. queryBundles
     * does not return this list, so it reaches receivers only through messages.
     */
    public class QlnTask extends BaseTask {
        public QlnTask() {
            super();
        }

        @Override
        protected void cleanup() {
            mresultModemQLN.clear();
            BroadcomPhyServer.this.qlnBundles.clear();
        }

        boolean cleared = false;

        @Override
        public void runOnce() throws InterruptedException, IOException {
            synchronized (stateLock) {
                if (!changingPvc) {
                    throttle();
                    StatusParser parser = (StatusParser) DslInfoRegistry.getByType(DslInfoRegistry.DslRequestType.idDslConfig);
                    if (parser != null) {
                        if (parser.isShowtime()) {

                            Log.e(threadName, "adsl info --" + "    " + "获取到与斥变量" + "\u3000\u3000\u3000\u3000" + "----QLN");
                            boolean retB = executeCommand(COMMAND_SHOWIGN_QLN,
                                    COMMAND_SHOWIGN_QLN, mresultModemQLN, 500);
                            if (retB != true) {
                                mresultModemQLN.clear();
                            }

                            // A local variable that shadows nothing outside this method; it goes
                            // through the same count check as the bits task, so 0, 256, 512, 4096
                            // or 4105 entries are posted and any other count is dropped.
                            int bitCount = mresultModemQLN.size();
                            if (bitCount == 0x100 || bitCount == 0x200 || bitCount == 0x1000
                                    || bitCount == 0 || bitCount == 0x1009) {
                                BroadcomPhyServer.this.copyToBundles(mresultModemQLN, BroadcomPhyServer.this.qlnBundles);
                                BroadcomPhyServer.this.sendMessage(16843009L, DataType2.QLNinfo.getValue(),
                                        0, BroadcomPhyServer.this.qlnBundles);
                            }

                            cleared = false;
                            Log.e(threadName, "adsl info --" + "    " + "发送消息更新数据" + "\u3000\u3000\u3000\u3000" + "----QLN");
                        } else if (!cleared) {
                            // Set before the clear and post, so the once-per-period clear happens
                            // even if a later step throws.
                            cleared = true;
                            LogUtil.debug(threadName, "^^^^^^^^^^^^^^^^^^^^^^^^要QLN图信息清空\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                            mresultModemQLN.clear();
                            BroadcomPhyServer.this.copyToBundles(mresultModemQLN, BroadcomPhyServer.this.qlnBundles);
                            BroadcomPhyServer.this.sendMessage(16843009L, DataType2.QLNinfo.getValue(),
                                    0, BroadcomPhyServer.this.qlnBundles);
                            Log.e(threadName, "adsl info --" + "    " + "发送消息更新数据" + "\u3000\u3000\u3000\u3000" + "----QLN");
                        }
                    }

                }
            }
        }

    }

    /**
     * Same showtime-gated pattern for Hlog data, posted as HLOGinfo; like QLN, it is delivered
     * only through messages.
     */
    public class HlogTask extends BaseTask {
        public HlogTask() {
            super();
        }

        @Override
        protected void cleanup() {
            mresultModemHlog.clear();
            BroadcomPhyServer.this.hlogBundles.clear();
        }

        boolean cleared = false;

        @Override
        public void runOnce() throws InterruptedException, IOException {
            synchronized (stateLock) {
                if (!changingPvc) {
                    throttle();
                    StatusParser parser = (StatusParser) DslInfoRegistry.getByType(DslInfoRegistry.DslRequestType.idDslConfig);
                    if (parser != null) {
                        if (parser.isShowtime()) {
                            Log.e(threadName, "adsl info --" + "    " + "获取到与斥变量" + "\u3000\u3000\u3000\u3000" + "----HLOG");
                            boolean retB = executeCommand(COMMAND_SHOWHLOG,
                                    COMMAND_SHOWHLOG, mresultModemHlog, 500);
                            if (retB != true) {
                                mresultModemHlog.clear();
                            }

                            // The same count check as the bits and QLN tasks decides whether the
                            // Hlog result is posted.
                            int bitCount = mresultModemHlog.size();
                            if (bitCount == 0x100 || bitCount == 0x200 || bitCount == 0x1000
                                    || bitCount == 0 || bitCount == 0x1009) {
                                BroadcomPhyServer.this.copyToBundles(mresultModemHlog, BroadcomPhyServer.this.hlogBundles);
                                BroadcomPhyServer.this.sendMessage(16843009L, DataType2.HLOGinfo.getValue(),
                                        0, BroadcomPhyServer.this.hlogBundles);
                            }

                            cleared = false;
                            Log.e(threadName, "adsl info --" + "    " + "发送消息更新数据" + "\u3000\u3000\u3000\u3000" + "----HLOG");
                        } else if (!cleared) {
                            cleared = true;
                            LogUtil.debug(threadName, "^^^^^^^^^^^^^^^^^^^^^^^^要HLOG图信息清空\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                            mresultModemHlog.clear();
                            BroadcomPhyServer.this.copyToBundles(mresultModemHlog, BroadcomPhyServer.this.hlogBundles);
                            BroadcomPhyServer.this.sendMessage(16843009L, DataType2.HLOGinfo.getValue(),
                                    0, BroadcomPhyServer.this.hlogBundles);
                            Log.e(threadName, "adsl info --" + "    " + "发送消息更新数据" + "\u3000\u3000\u3000\u3000" + "----HLOG");
                        }
                    }

                }
            }
        }

    }

    /**
     * Same showtime-gated pattern for SNR data, with a 0 wait that executeCommand raises to 100
     * ms; queryBundles returns this list.
     */
    public class SnrTask extends BaseTask {
        public SnrTask() {
            super();
        }

        @Override
        protected void cleanup() {
            mresultModemSNR.clear();
            BroadcomPhyServer.this.snrBundles.clear();
        }

        boolean cleared = false;

        @Override
        public void runOnce() throws InterruptedException, IOException {
            synchronized (stateLock) {
                if (!changingPvc) {
                    throttle();
                    StatusParser parser = (StatusParser) DslInfoRegistry.getByType(DslInfoRegistry.DslRequestType.idDslConfig);
                    if (parser != null) {
                        if (parser.isShowtime()) {
                            Log.e(threadName, "adsl info --" + "    " + "获取到与斥变量" + "\u3000\u3000\u3000\u3000" + "----SNR");
                            boolean retB = executeCommand(COMMAND_SHOWIGN_SNR,
                                    COMMAND_SHOWIGN_SNR, mresultModemSNR, 0);
                            if (retB != true) {
                                mresultModemSNR.clear();
                            }
                            // The result is posted only when the entry count is 0, 256, 512, 4096
                            // or 4105.
                            int bitCount = mresultModemSNR.size();
                            if (bitCount == 0x100 || bitCount == 0x200 || bitCount == 0x1000
                                    || bitCount == 0 || bitCount == 0x1009) {
                                BroadcomPhyServer.this.copyToBundles(mresultModemSNR, BroadcomPhyServer.this.snrBundles);
                                BroadcomPhyServer.this.sendMessage(16843009L, DataType2.SNRinfo.getValue(),
                                        0, BroadcomPhyServer.this.snrBundles);
                            }

                            cleared = false;
                            Log.e(threadName, "adsl info --" + "    " + "发送消息更新数据" + "\u3000\u3000\u3000\u3000" + "----SNR");
                        } else if (!cleared) {
                            LogUtil.debug(threadName, "^^^^^^^^^^^^^^^^^^^^^^^^要SNR图信息清空\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                            mresultModemSNR.clear();
                            BroadcomPhyServer.this.copyToBundles(mresultModemSNR, BroadcomPhyServer.this.snrBundles);
                            cleared = true;
                            BroadcomPhyServer.this.sendMessage(16843009L, DataType2.SNRinfo.getValue(),
                                    0, BroadcomPhyServer.this.snrBundles);
                            Log.e(threadName, "adsl info --" + "    " + "发送消息更新数据" + "\u3000\u3000\u3000\u3000" + "----SNR");
                        }
                    }

                }
            }
        }

    }

    /**
     * 这一块是提取Modem的激活方式的
     */

    public class ModemModeTask extends BaseTask {
        public ModemModeTask() {
            super();
        }

        @Override
        protected void cleanup() {
            mresultModemMode.clear();
            BroadcomPhyServer.this.modeBundles.clear();
            firstRun = true;
        }

        /**
         * Arms the mode query; run(), cleanup and a failed attempt set it again, and only a
         * successful query leaves it false.
         */
        boolean firstRun = true;

        /**
         * Unlike most queries, this one ignores changingPvc. It counts as a success only if
         * parsing succeeds and yields at least one map. An empty parse returns false and leaves
         * modeBundles unchanged.
         */
        public boolean queryMode() throws InterruptedException, IOException {
            boolean res = false;
            synchronized (stateLock) {
                /**** 获取与斥变量 **********/
                Log.e(threadName, "adsl info --" + "    " + "获取到与斥变量" + "\u3000\u3000\u3000\u3000" + "----mode");
                res = executeCommand(COMMAND_ADSL_PROFILE_SHOW,
                        COMMAND_ADSL_PROFILE_SHOW, mresultModemMode, 0);
                if (!res) {
                    mresultModemMode.clear();
                } else {

                    if (mresultModemMode.size() != 0) {
                        BroadcomPhyServer.this.copyToBundles(mresultModemMode, BroadcomPhyServer.this.modeBundles);
                        BroadcomPhyServer.this.sendMessage(16843009L, DataType2.ModemMode.getValue(),
                                0, BroadcomPhyServer.this.modeBundles);
                        res = true;
                    } else {
                        res = false;
                    }
                }
                /**** 发送消息，更新模式 **********/
                Log.e(threadName, "adsl info --" + "    " + "发送消息更新数据" + "\u3000\u3000\u3000\u3000" + "----mode");
                return res;
            }
        }

        /**
         * Handles its own exceptions: an interrupt is flagged again for the commander's loop, and
         * an IOException is only printed, so a mode failure never triggers the commander's
         * RunningError path. Any failure re-arms the query for the next cycle.
         */
        @Override
        public void runOnce() {
            if (firstRun) {
                boolean res = false;
                firstRun = false;
                LogUtil.debug(threadName, "************************开始show  ");
                try {
                    res = queryMode();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!res) {
                    firstRun = true;
                } else {
                    // A successful mode query also ends the PVC-change pause, just as a successful
                    // PVC query does.
                    BroadcomPhyServer.this.changingPvc = false;

                }
                LogUtil.debug(threadName, "************************完成 show");
            }
        }
    }


    /**
     * Reads the link condition with "adsl info --stats" under the condition parser name; pollModem
     * then reads the showtime state from that parser.
     */
    public class ConditionTask extends BaseTask {
        public ConditionTask() {
            super();
        }

        @Override
        protected void cleanup() {
            mresultModemConditon.clear();
            BroadcomPhyServer.this.copyToBundles(null, BroadcomPhyServer.this.conditionBundles);
        }

        @Override
        public void runOnce() throws InterruptedException, IOException {
            synchronized (stateLock) {
                if (!changingPvc) {
                    Log.e(threadName, "adsl info --stats" + "    " + "获取到与斥变量" + "\u3000\u3000\u3000\u3000" + "----CONDITION");
                    boolean retB = executeCommand("adsl info --stats",
                            "BROADCOM_COMM_DSL_MODEM_CONDITION", mresultModemConditon, 500);
                    // Only the raw list is cleared on failure, so conditionBundles keeps its last
                    // content, together with its activation count.
                    if (retB) {
                        LogUtil.verbose("打", "mresultModemConditon" + mresultModemConditon.size());

                    } else {
                        mresultModemConditon.clear();
                        DebugLogger.logError(threadName, "adsl info --stats" + "    " + "命令没有收到猫的返回数据！");

                    }
                    if (statsValid && retB) {
                        // The activation count written here is the one from the previous cycle,
                        // because pollModem updates activeCount only after this task returns.
                        BroadcomPhyServer.this.copyWithActiveCount(mresultModemConditon, BroadcomPhyServer.this.conditionBundles);
                        broadcastCondition();
                    }
                }
            }
        }
        /**
         * Posts the current condition list as it stands, without sending any command.
         */
        public void broadcastCondition() {
            BroadcomPhyServer.this.sendMessage(16843009L, DataType2.Condtion.getValue(),
                    0, BroadcomPhyServer.this.conditionBundles);
        }
    }

    /**
     * Reads the vendor data when armed: at start, on each entry into showtime and after cleanup. A
     * failed attempt re-arms it for the next cycle.
     */
    public class DslamTask extends BaseTask {
        public DslamTask() {
            super();
        }

        boolean needQuery = true;

        @Override
        protected void cleanup() {
            mresultModemDslam.clear();
            BroadcomPhyServer.this.dslamBundles.clear();
            needQuery = true;
        }

        /**
         * Under stateLock, queries the vendor data. An IOException empties both the raw and Bundle
         * lists and returns false. A failed parse clears the raw list. A successful parse with no
         * maps returns true without posting, which ends the retries. If any value equals "-", it
         * returns false and keeps both lists, so the query runs again next cycle.
         */
        public boolean queryDslam() throws InterruptedException {
            synchronized (stateLock) {
                boolean res = false;
                try {
                    res = executeCommand(COMMAND_DSLAM, COMMAND_DSLAM, mresultModemDslam, 500);
                } catch (IOException e) {
                    e.printStackTrace();
                    mresultModemDslam.clear();
                    BroadcomPhyServer.this.copyToBundles(mresultModemDslam, BroadcomPhyServer.this.dslamBundles);
                    return res;
                }
                if (!res) {
                    mresultModemDslam.clear();
                } else {
                    if (mresultModemDslam.size() == 0) {
                        return res;
                    }
                    // -- 任一字段为"-"时视为无效
                    for (Map<String, Object> map : mresultModemDslam) {
                        Set<String> setKey = map.keySet();
                        for (String key : setKey) {
                            Object val = map.get(key);
                            if ("-".equals(val)) {
                                res = false;
                            }
                        }
                    }

                }
                if (res) {
                    BroadcomPhyServer.this.copyToBundles(mresultModemDslam, BroadcomPhyServer.this.dslamBundles);
                    BroadcomPhyServer.this.sendMessage(16843009L, DataType2.DsLAN.getValue(),
                            0, BroadcomPhyServer.this.dslamBundles);
                }
                return res;
            }
        }

        @Override
        public void runOnce() throws InterruptedException, IOException {
            // changingPvc is read here without stateLock and without a throttle; queryDslam takes
            // the lock itself.
            if (!changingPvc) {
                if (needQuery) {
                    needQuery = false;
                    if (!queryDslam()) {
                        needQuery = true;
                    }
                }
            }
        }
    }

    /**
     * Base for the loop tasks: run() repeats runOnce until the thread is interrupted, and each
     * exit through an interrupt calls cleanup exactly once.
     */
    abstract class BaseTask implements Runnable {
        protected String threadName = "BroadcomModemAbstrace";
        /**
         * Minimum gap in ms that throttle keeps between runs; subclasses that loop on their own
         * thread set their own value.
         */
        protected long intervalMs = 2000L;
        /**
         * Time of the last throttle pass; 0 means never, so the first throttle call does not
         * sleep.
         */
        long lastRunTime = 0L;
        public Thread thread = null;
        ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        ArrayList<Bundle> bundles = new ArrayList<Bundle>();

        @Override
        public void run() {
            LogUtil.warn(threadName, threadName + "is Startings now");
            // An IOException is logged and the loop goes on; an InterruptedException, or an
            // interrupt flag seen at the top of the loop, leads to cleanup and exit. Other runtime
            // exceptions leave run() without calling cleanup.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    if (!Thread.currentThread().isInterrupted()) {
                        LogUtil.debug(threadName, threadName + "::runOnce");
                        runOnce();
                        continue;
                    }
                    LogUtil.debug(threadName, threadName + "::run isInterrupted，退出");
                    cleanup();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtil.debug(threadName, threadName + "::run 收到中止线程的信号，退出");
                    cleanup();
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.debug(threadName, threadName + "::run 异常 " + e.getMessage());
                    continue;
                }
                return;
            }
            cleanup();
            LogUtil.debug(threadName, threadName + "::run 执行完毕，退出");
        }

        // -- 保证两次运行之间至少间隔 intervalMs
        protected void throttle() throws InterruptedException {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            // Example: with intervalMs 4000 and a last run 1000 ms ago, it sleeps 3000 ms. The
            // time is stored after the sleep, so the gap is measured from the end of the previous
            // throttle.
            long elapsed = new Date().getTime() - lastRunTime;
            if (elapsed < intervalMs) {
                Thread.sleep(intervalMs - elapsed);
            }
            lastRunTime = new Date().getTime();
            // Checked again because an interrupt can arrive after the sleep, and the caller should
            // stop before it sends a command.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
        }

        /**
         * Prints the caller's stack trace each time it is called. It starts a new thread only when
         * none is alive, and returns the thread that is running.
         */
        public Thread startThread() {
            LogUtil.debug(threadName, threadName + "::runAsThread");
            new Exception().printStackTrace();
            if (!isThreadAlive()) {
                thread = new Thread(this, threadName);
                thread.start();
            }
            return thread;
        }

        public boolean isThreadAlive() {
            return thread != null && thread.isAlive();
        }

        /**
         * Only interrupts the thread and does not wait for it to end; it returns true in every
         * case.
         */
        public boolean stopThread() {
            LogUtil.debug(threadName, threadName + "::StopThisThread as below");
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
            return true;
        }

        protected void cleanup() {
        }

        /**
         * One unit of work. Throwing InterruptedException ends the loop after cleanup, while a
         * thrown IOException is logged and runOnce is called again.
         */
        public abstract void runOnce() throws InterruptedException, IOException;
    }

    /**
     * Command texts sent to the modem; each one is also passed as the command name, so its
     * registry parser is keyed by the same text.
     */
    private static final String COMMAND_SHOWHLOG = "adsl info --Hlog";
    private static final String COMMAND_DSLAM = "adsl info --vendor";

    private static final String COMMAND_SHOWDSP_PB_PARAMS = "adsl info --pbParams";
    private static final String COMMAND_SHOWIGN_QLN = "adsl info --QLN";
    private static final String COMMAND_ADSL_PROFILE_SHOW = "adsl profile --show";
    private static final String WAN_SHOW = "wan show";
    private static final String COMMAND_SHOWIGN_SNR = "adsl info --SNR";

    private static final String COMMAND_SHOWIGN_CHANNLE_DSP_BITS = "adsl info --Bits";
    /**
     * Consecutive PVC failures counted by WanShowTask; it is reset only when it reaches 5 and
     * triggers a reconnect.
     */
    private int pvcRetryCount = 0;

    public final int typeOne = 1;
    public final int typeTwo = 2;
}
