/*
 * Byte helpers for frames: a 16-bit checksum, its check against a frame's trailing bytes,
 * char-to-byte conversion and array concatenation.
 */
package com.ralvivan;

import java.util.Arrays;

public class FrameUtil {

	public static byte[] toBytes(String s) {
		if (s == null)
			return null;
		byte[] ret = new byte[s.length()];
		char[] array = s.toCharArray();
		for (int i = 0; i < array.length; i++) {
			ret[i] = (byte) array[i];
		}
		return ret;
	}

	public static byte[] checksum(byte[] bytes) {
		int sum = 0;
		for (byte b : bytes) {
			sum += FrameUtil.unsigned(b);
		}
		sum %= 65535;

		// Sum of unsigned bytes mod 65535, then XOR 0xFFFF plus 1; e.g. {01, 02} sums to 3, giving
		// 0xFFFC and then 0xFFFD, returned high byte first as {FF, FD}.
		sum ^= 65535;
		sum += 1;

		final byte byte0 = (byte) (sum >> 8);
		final byte byte1 = (byte) sum;
		return new byte[] { byte0, byte1 };
	}

	public static boolean verifyChecksum(byte[] data) {
		boolean ret = false;
		if (data != null) {
			int len = data.length;
			// Expects the two checksum bytes fourth and third from the end, covering all bytes
			// before them; the last two bytes are not checked.
			final byte[] bytes = Arrays.copyOf(data, len - 4);

			final byte[] checksum = FrameUtil.checksum(bytes);

			if (data[len - 4] == checksum[0] && data[len - 3] == checksum[1]) {
				ret = true;
			}
		}
		return ret;
	}

	public static int unsigned(byte b) {
		return b & 0xFF;
	}

	public static byte[] concat(byte[] first, byte[]... more) {
		if (first == null)
			first = new byte[0];
		int newLength = first.length;

		for (byte[] more0 : more) {
			newLength += more0.length;
		}
		byte[] newBytes = Arrays.copyOf(first, newLength);

		int i = first.length;
		for (byte[] more0 : more) {
			System.arraycopy(more0, 0, newBytes, i, more0.length);
			i += more0.length;
		}

		return newBytes;
	}
}
