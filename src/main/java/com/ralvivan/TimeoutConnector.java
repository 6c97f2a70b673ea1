/*
 * Adds idle detection to a connector. Each connect, send and match records the current time. A
 * background watchdog checks every two seconds whether more than twenty seconds have passed
 * without activity, and if so calls the listener's onIdle. Subclasses do the real I/O and call
 * these methods to record activity; the base sendAndExpect and expect only mark activity and
 * return null.
 */
package com.ralvivan;

import java.io.IOException;

public abstract class TimeoutConnector implements Connector {

    /**
     * With checks every 2 s and a strict greater-than test, onIdle fires between 20 and about 22 s
     * after the last activity.
     */
    private long timeoutMillis = 20 * 1000;

    private long lastActiveTime = 0;

    private IdleWatchdog watchdog;

    /**
     * Package-private so TelnetConnector can call the listener directly; it may be null, which
     * hasListener checks.
     */
    ConnectionListener listener = null;

    public TimeoutConnector(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void connect() throws IOException {
        // A second connect without a disconnect in between reuses the running watchdog.
        if (watchdog == null) {
            watchdog = new IdleWatchdog();
            watchdog.start();
        }

        markActive();
        if (hasListener()) {
            listener.onConnected();
        }
    }

    @Override
    public void disconnect() throws IOException {
        if (watchdog != null && watchdog.isAlive()) {
            watchdog.interrupt();
            watchdog = null;
        }
    }

    @Override
    public String sendAndExpect(String text, int timeoutMillis, String...expects) throws IOException {
        markActive();
        return null;
    }

    @Override
    public String expect(String...expects) throws IOException {
        markActive();
        return null;
    }

    /** 是否给定监听器 */
    boolean hasListener() {
        return (listener != null);
    }

    /**
     * Uses the same lock as the watchdog's check, so a reset and a check never interleave.
     * TelnetConnector's public methods hold this lock too, so the check waits while a command
     * runs.
     */
    private synchronized void markActive() {
        lastActiveTime = System.currentTimeMillis();
    }

    private class IdleWatchdog extends Thread {

        boolean running = true;

        @Override
        public void interrupt() {
            // Also clears running, so the loop ends even if the interrupt flag is reset before the
            // next check.
            running = false;
            super.interrupt();
        }

        @Override
        public void run() {
            while (!isInterrupted() && running) {
                long now = System.currentTimeMillis();

                /* 判断是否超时，超时则触发闲置事件给监听器 */
                boolean idle;
                synchronized (TimeoutConnector.this) {
                    idle = (now - lastActiveTime) > timeoutMillis;
                    if (idle) {
                        // Resetting the time after firing makes onIdle repeat about every 20 s
                        // while the link stays idle, instead of on every 2 s check.
                        lastActiveTime = now;
                    }
                }
                if (idle && hasListener()) {
                    listener.onIdle();
                }

                // 每隔两秒进行一次判断
                try {
                    sleep(2 * 1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}
