package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.io.IOException;

public abstract class KeepAliveSession implements OnuConnection
{
    SessionListener channel = null;

    /**
     * 连接空闲超时时间，单位ms
     */
    private long idleTimeoutMs = 10 * 2000;

    /*** 最近活动时间 */
    private volatile long lastActivityTime = 0;

    /*** 保持链接活动线程 */
    private KeepAliveThread keepAliveThread;

    private class KeepAliveThread extends Thread
    {
        boolean running = true;

        @Override
        public void interrupt()
        {
            super.interrupt();
        }

        public void stopThread()
        {
            this.running = false;
        }

        @Override
        public void run()
        {
            while (!isInterrupted() && running)
            {
                long nowtime = System.currentTimeMillis();

                if (nowtime - lastActivityTime > idleTimeoutMs)
                {
                    if (hasChannel()) channel.onSessionDestroyed();

                    lastActivityTime = nowtime;
                }

                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e)
                {
                    break;
                }
            }
        }
    }

    /**
     * 创建一于{@link SessionListener}相关联的连接
     * <p/>
     * <b><u>注意：channel可以为null，表示不关联</u></b>
     */
    KeepAliveSession(SessionListener channel)
    {
        this.channel = channel;
    }

    @Override
    public OnuConst.ErrorNO connect()
    {
        if (keepAliveThread == null)
        {
            keepAliveThread = new KeepAliveThread();
            keepAliveThread.start();
        }

        lastActivityTime = System.currentTimeMillis();

        if (hasChannel()) channel.onSessionOpened();

        return OnuConst.ErrorNO.SUCCESS;
    }

    @Override
    public OnuConst.ErrorNO disconnect()
    {
        if (keepAliveThread != null)
        {
            keepAliveThread.stopThread();

            keepAliveThread.interrupt();

            keepAliveThread = null;
        }

        return OnuConst.ErrorNO.SUCCESS;
    }

    @Override
    public String sendCommand(String command, int timeoutMs, String... prompts) throws IOException
    {
        this.lastActivityTime = System.currentTimeMillis();

        if (hasChannel()) channel.onMessageSent(command);

        return null;
    }

    public String readResponse(long timeoutMs, String... prompts) throws IOException
    {
        this.lastActivityTime = System.currentTimeMillis();
        return null;
    }

    boolean hasChannel()
    {
        return channel != null;
    }
}
