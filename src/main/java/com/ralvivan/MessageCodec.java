/*
 * Frame delimiters shared with the parser, plus helpers that strip a frame's framing and decode
 * its payload as JSON.
 */
package com.ralvivan;

import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.JsonUtils;

import java.io.UnsupportedEncodingException;

public final class MessageCodec {
	public static byte[] header = new byte[] { (byte) 0xDD };
	public static byte[] trailer = new byte[] { (byte) 0xEE, (byte) 0xFF };// 可以配大于2字节

	public static byte[] stripFrame(byte[] data) {
		// Drops the first 8 bytes and the last 4, which with the 2-byte trailer are the checksum
		// and the trailer.
		return ByteUtils.copyOfRange(data, 8, data.length - 4);
	}

	/**
	 * Decodes the JSON payload of a frame into the given type.
	 */
	public static <T> T decodeJson(byte[] data, Class<T> beanCalss) {
		String jsonString = null;
		// UTF-8 is always available on Java, so the catch does not run and fromJson gets the
		// payload text.
		try {
			jsonString = new String(MessageCodec.stripFrame(data), "UTF-8");
			DebugLogger.logDebug("mine", "jsonString-->" + jsonString);
		} catch (UnsupportedEncodingException e) {
			;
		}

		return JsonUtils.fromJson(jsonString, beanCalss);
	}


}
