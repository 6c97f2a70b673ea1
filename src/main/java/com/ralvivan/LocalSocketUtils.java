/*
 * Client side of an Android local-socket link to a local service. connect proceeds only when the
 * guard file derived from the socket path reports a lock held by others. It then connects and
 * starts a daemon thread that polls the socket through SerialPort.selectForReading and passes each
 * chunk of bytes to DataListener.onData, or an I/O failure to onError. send writes on the caller's
 * thread, and disconnect closes the socket and waits for the reader. The socket and thread fields
 * are guarded by the client's monitor.
 */
package com.ralvivan;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.SerialPort;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

/***
 *
 * jni的localsocket各种复杂操作
 *
 * ***/
public final class LocalSocketUtils {

    /**
     * The reader loop treats a null result as a select failure and an empty array as nothing ready
     * yet.
     */
    protected static final FileDescriptor[] selectReadable(int timeout, FileDescriptor... fds) {
        return SerialPort.selectForReading(timeout, fds);
    }

    private static final String NO_PATH = null;

    /***
     *
     * 守护文件名
     *
     * ***/
    private static final String guardFileName(String path) {
        // The guard name is the socket path with "___.guard" appended. The client tests the lock
        // on this file to decide whether the server is up.
        return new StringBuilder(path).append("___.guard").toString();
    }


    /***
     *
     * localsocket客户端
     *
     ***/
    public final static class LocalSocketClient extends LocalSocketEndpoint {
        // localsocket路径
        private final String path;
        // 阻塞检测
        private final ProcessLock checker;
        private final int bufferLimit = 10;
        // 接收数据的监听器
        private DataListener listener;
        // localsocket
        private LocalSocket socket;
        private Thread readThread;

        // 构造方法
        LocalSocketClient(String path, DataListener listener) {
            // Both arguments are required, and a null one throws IllegalArgumentException before
            // any field is set.
            if (path == null) {
                throw new IllegalArgumentException();
            }
            if (listener == null) {
                throw new IllegalArgumentException();
            }
            this.path = path;
            this.listener = listener;

            checker = ProcessLock.create(guardFileName(this.path));
        }

        /***
         *
         * 通过localsocket来连接服务端
         *
         ***/
        public final synchronized void connect() throws IOException {
            if (DebugLogger.isEnabled()) {
                DebugLogger.logError("LcClientBase",
                        "local client to" + path + " init invoking");
            }
            // readThread is set on the first successful connect and never reset, so a later call
            // on the same client, even after disconnect, throws IllegalStateException.
            if (readThread != null) {
                throw new IllegalStateException();
            }
            if (!isReady()) {
                //锁文件未被占用,意味着服务端没有启动
                throw new IOException();
            }

            socket = new LocalSocket();
            // socket连接到服务端
            try {
                socket.connect(new LocalSocketAddress(path));
            } catch (IOException e) {
                // A failed connect closes the new socket and rethrows the original IOException.
                // readThread stays null, so connect may be tried again.
                try {
                    socket.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                throw e;
            }
            if (DebugLogger.isEnabled()) {
                DebugLogger.logError("LcClientBase",
                        "local client to" + path + " connected");
            }

            // Capturing the socket in a final local keeps the reader on this connection's socket
            // even if the field is reassigned.
            final LocalSocket captured = socket;
            readThread = new Thread() {
                @Override
                public void run() {
                    if (DebugLogger.isEnabled()) {
                        DebugLogger.logVerbose("LcClientBase", path + "readingThread: launched");
                    }
                    final Thread thread = Thread.currentThread();
                    final LocalSocket socket = captured;
                    try {
                        final InputStream is = socket.getInputStream();
                        final FileDescriptor fileDescriptor = socket.getFileDescriptor();

                        byte[] buffer;
                        int available;
                        // Each pass waits on the descriptor and then checks for interruption. The
                        // loop ends on a select failure, an interrupt, or a negative available
                        // count.
                        for (FileDescriptor[] fds; ; ) {
                            // 等待数据可读
                            if ((fds = selectReadable(1000, fileDescriptor)) == null) {
                                // select 错误
                                int errno = SerialPort.NativeFunctions.errno();
                                if (DebugLogger.isEnabled()) {
                                    DebugLogger
                                            .logVerbose("LcClientBase",
                                                    "select errno:" + errno);
                                }
                                if (DebugLogger.isEnabled()) {
                                    DebugLogger.logWarn("LcClientBase",
                                            path + "readingThread:select 错误 " + errno);
                                }
                                break;
                            }
                            if (thread.isInterrupted()) {
                                // 线程被中断
                                if (DebugLogger.isEnabled()) {
                                    DebugLogger.logError("LcClientBase",
                                            path + "readingThread:isInterrupted");
                                }
                                break;
                            }
                            if (fds.length == 0) {
                                continue;
                            }

                            // An available count of 0 after a ready select leads to a 10 ms sleep
                            // before polling again. That sleep throws InterruptedException once
                            // the thread is interrupted, which ends the reader through the catch
                            // below.
                            if ((available = is.available()) < 0) {
                                // 主动断开
                                if (DebugLogger.isEnabled()) {
                                    DebugLogger.logError("LcClientBase",
                                            path + "readingThread: over");
                                }
                                break;
                            } else if (available == 0) {
                                sleep(10);
                                continue;
                            }
                            // 读取数据
                            is.read((buffer = new byte[available]));

                            if (DebugLogger.isEnabled()) {
                                DebugLogger.logVerbose("LcClientBase", "收到消息" + ByteUtils.toHexString(buffer));
                            }
                            // 回调函数进行回调
                            DataListener il = listener;
                            if (il != null) {
                                il.onData(buffer);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // isInterrupted here is the reader thread's own flag. An I/O error after
                        // an interrupt is not reported; any other goes to onError. The finally
                        // block closes the socket on every exit path.
                        if (isInterrupted()) {
                        } else {
                            DataListener il = listener;
                            if (il != null) {
                                il.onError(e);
                            }
                        }
                    } catch (InterruptedException e) {
                        if (DebugLogger.isEnabled()) {
                            e.printStackTrace();
                        }
                    } finally {
                        try {
                            socket.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            readThread.setDaemon(true);
            readThread.start();
        }

        /***
         *
         * socket文件是否已经被锁?(被锁后意味着服务端已经开)
         *
         * ***/
        public boolean isReady() {
            return checker.isLockedByOthers();
        }

        /***
         *
         * 线程是否空闲
         *
         * ***/
        public synchronized boolean isIdle() {
            // True only before the first successful connect, since readThread is never reset to
            // null.
            return readThread == null;
        }

        /***
         *
         * 线程是否已经启动?(启动并且没有被异常)
         *
         * ***/
        public final synchronized boolean isRunning() {
            final Thread t = readThread;
            // A started thread that has left its loop, or has a pending interrupt, does not count
            // as running.
            return t != null && t.isAlive() && !t.isInterrupted();
        }

        /***
         *
         * 客户端与服务端断开
         *
         * ***/
        public final synchronized void disconnect() {
            if (DebugLogger.isEnabled()) {
                DebugLogger.logVerbose("LcClientBase", "uninit()");
            }
            try {
                // 关闭localsocket,并且中断线程
                final LocalSocket _socket;
                // An IOException from close is only printed, and the reader is then neither
                // interrupted nor joined.
                if ((_socket = socket) != null) {
                    _socket.close();
                }

                // If the caller is interrupted while joining, the join is retried until the reader
                // ends. The caller's interrupt flag is restored afterwards, so the interruption is
                // not lost.
                boolean interrupted = false;
                for (; ; ) {
                    try {
                        // 停止socket线程
                        if (readThread != null) {
                            readThread.interrupt();
                            readThread.join();
                        }
                        break;
                    } catch (InterruptedException e) {
                        if (DebugLogger.isEnabled()) {
                            e.printStackTrace();
                        }
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /***
         *
         * 客户端向服务端发送数据
         *
         ***/
        public final synchronized void send(byte[] bytes) throws IOException {
            // send needs a prior connect. It writes under the client's monitor, so it cannot
            // overlap connect or disconnect.
            if (socket == null) {
                throw new IOException("not inited");
            }
            if (DebugLogger.isEnabled()) {
                DebugLogger.logVerbose("LcClientBase", "send()"
                        + ByteUtils.toHexString(bytes));
            }

            socket.getOutputStream().write(bytes);
        }

        /***
         *
         * 接收数据的监听器
         *
         ***/
        public interface DataListener {
            /**
             * Both callbacks run on the reader thread, not on the thread that called connect.
             */
            void onError(Exception e);

            void onData(byte[] buffer);
        }
    }


}
