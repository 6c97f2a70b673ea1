/*
 * Splits bytes from the reader's queue into frames that start with a header and end with a
 * trailer, keeping only frames whose checksum verifies. Bytes after the last complete frame carry
 * over in pendingBytes between calls, and verified frames wait in parsedFrames until readFrame
 * returns them. readTextUntil parses the same way but joins frame payloads into text until an
 * ending string appears.
 */
package com.ralvivan;

import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.ChannelConnector;
import com.ralvivan.support.util.DebugLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class FrameParser {
	private final BlockingQueue<byte[]> inputQueue;
	private BlockingQueue<byte[]> parsedFrames = new LinkedBlockingQueue<byte[]>();
	private byte[] pendingBytes = new byte[0];

	FrameParser(final BlockingQueue<byte[]> inputQueue) {
		this.inputQueue = ChannelConnector.wrap(inputQueue);
	}

	byte[] readFrame(long timeout, byte[] header, byte[] trailer) {
		// Returns the oldest verified frame, which may be left from an earlier call, or null if
		// none arrived in time; each call still polls the queue at least once.
		parseFrames(timeout, header, trailer, 1);
		return parsedFrames.poll();
	}

	private void parseFrames(long timeout, byte[] header, byte[] trailer, final int target) {
		long t = System.currentTimeMillis();
		byte[] rawBytes = pendingBytes;
		byte[] data;
		// A timeout of zero or less means a single poll of up to 200 ms.
		if (timeout < 0)
			timeout = 0;
		DebugLogger.logDebug("FrameParser", "timeout-->" + timeout);
		while (true) {
			try {
				data = inputQueue.poll(200, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			DebugLogger.logVerbose("FrameParser", "收到数据-->" + ByteUtils.toHexString(data));
			if (data != null) {
				if (rawBytes.length != 0)// 如果上一次读取的数据没有用完
					data = FrameUtil.concat(rawBytes, data);
				int sChar;
				int eChar;
				// Example with header DD and trailer EE FF: [AA DD 01 EE FF DD 02] yields frame DD
				// 01 EE FF, kept only if its checksum verifies, then [DD 02] has no trailer and is
				// kept as rawBytes until more bytes arrive.
				while ((sChar = ByteUtils.indexOfBytes(data, header)) != -1) {

					eChar = ByteUtils.indexOfBytes(data, trailer);

					if (eChar == -1) {
						rawBytes = ByteUtils.copyOfRange(data, sChar, data.length);
						break;
					} else if (eChar > sChar) {
						byte[] rawFrame = ByteUtils.copyOfRange(data, sChar, eChar + trailer.length);
						if (FrameUtil.verifyChecksum(rawFrame)) {
							this.parsedFrames.add(rawFrame);
							DebugLogger.logDebug("FrameParser", "得到一个有效数据-->" + ByteUtils.toHexString(rawFrame));
						} else {
							DebugLogger.logWarn("FrameParser", "得到一个无效数据帧-->" + ByteUtils.toHexString(rawFrame));
						}

						data = ByteUtils.copyOfRange(data, eChar + trailer.length, data.length);

						DebugLogger.logVerbose("FrameParser", "解析完第一帧后的数据-->" + ByteUtils.toHexString(data));
						continue;
					} else if (eChar < sChar) {
						data = ByteUtils.copyOfRange(data, sChar, data.length);
						DebugLogger.logVerbose("FrameParser", "扔掉上一帧结尾后的数据-->" + ByteUtils.toHexString(data));
					} else if (eChar == sChar)
						throw new RuntimeException("帧头尾的标识不能相同");
				}
				// Without another header, all remaining bytes are dropped, including any pending
				// prefix.
				if (sChar == -1)
					rawBytes = new byte[0];// 清除本次标志之前的所有字节
			}
			if (timeout == 0)
				break;
			else {
				if (parsedFrames.size() >= target)
					break;
				else if (System.currentTimeMillis() - t >= timeout) {
					DebugLogger.logError("FrameParser", "timeout");
					break;
				}
			}
		}
		// Saved even on timeout or interrupt so a partial frame survives to the next call.
		pendingBytes = rawBytes;
	}

	/**
	 * @return the read string
	 * @param timeout
	 *            in millisecond
	 * @param payload
	 *            a set of strings whose presence in the reply ends the read
	 */
	String readTextUntil(long timeout, byte[] header, byte[] trailer, String... payload) {
		// Unlike parseFrames, it polls for 500 ms at a time and keeps no frames: each verified
		// frame is stripped to its payload and decoded with the platform default charset.
		long t = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		byte[] rawBytes = pendingBytes;
		while (true) {
			byte[] data;
			try {
				data = inputQueue.poll(500, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			DebugLogger.logDebug("FrameParser", "收到数据-->" + ByteUtils.toHexString(data));
			if (data != null) {
				if (rawBytes.length != 0)// 如果上一次读取的数据没有用完
					data = FrameUtil.concat(rawBytes, data);
				int sChar;
				int eChar;
				while ((sChar = ByteUtils.indexOfBytes(data, header)) != -1) {

					eChar = ByteUtils.indexOfBytes(data, trailer);

					if (eChar == -1) {
						rawBytes = ByteUtils.copyOfRange(data, sChar, data.length);
						break;
					} else if (eChar > sChar) {
						byte[] rawFrame = ByteUtils.copyOfRange(data, sChar, eChar + trailer.length);
						if (FrameUtil.verifyChecksum(rawFrame)) {
							String onuack = new String(MessageCodec.stripFrame(rawFrame));
							DebugLogger.logDebug("FrameParser", "得到一个有效数据-->" + onuack);
							sb.append(onuack);
						} else {
							DebugLogger.logWarn("FrameParser", "得到一个无效数据帧-->" + ByteUtils.toHexString(rawFrame));
						}

						data = ByteUtils.copyOfRange(data, eChar + trailer.length, data.length);

						DebugLogger.logVerbose("FrameParser", "解析完第一帧后的数据-->" + ByteUtils.toHexString(data));
						continue;
					} else if (eChar < sChar) {
						data = ByteUtils.copyOfRange(data, sChar, data.length);
						DebugLogger.logVerbose("FrameParser", "扔掉上一帧结尾后的数据-->" + ByteUtils.toHexString(data));
					} else if (eChar == sChar)
						throw new RuntimeException("帧头尾的标识不能相同");
				}
				if (sChar == -1)
					rawBytes = new byte[0];// 清除本次标志之前的所有字节
			}
			// The ending check runs after every poll, even an empty one; with no payload strings
			// only the timeout ends the read, and a timeout of zero or less returns after one
			// poll.
			String signin = sb.toString();
			// 用户如果输入空字符串的payload则代表不做结束符判断，读到什么返回什么
			for (String p : payload) {
				if (signin.contains(p)) {
					pendingBytes = rawBytes;
					return sb.toString();
				}
			}
			if (System.currentTimeMillis() - t >= timeout) {
				DebugLogger.logError("FrameParser", "在规定时间内没有找到结束标志");
				break;
			}
		}
		pendingBytes = rawBytes;
		return sb.toString();
	}

}
