/*
 * Keeps one shared line-oriented connection to the modem and drives it by typing text one
 * character at a time. connect makes up to five establishConnection attempts. Each attempt first
 * tries to log in again on an existing socket and keeps it if that succeeds; otherwise it drops
 * the socket, opens a new ModemRawSocket on the next local port, applies timeouts and logs in.
 * interact sends a command, optionally waits, and splits whatever reply has arrived into lines.
 * The socket and the port counter are static, so every instance shares them, and send, interact
 * and readLines need a successful connect first.
 */
package com.ralvivan;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 与猫(192.168.1.1:23)通讯的 Socket 连接，单例
 */
class ModemSocket extends ModemChannel {

    /**
     * Null means no open connection; send and readLines dereference it directly, so it must be set
     * by establishConnection before they run.
     */
    private static ModemRawSocket socket = null;
    private static ModemSocket instance = null;
    /**
     * Local port for the next new socket, used and then incremented, so successive sockets bind
     * 60000, 60001, 60002 and so on within this process.
     */
    static int localPort = 60000;
    private final int maxRetries = 5;

    private ModemSocket() {
    }

    /**
     * Returns the cached instance, creating it on the first call.
     */
    public static ModemSocket getInstance() {

        ModemSocket me = instance;
        if (me == null) {
            me = new ModemSocket();
            instance = me;
        }
        return me;
    }


    /**
     * Sets a 1 MiB receive buffer, the traffic class and a 5 s read timeout in that order; if any
     * setter throws, the later ones are not applied and false is returned. establishConnection
     * does not check this result.
     */
    private boolean applySocketParams() {
        boolean yesorno = false;

        try {
            socket.setReceiveBufferSize(1024 * 1024);
            socket.setTrafficClass(0x14);// 0x14 IPTOS_LOWDELAY(低时延) | IPTOS_RELIABILITY（高可靠性）
            socket.setSoTimeout(5 * 1000);
            yesorno = true;
        } catch (SocketException e) {
            e.printStackTrace();
            LogUtil.error("ModemSocket", "scktSetParams:socket set timeout error");
            yesorno = false;
        }
        return yesorno;
    }


    /**
     * 用户名登陆过程
     *
     * @return 总是返回 true
     * @throws InterruptedException 当用户登陆的时候，程序被收到强制中断时抛出
     */
    protected synchronized boolean login()
            throws InterruptedException, IOException {
        boolean result = false;

        // Sends the user name, then the password, each followed by a 2 s pause; the modem's
        // prompts and replies are not read here and stay in the stream for the next readLines.
        send("admin");
        Thread.sleep(2000);

        send("admin");
        Thread.sleep(2000);

        result = true;

        return result;
    }


    /**
     * One connection attempt: returns true once a login completes on either the existing socket or
     * a new one. If logging in on the existing socket throws IOException, the reference is cleared
     * and a new socket is opened.
     */
    protected synchronized boolean establishConnection() throws
            InterruptedException, UnknownHostException, IOException {

        boolean yesorno = true;

        LogUtil.warn("ModemSocket", "communicationEstablishTryOnce: 准备与猫建立连接");


        if ("192.168.1.1" == null || "admin" == null || "admin" == null) {
            LogUtil.error("ModemSocket", "communicationEstablishTryOnce: 当前信息不足以重建连接，请注意传入的参数是否合法");
            LogUtil.error("ModemSocket", "communicationEstablishTryOnce: 当前地址为：192.168.1.1");
            LogUtil.error("ModemSocket", "communicationEstablishTryOnce: 当前端口为：" + String.valueOf(23));
            LogUtil.error("ModemSocket", "communicationEstablishTryOnce: 当前用户为：admin");
            LogUtil.error("ModemSocket", "communicationEstablishTryOnce: 当前密码为：admin");
            yesorno = false;
        } else {
            if (socket != null) {
                try {
                    if (login()) {
                        LogUtil.error("ModemSocket", "若当前的SOCKET已经被初始化过，则清理之111111111");
                        return yesorno;

                    } else {
                        socket.close();
                    }
                    LogUtil.error("ModemSocket", "若当前的SOCKET已经被初始化过，则清理之22222222222222");
                } catch (IOException e) {
                    LogUtil.error("ModemSocket", "communicationEstablishTryOnce: 清理猫先前的连接时 出现异常");
                    e.printStackTrace();
                }
                socket = null;
            }


            // The local bind address comes from a system property; its default equals the static
            // address AdNetworkSwitch assigns to the card, so the bind matches the configured
            // interface.
            InetAddress local = InetAddress.getByName(System.getProperty("ralvivan.dsl.local", "192.168.1.28"));
            LogUtil.error("ModemSocket", "communicationEstablishTryOnce: 猫SOCKET 尝试连接准备");
            // Host and port come from system properties with defaults; the constructor throws
            // IOException when the connect fails, which ends this attempt and lets connect retry.
            // The first attempt binds 60000 and leaves the counter at 60001.
            socket = new ModemRawSocket(System.getProperty("ralvivan.dsl.host", "192.168.1.1"),
                    Integer.getInteger("ralvivan.dsl.port", 23), local, localPort++);
            LogUtil.error("ModemSocket", "若当前的SOCKET已经被初始化过，则清理之3333333333333333");


            if (socket == null) {
                LogUtil.error("ModemSocket", "communicationEstablishTryOnce: 猫SOCKET 重建连接失败:socket is null");
                yesorno = false;
            } else {
                applySocketParams();
                yesorno = login();
            }
        }

        return yesorno;

    }


    @Override
    public synchronized boolean connect() throws InterruptedException {
        // Up to maxRetries (5) attempts with no pause between them; an unknown host or IOException
        // ends only that attempt, while InterruptedException stops the loop and propagates.
        for (int i = 0; i < maxRetries; i++) {
            try {
                if (establishConnection()) {
                    return true;
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                LogUtil.error("ModemSocket", "猫SOCKET:连接失败" + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.error("ModemSocket", "猫SOCKET:连接失败" + e.getMessage());
            }
        }
        return false;
    }




    @Override
    public synchronized List<String> interact(final String cmd, final int delay) throws
            InterruptedException, IOException {
        send(cmd);
        // delay is in ms; zero or negative skips the sleep and reads at once, which may return
        // only part of the reply.
        if (delay > 0) {
            Thread.sleep(delay);
        }
        return readLines();
    }

    private synchronized void send(final String cmd) throws InterruptedException, IOException {
        // Each character is written and flushed on its own with a 10 ms gap, so a 10-character
        // command plus CR and LF takes about 120 ms.
        for (int i = 0; i < cmd.length(); i++) {
            socket.writeChar(cmd.charAt(i));
            Thread.sleep(10);
        }
        socket.writeChar('\r');
        Thread.sleep(10);
        socket.writeChar('\n');
        Thread.sleep(10);
        LogUtil.info("ModemSocket", "send:" + Thread.currentThread().getId() + "  " + cmd);
    }

    private synchronized List<String> readLines()
            throws InterruptedException, IOException {
        List<String> ll = null;
        // One read into a 1 MiB buffer; it returns only what has arrived so far, and null when
        // nothing was read, which readLines passes on as null.
        String s = socket.readString(1024 * 1024);
        if (s == null)
            return null;

        ll = new ArrayList<String>();
        // Splits on any run of CR or LF. Input that starts with a separator gives an empty
        // first element.
        String[] arr = s.split("[\r\n]+");
        for (int i = 0; i < arr.length; i++) {
            ll.add(arr[i]);
        }
        return ll;
    }

    @Override
    public void close() {
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }

        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.error("ModemSocket", "destroy： close socket failed");
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
