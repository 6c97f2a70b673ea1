/*
 * Logs into a modem over telnet. connect() reads up to the login banner, detects the chipset and
 * shell prompt from it, sends the user name, waits for the password prompt, sends the password,
 * and then waits for the detected prompt. readUntil() reads one character at a time until the text
 * ends with a pattern, and returns the text split into lines, or null on any exception, end of
 * stream included. hostType and prompt are set only by detectModel(), so getModel() returns null
 * until connect() has read a recognised banner.
 */
package com.ralvivan;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.telnet.TelnetClient;

public class ModemTelnetSession {

    private TelnetClient client = new TelnetClient();
    private InputStream input;
    private PrintStream output;
    private String host;
    private String port;
    private String hostType = null;
    private String user;
    private String password;
    /**
     * Held per session. It stays null until a banner line is recognised.
     */
    private String prompt = null;

    public ModemTelnetSession(String host, String username, String password) {
        this.host = host;
        // The port comes from the system property ralvivan.dsl.port, defaults to 23, and is kept
        // as text and parsed in connect().
        this.port = String.valueOf(Integer.getInteger("ralvivan.dsl.port", 23));
        this.user = username;
        this.password = password;
    }

    public boolean connect() {
        boolean isSuccess = true;
        // 5000 ms is used both to open the socket and as the read timeout, so a silent modem makes
        // readUntil() fail after about 5 s.
        client.setConnectTimeout(5000);
        client.setDefaultTimeout(5000);
        try {
            client.connect(host, Integer.parseInt(port));
            input = client.getInputStream();
            output = new PrintStream(client.getOutputStream());
            // If the banner read returns null, detectModel() throws on the null list, and the
            // catch below turns that into false.
            List<String> message = readUntil("ogin:");
            detectModel(message);
            write(user);
            isSuccess = readUntil("assword:") != null;
            if (isSuccess) {
                write(password);
                // prompt is still null when no banner line matched. readUntil(null) then fails
                // inside its own try and returns null, so login fails for unknown models.
                isSuccess = readUntil(prompt) != null;
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        if (!isSuccess) {
            disconnect();
        }
        // Exceptions that reach this method, or a readUntil() that returns null, make it false.
        // readUntil() and write() catch their own.
        return isSuccess;
    }

    // Detects the modem chipset from the login banner and picks the matching shell prompt
    private String detectModel(List<String> msg) {
        // Lines are scanned from last to first, so the latest matching line wins. The order
        // matters because "BCM963381" also contains "BCM96338": testing the longer names first
        // keeps that line from being classed as plain Broadcom.
        int i = msg.size();
        while (i > 0) {
            if (msg.get(i - 1).contains("BCM963268") || msg.get(i - 1).contains("BCM963381")) {
                hostType = "Broadcom_VD";
                prompt = ">";
                break;
            } else if (msg.get(i - 1).contains("Conexant")) {
                hostType = "Conexant";
                prompt = "$";
                break;
            } else if (msg.get(i - 1).contains("BCM96338")) {
                hostType = "Broadcom";
                prompt = ">";
                break;
            }
            i--;
        }
        return hostType;
    }

    public String getModel() {
        return hostType;
    }

    private List<String> readUntil(String pattern) {
        List<String> message = null;
        try {
            // The whole buffer is compared only when the pattern's last character arrives. For
            // "ogin:" that means a check at each ':' rather than at every byte.
            char lastChar = pattern.charAt(pattern.length() - 1);
            StringBuffer sb = new StringBuffer();
            char ch = readChar();
            while (true) {
                sb.append(ch);
                if (ch == lastChar) {
                    if (sb.toString().endsWith(pattern)) {
                        String tmpStr = sb.toString();
                        message = new ArrayList<String>();
                        // The regex is a character class, so '|' also splits lines as well as CR
                        // and LF. For example, "a|b\r\nc" gives a, b and c.
                        String[] param = tmpStr.split("[\r|\n]+");
                        if (tmpStr.length() > 0) {
                            for (int i = 0; i < param.length; i++) {
                                LogUtil.debug("CONNECTOR", param[i]);
                                message.add(param[i]);
                            }
                        }
                        return message;
                    }
                }
                ch = readChar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    private char readChar() throws IOException {
        int b = input.read();
        // read() returns -1 at end of stream. The EOFException makes readUntil() return null.
        if (b == -1) {
            throw new EOFException();
        }
        return (char) b;
    }

    private void write(String value) {
        try {
            output.println(value);
            output.flush();
            LogUtil.debug("CONNECTOR", "Write:" + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        try {
            // Failures are printed and not rethrown, so connect() can call this on any failed
            // path.
            client.disconnect();
            LogUtil.debug("CONNECTOR", "Disconnect---finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
