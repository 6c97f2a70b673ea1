/*
 * Implements the Connector contract over a Telnet session from Apache Commons Net. A command is
 * written as one line, then incoming text is polled from a buffered reader and collected until an
 * expected string appears or the timeout passes. After each send, match, connect and disconnect it
 * calls the matching TimeoutConnector method, so the idle watchdog sees activity and listener
 * events fire. The public I/O methods are synchronized on the instance, so one command and its
 * reply never interleave with another. connect must run before any send or read, because it
 * creates the streams.
 */
package com.ralvivan;

import com.ralvivan.support.util.DebugLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.apache.commons.net.telnet.EchoOptionHandler;
import org.apache.commons.net.telnet.SuppressGAOptionHandler;
import org.apache.commons.net.telnet.TelnetClient;
import org.apache.commons.net.telnet.TerminalTypeOptionHandler;
import org.apache.commons.net.telnet.WindowSizeOptionHandler;

/**
 * 连接实现类
 */
public class TelnetConnector extends TimeoutConnector {

    private final String host;
    private final int port;

    private final TelnetClient client;

    private InputStream input;
    private BufferedReader reader;
    private PrintStream output;

    /**
     * Each read fills at most bufferSize - 1 chars of this array. The array is reused across
     * calls, and readChunk is reached only through synchronized methods, so two reads never use it
     * at once.
     */
    private final int bufferSize = 128 * 1024;
    private final char[] buffer = new char[bufferSize];


    public TelnetConnector(String host, int port, ConnectionListener listener) throws Exception {
        super(listener);
        this.host = host;
        this.port = port;
        // Only builds and configures the client; no network connection is made until connect.
        this.client = createClient();
    }

    /**
     * 执行命令并匹配返回的字符串
     *
     * @param text 发送的命令
     * @param timeoutMillis 超时时间
     * @param expects 匹配字符串
     * @return 返回的结果字符串
     * @throws IOException
     */
    @Override
    public synchronized String sendAndExpect(String text, int timeoutMillis, String... expects) throws IOException {
        // sendLine either returns true or throws, so the base call always runs and marks activity.
        // Its null result is discarded.
        if (sendLine(text)) {
            super.sendAndExpect(text, timeoutMillis, expects);
        }

        StringBuilder builder = new StringBuilder();
        if (expects != null && expects.length != 0) {
            readUntil(builder, timeoutMillis, expects);
        } else {
            // With no expects given, the reply is read until one of the usual shell prompt endings
            // "/ #", " > " or "# " appears.
            readUntil(builder, timeoutMillis, "/ #", " > ", "# ");
        }

        // On timeout readUntil returns -1 without throwing, so the caller gets whatever partial
        // text arrived, possibly empty. The match index is not passed on.
        return builder.toString();
    }

    /**
     * 获取返回的字符串
     *
     * @param expects 匹配的字符串
     * @return 返回的结果字符串
     * @throws IOException
     */
    @Override
    public synchronized String expect(String... expects) throws IOException {
        StringBuilder builder = new StringBuilder();

        // The wait is fixed at 2 000 ms whatever the caller needs. An empty expects array never
        // matches, so the call then always waits the full two seconds.
        readUntil(builder, 2*1000, expects);
        return builder.toString();
    }

    @Override
    public synchronized void connect() throws IOException {
        client.connect(host, port);
        // A timeout of 0 lets blocking socket reads wait forever. readChunk avoids blocking by
        // reading only when reader.ready() is true.
        client.setSoTimeout(0);
        input = client.getInputStream();
        reader = new BufferedReader(new InputStreamReader(input));
        output = new PrintStream(client.getOutputStream());
        // The base connect starts the idle watchdog and fires onConnected only after the streams
        // exist.
        super.connect();
    }

    @Override
    public synchronized void disconnect() throws IOException {
        // The client is closed first and the watchdog stopped after; input, reader and output keep
        // their old objects.
        client.disconnect();
        super.disconnect();
    }

    /** 判断连接是否建立 */
    @Override
    public boolean isAvailable() {
        return (client.isConnected() && client.isAvailable());
    }

    /** 创建Telnet客户端 */
    private TelnetClient createClient() throws Exception {
        TelnetClient client = new TelnetClient();
        // A connection attempt gives up after 2 000 ms.
        client.setConnectTimeout(2 * 1000);

        // Per Commons Net's constructor flags, terminal type and window size are not offered but
        // are accepted when the server asks. Echo is requested both ways but remote echo is
        // refused, and suppress-go-ahead is requested and accepted both ways.
        TerminalTypeOptionHandler terminalTypeOptionHandler = new TerminalTypeOptionHandler("VT100", false, false, true, false);
        WindowSizeOptionHandler windowSizeOptionHandler = new WindowSizeOptionHandler(256, 1024, false, false, true, false);

        EchoOptionHandler echoOptionHandler = new EchoOptionHandler(true, true, true, false);
        SuppressGAOptionHandler suppressGAOptionHander = new SuppressGAOptionHandler(true, true, true, true);

        client.setReceiveBufferSize(128 * 1024);
        client.setSendBufferSize(64 * 1024);

        client.addOptionHandler(terminalTypeOptionHandler);
        client.addOptionHandler(windowSizeOptionHandler);
        client.addOptionHandler(echoOptionHandler);
        client.addOptionHandler(suppressGAOptionHander);

        // listener is already set because super(listener) ran first, so onCreated fires during
        // construction, before any connect.
        if (hasListener()) {
            listener.onCreated();
        }
        return client;
    }

    /** 发送一行命令 */
    private boolean sendLine(String text) throws IOException {
        // When the link is down, the error is logged, passed to onError and then thrown, so
        // callers get both the event and the exception.
        if (isAvailable()) {
            output.println(text);
            output.flush();
            // PrintStream swallows write errors, so checkError is the only way a failed write
            // shows up; in that case onError is not called.
            if (output.checkError()) {
                throw new IOException("连接已断开");
            }
            if (hasListener()) {
                listener.onSent(text);
            }
            return true;
        } else {
            DebugLogger.logError("MyTelnet", "发送异常，连接断开");
            IOException e = new IOException("连接已断开");
            if (hasListener()) {
                listener.onError(e);
            }

            throw e;
        }
    }

    /** 读取缓冲区 */
    private String readChunk() throws IOException {
        String out = null;
        // Returns null when nothing is buffered, so the caller can sleep instead of blocking in
        // read.
        if (reader.ready()) {
            // The shared reader decodes with the platform default charset.
            int readed = reader.read(buffer, 0, bufferSize - 1);
            out = new String(buffer, 0, readed);
        }
        return out;
    }


    /**
     * 读取缓冲区并匹配返回的字符串
     *
     * @param builder 字符串缓冲区
     * @param timeout 超时时间
     * @param expects 匹配字符串
     * @return 匹配到的字符串下标，超时或被中断时返回-1
     * @throws IOException
     */
    private int readUntil(final StringBuilder builder, int timeout, String... expects) throws IOException {
        // Once any expect appears anywhere in the collected text, reading continues until nothing
        // is buffered or the timeout passes, so trailing output is kept. For example, with expects
        // {"# "} and chunks "ls\r\nfile" then "\r\n# ", the second chunk completes the match and 0
        // is returned once no more text is waiting.
        long enterTime = System.currentTimeMillis();

        while (true) {
            final String chunk = readChunk();
            if (chunk != null) {
                builder.append(chunk);
                // Expects are tried in array order, so the result is the first listed expect
                // found, not the one that appears earliest in the text.
                for (int matched = 0; matched < expects.length; ++matched) {
                    if (builder.toString().contains(expects[matched])) {
                        // 匹配成功后读完缓冲区中剩余的内容
                        while (true) {
                            String nextChunk = (System.currentTimeMillis() - enterTime) < timeout ? readChunk() : null;
                            if (nextChunk == null) {
                                if (matched == -1) {
                                    throw new IOException("在规定时间内，没有读到相应的返回");
                                }

                                if (hasListener()) {
                                    listener.onReceived(builder.toString());
                                }

                                // Activity is marked in the base class only on a match. A timeout
                                // leaves lastActiveTime unchanged, so the idle watchdog can fire
                                // during a long silent read.
                                super.expect(expects);

                                return matched;
                            }
                            builder.append(nextChunk);
                        }
                    }
                }
                // If time remains after a chunk with no match, the reader is polled again at once
                // without sleeping. Once time is up, control falls through to return -1.
                if ((System.currentTimeMillis() - enterTime) < timeout) {
                    continue;
                }
            }
            long currentTime = System.currentTimeMillis();
            if ((currentTime - enterTime) >= timeout) {
                return -1;
            }
            try {
                // Sleeps 100 ms between empty polls, so a reply is noticed up to about 100 ms
                // late.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends the wait like a timeout, returning -1. The interrupt flag is
                // set again so the caller sees it.
                Thread.currentThread().interrupt();
                return -1;
            }
        }
    }
}
