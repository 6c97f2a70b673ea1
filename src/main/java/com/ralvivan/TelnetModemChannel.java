/*
 * Singleton telnet channel to the modem's DSL shell. connect() drops any old client, opens a new
 * one to a host and port from system properties, and sends one fixed string twice with 2 s pauses.
 * It reports success once the socket opens, without reading any reply. interact() writes a
 * command, sleeps, reads into a shared 1 MiB buffer, drains what is available, and, if text came
 * back, keeps draining in 50 ms steps until '>' or a password prompt appears. It then splits the
 * text into lines. buffer and length are shared per instance, so every method touching them is
 * synchronized. After close(), interact() returns an empty list until connect() runs again.
 */
package com.ralvivan;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.telnet.TelnetClient;

class TelnetModemChannel extends ModemChannel {

    TelnetClient client = new TelnetClient();
    PrintStream output;
    InputStream input;
    byte[] buffer = new byte[1024 * 1024];
    int length = 0;
    private static TelnetModemChannel instance = null;

    public static TelnetModemChannel getInstance() {
        if (instance == null) {
            instance = new TelnetModemChannel();
        }
        return instance;
    }

    @Override
    public synchronized boolean connect() throws InterruptedException {
        boolean isSuccess = false;
        if (client != null) {
            // The old client is disconnected only when it is connected and available. The 1 s
            // pause happens whenever a client object exists, but not after close(), which sets it
            // to null.
            if (client.isConnected() && client.isAvailable()) {
                try {
                    client.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SystemClock.sleep(1000);
        }

        try {
            client = new TelnetClient();
            client.setReceiveBufferSize(bufferSize);
            // 20000 ms becomes the socket read timeout, so the blocking read in interact() waits
            // at most about 20 s.
            client.setDefaultTimeout(20000);
            client.connect(System.getProperty("ralvivan.dsl.host", "192.168.1.1"),
                    Integer.getInteger("ralvivan.dsl.port", 23));
        } catch (SocketException e) {
            Log.e("XDSL", "communicationEstablish: telnet login failed!");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        output = new PrintStream(client.getOutputStream());
        input = client.getInputStream();
        output.println("admin");
        output.flush();
        // Each pause gives the modem time to handle the line before the next one. An interrupt
        // here propagates out of connect().
        Thread.sleep(2000);

        output.println("admin");
        output.flush();
        Thread.sleep(2000);

        isSuccess = true;

        return isSuccess;
    }

    @Override
    public synchronized void close() {
        if (output != null) {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            output = null;
        }
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            input = null;
        }

        if (client != null) {
            try {
                client.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            client = null;
        }
    }

    @Override
    public synchronized List<String> interact(String command, int waitTime)
            throws InterruptedException, IOException {
        List<String> message = null;
        if (client != null && input != null && output != null) {
            LogUtil.verbose("ModemSocketWithApache", "ModemSocketWithApache::interactive");
            output.println(command);
            LogUtil.debug("ModemSocketWithApache", command);
            output.flush();
            // The wait is never shorter than 50 ms: 0 becomes 50, and 300 stays 300.
            waitTime = Math.max(50, waitTime);
            // Zeroing the whole buffer keeps bytes from an earlier reply out of this one.
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = 0;
            }
            SystemClock.sleep(waitTime);
            // Each reply is collected from offset 0.
            length = 0;
            // This blocks until at least one byte arrives or the read timeout expires. A return of
            // -1 means end of stream and becomes an IOException.
            int availLen = input.read(buffer, length, buffer.length - length);
            if (availLen > 0) {
                length += availLen;
            } else if (availLen < 0) {
                throw new IOException();
            }

            //读取剩下的流内容
            try {
                drain();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

            message = new ArrayList<String>();
            // With one byte or none, the list is returned empty without any extra waiting.
            if (length > 1) {
                int indexLast2 = 0;
                String temp = new String(buffer, 0, length + 1);
                // There are at most 120 rounds of a 50 ms sleep plus a drain, about 6 s in total.
                // The loop stops early once '>' or "assword:" appears in the text.
                while (temp.lastIndexOf(">") < 0 && indexLast2 < 120
                        && !temp.contains("assword:")) {
                    indexLast2++;
                    Thread.sleep(50);
                    try {
                        drain();
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    temp = new String(buffer, 0, length + 1);
                    LogUtil.debug("打", "本次收到的最后一个字符为>的索引：" + indexLast2 + "   "
                            + temp.lastIndexOf(">"));
                }
                // A reply containing this lock-failure text yields an empty list.
                if (!temp.contains("Could not run command due to lock failure")) {
                    // Lines are split on CR and LF only.
                    String param[] = temp.split("[\r\n]+");
                    for (int i = 0; i < param.length; i++) {
                        message.add(param[i]);
                    }
                }
            }
        } else {
            // No exception is thrown here; callers get an empty list just as for an empty reply.
            LogUtil.error("ModemSocketWithApache", "ModemSocketWithApache::interactive client=null");
            message = new ArrayList<String>();
        }
        return message;
    }

    /**
     * Reads only what available() reports, appending at length and keeping the last buffer byte
     * unused. The 10 ms sleeps let more data arrive between checks.
     */
    public synchronized void drain() throws InterruptedException, IOException {
        while (input.available() > 0) {
            length += input.read(buffer, length, buffer.length - length - 1);
            Thread.sleep(10);
        }
    }
}
