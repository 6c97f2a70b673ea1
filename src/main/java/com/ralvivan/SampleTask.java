package com.ralvivan;

import com.ralvivan.support.openapi.BandwidthMeterKit;

import java.util.TimerTask;

/**
 * 每 500 ms 采样一次下载总量，算出当前、最大、最小、平均速率（字节/秒）并通知。
 * 前 leap 次采样之后进入评估阶段，评估值是此后各次采样速率的平均。
 * 测试时长（秒）在 BandwidthTestThread.workerCount 里；到时、文件读完或被中断时结束，
 * 结束时置 stopped，使下一次 START 可以开始。
 */
public class SampleTask extends TimerTask
{
    static int leap = 5; // 评估前跳过的采样次数

    private long lastBytes; // 上次采样时的总量

    private long lastTime; // 上次采样时间

    private long firstBytes; // 开始时的总量

    private int samples; // 采样次数

    private float evaSum; // 评估阶段的速率之和

    public void reset()
    {
        firstBytes = lastBytes = BandwidthTestThread.getTotalBytes();
        lastTime = BandwidthTestThread.startTime;
        samples = 0;
        evaSum = 0;
    }

    @Override
    public void run()
    {
        if (BandwidthTestThread.stopped)
        {
            // 被中断
            cancel();
            BandwidthTestThread.notifier.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_END,
                    BandwidthMeterKit.ARG2_END_BY_FORCE, result());
            return;
        }

        long now = System.currentTimeMillis();
        long total = BandwidthTestThread.getTotalBytes();
        float rate = now > lastTime ? (total - lastBytes) * 1000f / (now - lastTime) : 0;
        lastBytes = total;
        lastTime = now;
        samples++;

        BandwidthTestThread.lastRate = rate;
        if (rate > BandwidthTestThread.peakRate)
            BandwidthTestThread.peakRate = rate;
        if (BandwidthTestThread.minRate < 0 || rate < BandwidthTestThread.minRate)
            BandwidthTestThread.minRate = rate;
        long elapsed = now - BandwidthTestThread.startTime;
        if (elapsed > 0)
            BandwidthTestThread.avgRate = (total - firstBytes) * 1000f / elapsed;

        if (samples > leap)
        {
            evaSum += rate;
        }
        else if (samples == leap)
        {
            BandwidthTestThread.notifier.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_WORKING,
                    BandwidthMeterKit.ARG2_WORKING_STAGE_2, null);
        }

        int end = 0;
        if (elapsed >= BandwidthTestThread.workerCount * 1000L)
            end = BandwidthMeterKit.ARG2_END_WITH_TIME_UP;
        else if (BandwidthTestThread.finishedCount >= BandwidthTestThread.getThreadNum())
            end = BandwidthMeterKit.ARG2_END_BY_FILE_TOO_SMALL;

        if (end != 0)
        {
            BandwidthTestThread.stopped = true;
            cancel();
            BandwidthTestThread.notifier.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_END, end, result());
        }
        else
        {
            BandwidthTestThread.notifier.onNotify(BandwidthMeterKit.WHAT, BandwidthMeterKit.ARG1_WORKING,
                    BandwidthMeterKit.ARG2_WORKING_REPORT, result());
        }
    }

    private BandwidthMeterKit result()
    {
        BandwidthMeterKit kit = new BandwidthMeterKit();
        kit.setCurrent(BandwidthTestThread.lastRate);
        kit.setAverage(BandwidthTestThread.avgRate);
        kit.setMaximum(BandwidthTestThread.peakRate);
        kit.setEvaluation(samples > leap ? evaSum / (samples - leap) : -1);
        return kit;
    }
}
