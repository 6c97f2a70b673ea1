package com.ralvivan;

import com.ralvivan.support.openapi.BandwidthMeterKit;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 下载线程：读取 BandwidthTestThread.url 一次，把读到的字节数累加到共享总量。
 * 超时计入错误次数后重连；其他错误通知后结束。
 */
public class DownloadWorker extends Thread
{
    private byte[] buffer; // 读缓冲

    public DownloadWorker(int bufferSize)
    {
        super();
        buffer = new byte[bufferSize];
    }

    @Override
    public void run()
    {
        String stamp = getName();
        try
        {
            while (!BandwidthTestThread.checkAborted(stamp))
            {
                HttpURLConnection conn = null;
                try
                {
                    conn = (HttpURLConnection) new URL(BandwidthTestThread.url).openConnection();
                    conn.setUseCaches(false);
                    conn.setConnectTimeout(BandwidthTestThread.connectTimeout);
                    conn.setReadTimeout(BandwidthTestThread.readTimeout);
                    int resp = conn.getResponseCode();
                    if ((HttpURLConnection.HTTP_OK != resp) && (HttpURLConnection.HTTP_PARTIAL != resp))
                    {
                        BandwidthTestThread.notifier.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_ERROR, BandwidthMeterKit.ARG2_ERROR_WORKER_THREAD_BAD_RESPONSE_CODE, "" + resp);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    int n;
                    while ((n = in.read(buffer)) != -1)
                    {
                        BandwidthTestThread.addBytes(n);
                        if (BandwidthTestThread.checkAborted(stamp))
                            return;
                    }
                    // 文件读完
                    return;
                }
                catch (SocketTimeoutException e)
                {
                    // 连接超时累计，超过上限时 countError 结束测试
                    BandwidthTestThread.countError();
                }
                finally
                {
                    if (conn != null)
                        conn.disconnect();
                }
            }
        }
        catch (Exception e)
        {
            BandwidthTestThread.notifier.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_ERROR, BandwidthMeterKit.ARG2_ERROR_WORKER_THREAD_EXCEPTION, null);
        }
        finally
        {
            BandwidthTestThread.markThreadDone();
        }
    }
}
