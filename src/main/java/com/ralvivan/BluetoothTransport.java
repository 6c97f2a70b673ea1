/*
 * Bluetooth RFCOMM transport on AbstractTransport: getInstance caches one instance by normalized
 * MAC address, openSocket creates the socket, and connect opens it and starts the reader. Calls
 * must follow that order, since connect dereferences the socket openSocket made. A FrameParser
 * turns queued bytes into checksummed frames for read and readUntil, while login, logout and
 * sendCommand send OnuFrame frames through write. recycleStreams also closes the socket and clears
 * the cached instance, so after a failed connect or a disconnect the next getInstance builds a
 * fresh transport.
 */
package com.ralvivan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.ChannelConnector;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.MacAddressUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.util.UUID;

public final class BluetoothTransport extends AbstractTransport implements CommandTransport {
	private final static String TAG = BluetoothTransport.class.getName();
	private BluetoothSocket socket = null;
	private final String macAddress;

	private BluetoothTransport(String macAddress) {
		super();
		this.macAddress = ChannelConnector.normalize(macAddress);
		if (!MacAddressUtils.isMacAddress(this.macAddress)) {
			throw new IllegalStateException("Bluetooth device'mac address(" + macAddress + ") is invalid!!!");
		}
	}

	private static BluetoothTransport instance = null;

	/**
	 * Returns the cached instance when its address matches after normalization; otherwise the old
	 * one is disconnected and replaced, so one transport is cached at a time.
	 */
	public static BluetoothTransport getInstance(String macAddress) {
		if (instance == null || !instance.macAddress.equals(ChannelConnector.normalize(macAddress))) {
			if (instance != null)
				instance.disconnect();
			instance = new BluetoothTransport(macAddress);
		}
		return instance;
	}

	private final static UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	@Override
	final public void openSocket() throws IOException {
		final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macAddress);
		if (device == null) {
			DebugLogger.logWarn(TAG, "Device not found.  Unable to connect.");
			throw new IOException("Bluetooth Device not found,Unable to connect!!!");
		} else {
			socket = createSocket(device);
			if (socket == null) {
				throw new IOException("Bluetooth sock create failed !!!");
			} else {
				notifySessionCreated();
			}
		}
	}

	@Override
	public void connect() throws IOException {
		// Does nothing when already connected; on failure the socket is closed and the exception
		// is both reported to listeners and rethrown.
		if (!isConnected()) {
			final long t0 = System.currentTimeMillis();
			try {
				socket.connect();
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
				final long t1 = System.currentTimeMillis();
				DebugLogger.logInfo(TAG, "链接(" + macAddress + ")成功耗时-->" + (t1 - t0));
			} catch (IOException e) {
				final long t1 = System.currentTimeMillis();
				DebugLogger.logError(TAG, "链接(" + macAddress + ")异常耗时-->" + (t1 - t0));
				notifyExceptionCaught(e);
				recycleStreams();
				throw e;
			}
			// A new parser per connection drops partial frames held by the previous one; it exists
			// before the reader starts filling byteQueue.
			frameParser = new FrameParser(byteQueue);
			super.connect();
		}

	}

	@Override
	public void disconnect() {
		// 防止read时长在循环中检测到，停止标志后调用close造成的异常
		if (isConnected()) {
			// super.disconnect clears running before recycleStreams closes the socket, so the read
			// exception this causes in the reader is handled as a deliberate stop.
			super.disconnect();
			recycleStreams();
			notifySessionClosed();
		}
	}

	@Override
	public final boolean isConnected() {
		return socket != null && socket.isConnected();
	}

	private FrameParser frameParser;

	@Override
	public final byte[] read(long timeout) throws IOException {
		// readFailed is set by the reader after a stream error, so reads fail at once instead of
		// waiting out the timeout on a queue nothing fills.
		if (readFailed)
			throw new IOException("read from socket exception!");
		final byte[] bytes = frameParser.readFrame(timeout, MessageCodec.header, MessageCodec.trailer);
		this.notifyMessageReceived(bytes);
		return bytes;
	}


	@Override
	public final void write(byte[] data) throws IOException {
		super.write(data);
		if (outputStream == null)
			throw new IOException("outputStream == null");
		try {
			DebugLogger.logDebug(TAG, "准备发送数据-->" + ByteUtils.toHexString(data));
			outputStream.write(data);
			DebugLogger.logInfo(TAG, "成功发送数据-->" + ByteUtils.toHexString(data));
		} catch (IOException e) {
			notifyExceptionCaught(e);
			throw e;
		}
		this.notifyMessageSent(data);
	}

	@Override
	protected final synchronized void recycleStreams() {
		super.recycleStreams();
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			DebugLogger.logErrorThrowable(TAG, "recycleStream:socket", e);
		} finally {
			socket = null;
			instance = null;
		}

	}

	private BluetoothSocket createSocket(BluetoothDevice device) {
		BluetoothSocket socket = null;
		try {
			// SdkCompat picks one of three routes: a reflective hidden-method call, or the secure
			// or insecure record lookup by SPP_UUID; creation failures are caught and yield null,
			// which openSocket turns into an IOException.
			if (SdkCompat.useReflectionSocket()) {
				try {
					final Method m = device.getClass().getMethod("createInsecureRfcommSocket", int.class);
					socket = (BluetoothSocket) m.invoke(device, 6);
				} catch (SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException
						| InvocationTargetException e) {
					e.printStackTrace();
					return null;
				}
			} else {
				socket = SdkCompat.useSecureRfcomm() ? device.createRfcommSocketToServiceRecord(SPP_UUID)
						: device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			}
			DebugLogger.logInfo(TAG, "Get a BluetoothSocket for a connection, create Rfcomm");
		} catch (Exception e1) {
			DebugLogger.logErrorThrowable(TAG, "create() failed", e1);
		}
		return socket;
	}

	private boolean loggedIn = false;

	@Override
	public synchronized void login() throws SocketException, IOException {
		DebugLogger.logInfo(TAG, "开始login");
		try {
			// Any IOException, including readRaw's timeout after 4000 ms, becomes the same
			// SocketException; loggedIn is set false on a non-matching reply and left unchanged
			// when sending or reading fails.
			sendRaw(OnuFrame.telnetConnect.buildFrame());
			final byte[] bytes = readRaw(4000);
			this.loggedIn = OnuFrame.telnetConnect.matches(bytes);
			if (!loggedIn)
				throw new SocketException("login 失败");
		} catch (IOException e) {
			throw new SocketException("login 失败");
		}
	}

	@Override
	synchronized public void logout() {
		try {
			sendRaw(OnuFrame.telnetDisconnect.buildFrame());
			final byte[] bytes = readRaw(10000);
			// loggedIn stays true only when it was true and the reply does not match
			// telnetDisconnect; failures are logged, not thrown.
			this.loggedIn = loggedIn && !OnuFrame.telnetDisconnect.matches(bytes);
		} catch (IOException e) {
			DebugLogger.logErrorThrowable(TAG, "logout onu 异常", e);
		}
	}

	@Override
	public void sendCommand(String cmd) throws IOException {
		DebugLogger.logInfo(TAG, "发送命令-->" + cmd);
		sendRaw(OnuFrame.cmd.buildFrame(cmd));
	}

	@Override
	public void sendRaw(final byte[] bytes) throws IOException {
		write(bytes);
	}

	@Override
	public String readUntil(long timeout, String... payload) throws IOException {
		if (readFailed)
			throw new IOException("read from socket exception!");
		// Null or empty payload falls back to three default endings; a single empty string returns
		// after the first poll, since every text contains it.
		String[] payload0 = payload == null || payload.length == 0 ? new String[] { "/ #", " > ", "# " } : payload;
		final String response = frameParser.readTextUntil(timeout, MessageCodec.header, MessageCodec.trailer, payload0);
		DebugLogger.logInfo(TAG, "收到命令-->" + response);
		return response;
	}

	@Override
	public byte[] readRaw(final long timeout) throws IOException {
		long t = System.currentTimeMillis();
		// Reads in 1500 ms steps, logging and skipping replies OnuFrame does not know, until one
		// is recognized or timeout passes; a read starting just before the deadline can overrun
		// it, and a readFailed error propagates at once.
		while (System.currentTimeMillis() - t <= timeout) {
			byte[] bytes = read(1500);
			if (OnuFrame.isKnownReply(bytes))
				return bytes;
			else if (bytes != null)
				DebugLogger.logWarn(TAG, "收到一个不关心的回复-->" + ByteUtils.toHexString(bytes));
		}
		throw new IOException("getResponse is timeout");
	}
}
