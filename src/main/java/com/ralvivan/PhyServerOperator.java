/*
 * Detects which kind of modem is attached and hands further work to a matching PhyOperator
 * implementation. start runs detectModem on a background thread while no operator exists, or calls
 * the existing operator's start. detectModem polls for up to 60 s until the network card is
 * powered and a session to the modem connects, reads the model, builds the operator for that model
 * and starts it. queryBundles forwards to that operator, which is held in a static field with the
 * detected model, so every instance shares them.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.SystemProperties;

import java.util.ArrayList;
import java.util.Date;

public class PhyServerOperator implements PhyOperator, Runnable {
    public static String modemType = null;
    public static PhyServerOperator instance = null;
    public static PhyOperator modemOperator = null;
    public Handler handler = null;
    /**
     * 用于打印日志的TAG
     */
    public String logTag = "PHYSERVER_OPR";

    Thread thread = null;
    private ModemChannel link;

    /**
     * Clears the static model and operator, so constructing another instance discards any operator
     * chosen earlier.
     */
    public PhyServerOperator(Handler h) {
        modemType = null;
        modemOperator = null;
        handler = h;
    }

    /**
     * @param serverHandler 主handler
     * @return PhyServerOperator实例
     */
    public static PhyServerOperator getInstance(Handler serverHandler) {
        // Returns the shared instance; a handler passed after the first call is not used here.
        PhyServerOperator op = instance;
        if (op == null) {
            op = new PhyServerOperator(serverHandler);
            instance = op;
        }
        return op;
    }

    @Override
    public void run() {
        try {
            detectModem();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setHandler(Handler handler) {
        // Creates the instance if none exists, and stores the handler on this object.
        getInstance(handler);
        this.handler = handler;
    }

    @Override
    public void start() {
        if (modemOperator == null) {
            // 没有与模块具体交互的代理 意味着 从来没有连过猫
            if (thread == null || (!thread.isAlive())) {
                // Only reached when no earlier detection thread is alive, so repeated start calls
                // don't run detection twice in parallel.
                thread = new Thread(this, "PhyServerOpr.preinitSocket");
                thread.start();
            }
        }else {
            modemOperator.start();
        }
    }

    @Override
    public ArrayList<Bundle> queryBundles(ModemTypes.DataType2 dataTypes) {
        // Requires a detected operator; modemOperator stays null until detectModem recognizes a
        // model.
        return modemOperator.queryBundles(dataTypes);
    }

    @Override
    public void stop() {

        // Interrupting the detection thread makes its pending sleep throw, which ends detectModem.
        if (thread != null) {
            if (!thread.isInterrupted()) {
                thread.interrupt();
                thread = null;
            }
            if (link != null){
                link.close();
                link = null;
            }
        }
        // Stopping and forgetting the operator means the next start runs detection again.
        if (modemOperator != null) {
            modemOperator.stop();
            Log.v(logTag, "xdsl服务被关掉");
            modemOperator = null;
        }
    }

    /**
     * Returns true only when a model was recognized and its operator started; false after 60 s
     * without a connection, when the model is unknown, or when interrupted while waiting for card
     * power.
     */
    public boolean detectModem() throws InterruptedException {

        LogUtil.info(logTag, "开始测试猫是否可用");

        Date startTimeValue = new Date();

        // One session object is reused for every connect attempt in the loop.
        ModemTelnetSession session = new ModemTelnetSession(System.getProperty("ralvivan.dsl.host", "192.168.1.1"), "admin", "admin");

        long timeValue = 0L;
        boolean result = false;
        int tryConTimes = 0;

        // Elapsed time is measured from the start, so connect attempts that block count toward the
        // 60 s limit; the check only runs between iterations, so the last attempt can overrun it.
        while (timeValue < 60000) {
            if (!ProductSdk.getInstance().isPowered()) {
                LogUtil.info(logTag, "waitModemAvaluable：网卡检测过程发现网卡暂未可用");
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    result =false;
                    break;
                }
            } else {


                LogUtil.info(logTag, "waitModemAvaluable：网卡检测过程发现网卡已经可用");
                boolean isConnected = false;
                try {
                    LogUtil.info(logTag, "猫连接下一步开始");
                    // Any exception from connect counts as not connected and falls through to the
                    // 1 s retry below.
                    isConnected = session.connect();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (isConnected) {

                    // The model string picks the operator; three exact names are recognized, each
                    // also stored in the MODEM_TYPE system property that InnerWorker reads
                    // afterwards. Any other value leaves modemOperator unchanged.
                    modemType = session.getModel();
                    if (modemType.equals("Broadcom")) {

                        this.modemOperator = new PhyServer(handler);
                        SystemProperties.setProperty("MODEM_TYPE", "Broadcom");
                        LogUtil.debug("PhyServerOpr", "&&&&&&&&&&&&&&&&&&&BROADCOM");
                    } else if (modemType.equals("Conexant")) {


                        this.modemOperator = new DslDataSource(handler);
                        SystemProperties.setProperty("MODEM_TYPE", "Conexant");
                        // Of the three branches, only this one also calls setHandler on the new
                        // operator.
                        modemOperator.setHandler(handler);
                        LogUtil.debug("PhyServerOpr", "&&&&&&&&&&&&&&&&&&&&\u79d1\u80dc\u8fc5");
                    }
                    else if (modemType.equals("Broadcom_VD")) {


                        this.modemOperator = new BroadcomPhyServer(handler);

                        SystemProperties.setProperty("MODEM_TYPE", "Broadcom_VD");
                        DebugLogger.logDebug("PhyServerOpr", "&&&&&&&&&&&&&&&&&&&BROADCOM^^^^^^^^VDVDVDVDVD");
                    }


                    // The detection session is disconnected before the chosen operator starts its
                    // own work.
                    if (session != null) {
                        session.disconnect();
                    }

                    // Waits 5 s when the model contains BCM and fewer than two connect attempts
                    // failed before, else 2 s; a BCM model connecting on the third try
                    // (tryConTimes 2) waits 2 s.
                    if (tryConTimes < 2 && modemType.contains("BCM")) {
                        Thread.sleep(5000L);
                    } else {
                        Thread.sleep(2000L);
                    }

                    // Null here means the model was not recognized; detection still ends with
                    // false rather than retrying, because the break below runs either way.
                    if (modemOperator != null) {
                        this.modemOperator.start();
                        FunctionStatistic.getInstance().reportXdslInit();
                        LogUtil.verbose("PhyServerOpr",
                                "\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u00d7\u5f00\u59cb\u7b49\u5f85\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
                        result = true;

                    } else {
                        LogUtil.verbose("PhyServerOpr",
                                "\u6b64\u65f6\u7684\u732b\u7684\u7c7b\u578b\u88ab\u5224\u65ad\u4e3a\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026"
                                + modemType);
                    }

                    break;
                }
                // Counts failed connect attempts; the count sets the post-connect wait above.
                ++tryConTimes;
                LogUtil.info(logTag, "猫连接暂未可用，准备等待1秒");
                Thread.sleep(1000L);
            }
            timeValue = new Date().getTime() - startTimeValue.getTime();
        }
        return result;
    }


}
