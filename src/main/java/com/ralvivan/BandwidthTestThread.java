/*
 * Runs an HTTP download bandwidth test on its own thread. run() first probes the URL with a single
 * request, then starts threadNum DownloadWorker threads and a Timer that runs a SampleTask every
 * 500 ms. The stop flag, byte total, finished count, rate figures and limits are static, so the
 * workers, the sampler and this thread all share them; concurrent updates go through synchronized
 * static helpers. Progress and every failure are reported to the static notifier as onNotify calls
 * with BandwidthMeterKit codes. configure and setLimits only take effect if called before start().
 */
package com.ralvivan;

import com.ralvivan.support.openapi.BandwidthMeterKit;
import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.StBandwidthMeter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

public class BandwidthTestThread extends Thread
{
    /**
     * Static, so every instance and every worker reads the URL most recently passed to a
     * constructor.
     */
    public static String url;

    /**
     * Number of DownloadWorker threads run() creates; defaults to 20 and is changed through
     * configure().
     */
    private static int threadNum = 20; // 线程数量

    private DownloadWorker[] workers; // 线程数组

    protected static int workerCount = 10;

    public static volatile boolean stopped; // 被中断标志

    protected static IHandlerLikeNotify notifier; // 测速事件通知

    protected static long startTime;

    protected static int errorLimit = 10; // 最大错误次数限制

    protected static int connectTimeout = 10 * 1000;

    protected static int readTimeout = 10 * 1000;

    /**
     * Per-instance read buffer size, handed to each DownloadWorker when run() builds it.
     */
    private int bufferSize = 5555;

    /**
     * Holds the probe's content length until run() sets it to -1 just before the workers start;
     * addBytes then adds to it.
     */
    private static long totalBytes; // 下载数据总量

    protected static int finishedCount; // 完成数

    private Timer timer;

    protected static float peakRate; // 记录最大传输速率

    protected static float minRate; // 记录最小传输速率

    protected static float avgRate; // 记录平均传输速率

    protected static float lastRate; // 记录上一次传输速率

    private SampleTask monitor;

    /**
     * Stores the notifier and URL in shared static fields and builds the SampleTask that run()
     * later schedules.
     */
    public BandwidthTestThread(IHandlerLikeNotify notifier, String url)
    {
        super();

        this.notifier = notifier;
        this.url = url;

        int iLeap = StBandwidthMeter.EVA_LEAP;

        // Only a leap above 5 is copied; a value of 5 or less leaves SampleTask.leap unchanged.
        if (iLeap > 5)
        {
            SampleTask.leap = iLeap;
        }

        // Clears any abort left by an earlier test, so a new instance does not start already
        // stopped.
        stopped = false;

        monitor = new SampleTask();
    }

    public void configure(int nThreadCount, int nBufferSize)
    {
        threadNum = nThreadCount;
        bufferSize = nBufferSize;
    }

    public void setLimits(int maxWorkerCount, int nMaxLostLimit, int nConnectTimeout, int nReadTimeout)
    {
        workerCount = maxWorkerCount;
        errorLimit = nMaxLostLimit;
        connectTimeout = nConnectTimeout;
        readTimeout = nReadTimeout;
    }

    public void abort()
    {
        stopped = true;
    }

    /**
     * Prints the id of every worker from the last run that is still alive; does nothing before
     * run() has built the array.
     */
    public void logWorkers()
    {
        if (workers == null)
            return;

        for (int i = 0; i < workers.length; i++)
        {
            if (workers[i].isAlive())
            {
                System.out.println("[" + workers[i].getId() + "] still working");
            }
        }
    }

    public static int getThreadNum()
    {
        return threadNum;
    }

    /**
     * Sends ARG1_STOPPED with the caller's stamp on every call made while stopped, so repeated
     * checks produce repeated notices.
     */
    public static boolean checkAborted(String stamp)
    {
        if (stopped)
        {
            notifier.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_STOPPED, 0, stamp);
        }
        return stopped;
    }

    /**
     * Decrement happens after the comparison: with errorLimit at 10, calls 1 to 11 see 10 down to
     * 0 and pass, and the 12th call sees -1, reports too many connect timeouts and sets stopped.
     */
    public static synchronized void countError()
    {
        if (errorLimit-- < 0)
        {
            notifier.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_ERROR, BandwidthMeterKit.ARG2_ERROR_TOO_MANY_CONNECT_TIMEOUT, null);
            stopped = true;
        }
    }

    // 获取下载的总字节数
    protected static long getTotalBytes()
    {
        return totalBytes;
    }

    /**
     * Synchronized on the class, so adds from several workers at once cannot lose bytes.
     */
    protected static synchronized void addBytes(int nBytes)
    {
        totalBytes += nBytes;
    }

    protected static synchronized void markThreadDone()
    {
        finishedCount++;
    }

    @Override
    // 入口
    public void run()
    {
        logWorkers();
        int resp = -1;
        // Reset here too, so an abort() made before start() does not end this run.
        stopped = false;

        // 探测是否能连接上
        HttpURLConnection conn = null;
        // Probe request using the configured timeouts; the finally block disconnects on success,
        // bad status and exception alike.
        try
        {
            URL url2 = new URL(url);
            conn = (HttpURLConnection) url2.openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            resp = conn.getResponseCode();
            // Only 200 and 206 count as reachable. Any other code is reported and ends run().
            if ((HttpURLConnection.HTTP_OK == resp) || (HttpURLConnection.HTTP_PARTIAL == resp))
            {
                // getContentLength() returns -1 when the server sends no length.
                totalBytes = conn.getContentLength();
            } else
            {
                stopped = true;
                notifier.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_ERROR, BandwidthMeterKit.ARG2_ERROR_BAD_RESPONSE_CODE, "" + resp);
                return;
            }
        } catch(Exception e)
        {
            // Any exception here, including a malformed URL, is reported as a timeout while
            // connecting.
            stopped = true;
            notifier.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_ERROR, BandwidthMeterKit.ARG2_ERROR_TIMEOUT_WHEN_CONNECT, null);
            return;
        } finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        try
        {
            workers = new DownloadWorker[threadNum];
            for (int i = 0; i < threadNum; i++)
            {
                workers[i] = new DownloadWorker(bufferSize);
                workers[i].setPriority(Thread.MAX_PRIORITY);
            }

            // -1 marks "no sample yet" for the byte total and all four rate fields.
            totalBytes = -1;
            peakRate = -1; // 记录当前连接速度最大值
            minRate = -1; // 记录当前连接速度最小值
            avgRate = -1; // 记录平均传输速度
            lastRate = -1; // 记录上一刻的传输速度
            finishedCount = 0;

            startTime = System.currentTimeMillis();

            // Cancels the Timer from an earlier run on this instance so that two samplers never
            // run at once.
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }

            notifier.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_WORKING, BandwidthMeterKit.ARG2_WORKING_STAGE_1, null);

            // 启用定时器任务，进行读取定时任务
            timer = new Timer();
            // The same SampleTask is reused on each run, so it is reset before being scheduled
            // again.
            monitor.reset();
            // First sample 500 ms after scheduling, then every 500 ms.
            timer.schedule(monitor, 500, 500); // 0.5秒间隔

            // Workers start only after startTime and the sampler are set, so the first sample
            // measures from a known start.
            for (int i = 0; i < threadNum; i++)
            {
                workers[i].start();
            }

        }
        catch (Exception e)
        {
            // Any failure while building workers, the timer or threads stops the test and is
            // reported as a worker exception.
            stopped = true;
            notifier.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_ERROR, BandwidthMeterKit.ARG2_ERROR_WORKER_THREAD_EXCEPTION, null);
        }
    }
}
