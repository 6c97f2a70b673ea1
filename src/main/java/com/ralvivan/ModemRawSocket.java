/*
 * Wraps a TCP socket bound to a chosen local address and port, and layers a character writer and a
 * buffered reader over its streams so a caller can push single characters and pull back one block
 * of text. writeChar flushes after every character and turns a writer error into an IOException.
 * readString allocates a buffer of the requested size, fills it with one read through readChars,
 * and returns only the characters that read actually produced.
 */
package com.ralvivan;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.CharBuffer;

class ModemRawSocket extends Socket {

    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    private PrintWriter writer = null;
    private BufferedReader reader = null;

    public ModemRawSocket(String serverIp, int serverPort, InetAddress localAddr, int localPort)
            throws IOException {
        super(serverIp, serverPort, localAddr, localPort);
        this.outputStream = this.getOutputStream();
        this.inputStream = this.getInputStream();
        // Autoflush only fires on println, printf and format, so writeChar still has to flush
        // after print itself.
        this.writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(outputStream)),
                true);
        this.reader = new BufferedReader(new InputStreamReader(inputStream));
    }

    public void writeChar(char c) throws IOException {
        writer.print(c);
        writer.flush();
        if (writer.checkError())
            throw new IOException("modem socket write failed");
    }

    public String readString(int capacity)
            throws InterruptedException, IOException {
        String result = null;
        CharBuffer buffer = CharBuffer.allocate(capacity);
        if (buffer != null) {
            CharBuffer chars = readChars(buffer);
            if (chars != null) {
                char[] content = chars.array();
                int count = chars.position();
                // A read that adds nothing, such as one at end of stream, leaves position 0 and
                // gives null; with capacity 0 the result is an empty string instead.
                if (count > 0 || capacity == 0) {
                    result = new String(content, 0, count);
                }
            }
        }
        return result;
    }

    public synchronized CharBuffer readChars(CharBuffer buffer)
            throws InterruptedException, IOException {

        // A single read returns whatever the reader has ready, possibly far fewer characters than
        // the buffer holds; the count it returns is ignored, and callers use the buffer position.
        // Under the 5 s timeout ModemSocket applies, an idle read throws SocketTimeoutException,
        // an IOException.
        reader.read(buffer);
        return buffer;
    }


}
