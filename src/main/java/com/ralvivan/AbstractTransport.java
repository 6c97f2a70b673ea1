/*
 * Base for stream transports: a background reader copies bytes from inputStream into byteQueue,
 * subclass read methods consume them, and listeners hear session events. Subclasses set
 * inputStream and outputStream and then call connect to start the reader; disconnect clears
 * running and interrupts it. The volatile flags are shared with the reader thread: readFailed
 * tells subclasses that reading broke, and running tells the reader whether a stream error was a
 * deliberate stop.
 */
package com.ralvivan;

import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.DebugLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AbstractTransport implements Transport {
	private final HashSet<SessionListener> listeners = new HashSet<SessionListener>();

	protected final LinkedBlockingQueue<byte[]> byteQueue = new LinkedBlockingQueue<byte[]>();

	private ReaderThread readerThread;
	volatile private boolean running = true;
	volatile protected boolean readFailed = false;
	protected InputStream inputStream;
	protected OutputStream outputStream;

	@Override
	public void connect() throws IOException {
		DebugLogger.logInfo("mine", "connect");
		// The check under the lock keeps repeated connect calls from starting a second reader, but
		// session-opened is still sent on every call.
		synchronized (this) {
			if (readerThread == null) {
				readerThread = new ReaderThread();
				readerThread.start();
			}
		}
		notifySessionOpened();
	}

	@Override
	public void disconnect() {
		DebugLogger.logInfo("mine", "disconnect");
		// Cleared first so that an IOException the reader gets afterwards is logged as a
		// deliberate stop instead of reported to listeners.
		running = false;
		if (readerThread != null) {
			readerThread.interrupt();
			readerThread = null;
		}
	}

	@Override
	public void write(byte[] data) throws IOException {
		DebugLogger.logInfo("mine", "write");
		// Drops chunks the reader queued before this write, so replies read afterwards are not
		// mixed with older bytes; BluetoothTransport calls this before sending.
		clearCache();
	}

	@Override
	public abstract boolean isConnected();

	@Override
	public byte[] read(long timeout) throws IOException {
		throw new java.lang.UnsupportedOperationException("不支持");
	}

	public final void clearCache() {
		DebugLogger.logInfo("mine", "clearCache");
		byteQueue.clear();
	}

	@Override
	synchronized final public void addListener(SessionListener l) {
		this.listeners.add(l);
	}

	@Override
	synchronized final public void removeListener(SessionListener l) {
		this.listeners.remove(l);
	}

	protected void notifySessionCreated() {
		DebugLogger.logInfo("mine", "sessionCreated: ");
		for (SessionListener l : listeners) {
			l.onSessionCreated();
		}

	}

	private void notifySessionOpened() {
		DebugLogger.logInfo("mine", "sessionOpened: ");
		for (SessionListener l : listeners) {
			l.onSessionOpened();
		}

	}

	protected void notifySessionClosed() {
		DebugLogger.logInfo("mine", "sessionClosed: ");
		for (SessionListener l : listeners) {
			l.onSessionClosed();
		}

	}

	protected void notifyExceptionCaught(Exception e) {
		DebugLogger.logInfo("mine", "exceptionCaught: ");
		HashSet<SessionListener> snapshot;
		synchronized (this) {
			// Listeners are copied under the transport's lock, so adding or removing one from a
			// callback does not disturb this loop.
			snapshot = new HashSet<SessionListener>(listeners);
		}
		for (SessionListener l : snapshot) {
			l.onExceptionCaught(e);
		}

	}

	protected void notifyMessageReceived(Object rawBytes) {
		DebugLogger.logInfo("mine", "messageReceived: ");
		for (SessionListener l : listeners) {
			l.onMessageReceived(rawBytes);
		}
	}

	protected void notifyMessageSent(Object rawBytes) {
		DebugLogger.logInfo("mine", "messageSent: ");
		for (SessionListener l : listeners) {
			l.onMessageSent(rawBytes);
		}

	}

	/**
	 * Closes each stream on its own, so a failure closing the input still lets the output close;
	 * the finally blocks null both fields even when close throws, so readFromStream then fails at
	 * once.
	 */
	protected synchronized void recycleStreams() {
		DebugLogger.logInfo("mine", "recycleStream");
		try {
			if (inputStream != null)
				inputStream.close();
		} catch (IOException e) {
			DebugLogger.logErrorThrowable("mine", "recycleStream:inputStream", e);
		} finally {
			inputStream = null;
		}

		try {
			if (outputStream != null)
				outputStream.close();
		} catch (IOException e) {
			DebugLogger.logErrorThrowable("mine", "recycleStream:outputStream", e);
		} finally {
			outputStream = null;
		}

	}

	// raw 字节，目前仅供bluetooth发送读取onu数据使用
	public void sendRaw(byte[] data) throws IOException {
		throw new UnsupportedOperationException("only for onu bluetooth transmit!");
	}

	public byte[] readRaw(long timeout) throws IOException {
		throw new UnsupportedOperationException("only for onu bluetooth transmit!");
	}

	private final class ReaderThread extends Thread {
		private final int bufferSize = 128 * 1024;
		private byte[] buffer = new byte[bufferSize];

		/**
		 * Resets the outer flags for each new reader, so the running=false left by an earlier
		 * disconnect does not stop it.
		 */
		ReaderThread() {
			running = true;
			readFailed = false;
		}

		public void run() {
			byte[] data;
			while (running && !this.isInterrupted()) {
				try {
					data = readFromStream(buffer, 0, bufferSize);// 阻塞式读
					// A null result, from a read of zero bytes or end of stream, ends the loop
					// without setting readFailed or notifying listeners.
					if (data == null)
						break;
					if (data.length > 0) {
						DebugLogger.logVerbose("mine", "read raw bytes-->" + ByteUtils.toHexString(data));
						byteQueue.add(data);
					}
				} catch (IOException e) {
					synchronized (AbstractTransport.this) {
						// A reader that disconnect() stopped and connect() already replaced leaves
						// the flags and the streams to the new reader.
						if (readerThread != null && readerThread != this) {
							break;
						}
						// Reached only by the current reader: a failure while running means the
						// link was lost, so the streams are released, the reader slot is freed for
						// a later connect, and listeners get the exception; after disconnect it is
						// only logged.
						readFailed = true;
						if (running) {
							DebugLogger.logWarn("mine", "run: 停止的read抛异常");
							recycleStreams();
							readerThread = null;
							notifyExceptionCaught(e);
						} else {
							DebugLogger.logInfo("mine", "run: 主动停止的read不抛异常");
						}
						running = false;
					}
					break;
				}
			}
		}

	}

	private byte[] readFromStream(final byte[] buf, final int off, final int len) throws IOException {
		if (inputStream == null)
			throw new IOException("inputStream == null");
		DebugLogger.logInfo("mine", "read: start read");
		int mlen = inputStream.read(buf, off, len);// 阻塞式读
		DebugLogger.logInfo("mine", "read: end read");
		// Copies because the buffer is reused; a read of 5 bytes returns buf[0..5), and 0 or -1
		// yields null.
		return mlen > 0 ? Arrays.copyOf(buf, mlen) : null;
	}

}
