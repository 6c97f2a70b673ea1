/*
 * Base class for transports that reach a device over telnet. openSocket() builds a TelnetClient
 * with terminal, window-size, echo and go-ahead option handlers. login() creates that client if
 * needed, connects to a host and port read from system properties, and hands its streams to the
 * inherited inputStream and outputStream before super.connect(). sendCommand() writes one line;
 * readUntil() gathers chunks from the inherited byteQueue until a pattern appears or time runs
 * out. Subclasses override openSocket() to prepare the network first and then call
 * super.openSocket().
 */
package com.ralvivan;

import com.ralvivan.support.util.DebugLogger;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.InvalidTelnetOptionException;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;
import org.apache.commons.net.telnet.WindowSizeOptionHandler;

abstract class TelnetConnection extends AbstractTransport implements CommandTransport {

    private static String TAG = TelnetConnection.class.getName();

    private TelnetClient client;

    @Override
    public void openSocket() throws IOException {
        // This is null when an option handler could not be added. login() calls openSocket() again
        // whenever client is null.
        client = notifySessionOpened();
    }

    @Override
    public final void login() throws SocketException, IOException {
        // The same client is reused across logins. openSocket() runs here only on the first login
        // or after a failed setup.
        if (null == client) {
            openSocket();
        }

        // 系统属性 ralvivan.onu.host / ralvivan.onu.port 可把ONU指向替身；未设置时连接 192.168.2.1:23
        client.connect(System.getProperty("ralvivan.onu.host", "192.168.2.1"),
                Integer.getInteger("ralvivan.onu.port", 23));
        // Zero disables the socket read timeout. Timing for callers comes from readUntil() polling
        // the queue instead.
        client.setSoTimeout(0);

        inputStream = client.getInputStream();
        outputStream = client.getOutputStream();

        super.connect();
    }

    @Override
    public final synchronized void logout() {
        // The inherited session is shut down first. The socket is closed only if it is still
        // connected, and a close error is printed rather than thrown.
        super.disconnect();

        if (null != client && client.isConnected()) {
            try {
                client.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void sendCommand(String command) throws IOException {
        // The cache is cleared before the connection check, so even a call that throws "no
        // connection" has already emptied it.
        clearCache();

        if (!isConnected()) {
            throw new IOException("no connection");
        }

        // The platform line separator ends the command, and getBytes() encodes it with the default
        // charset.
        String commandNotify = command + System.getProperty("line.separator");
        outputStream.write(commandNotify.getBytes());
        outputStream.flush();
    }

    @Override
    public final String readUntil(long timeoutInMillis, String... patterns)
            throws IOException {
        String result = "";

        // Once the inherited readFailed flag is set, every read throws at once without polling.
        if (readFailed) {
            throw new IOException();
        }

        StringBuilder sb = new StringBuilder();
        readUntil(sb, timeoutInMillis, patterns);

        result = sb.toString();
        return result;
    }

    //部分读
    private void readUntil(StringBuilder sb, long timeout, String... patterns) {
        // Returns as soon as the accumulated text contains any pattern. With no patterns it ends
        // only on timeout. The deadline is checked after every 500 ms poll, so with timeout 3000
        // it returns at the first poll after 3 s, roughly 3 to 3.5 s.
        // An interrupt ends the read and the thread's interrupt flag is kept.
        long start = System.currentTimeMillis();
        byte[] buffers = null;

        while (true) {
            buffers = null;
            try {
                buffers = byteQueue.poll(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (buffers != null) {
                sb.append(new String(buffers));

                String temp = sb.toString();
                // The search runs over all text gathered so far, so a pattern split across two
                // chunks is still found.
                for (String pattern : patterns) {
                    if (temp.contains(pattern)) {
                        return;
                    }
                }
            }
            if (System.currentTimeMillis() - start >= timeout) {
                return;
            }
        }
    }

    private TelnetClient notifySessionOpened() throws SocketException {
        // Each call builds a new client, so options and buffer sizes are fixed here before login()
        // connects.
        TelnetClient telnet = new TelnetClient();

        /**
         * 延时设置
         */
        telnet.setConnectTimeout(5 * 1000);

        /**
         * 设定终端回显顺序
         */
        TerminalTypeOptionHandler ttopt = new TerminalTypeOptionHandler("VT100",
                false, false, true, false);
        // The booleans for the option handlers are, in order: initiate locally, initiate remotely,
        // accept local, accept remote. The window is 256 columns by 1024 rows.
        WindowSizeOptionHandler windowopt =
                new WindowSizeOptionHandler(256, 1024, false, false, true, false);
        EchoOptionHandler echoopt = new EchoOptionHandler(true, true, true, false);
        SuppressGAOptionHandler gaopt = new SuppressGAOptionHandler(true, true, true, true);

        /**
         * 设定接收及发送缓冲
         */
        telnet.setReceiveBufferSize(128 * 1024);
        // 128 * 1024 = 131072 bytes for receive and 64 * 1024 = 65536 bytes for send.
        telnet.setSendBufferSize(64 * 1024);

        /**
         * 配置选项处理器
         */
        try {
            telnet.addOptionHandler(ttopt);
            telnet.addOptionHandler(windowopt);
            telnet.addOptionHandler(echoopt);
            telnet.addOptionHandler(gaopt);
        } catch (InvalidTelnetOptionException | IOException e) {
            DebugLogger.logErrorThrowable(TAG, "建立链接失败", e);
            // The failure is logged and reported, and null is returned instead of an exception
            // being thrown.
            notifyExceptionCaught(e);
            telnet = null;
        }
        return telnet;
    }
}
