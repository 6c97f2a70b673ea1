/*
 * Static helpers for byte arrays: spaced uppercase hex rendering, unboxing Byte arrays, copying a
 * range with bounds checks, and finding the first position of a byte sequence. formatHex is
 * toHexString except that it rejects null instead of returning "NULL".
 */
package com.ralvivan.support.util;

public class ByteUtils {
	public static String formatHex(byte... bytes) {
		if (bytes == null) {
			throw new NullPointerException();
		}
		return toHexString(bytes);
	}

	public static byte[] unboxBytes(Byte... copied) {
		byte[] result = new byte[copied.length];
		for (int i = 0; i < result.length; i++) {
			// A null element stops the copy with NullPointerException, and no partial array is
			// returned.
			if (copied[i] == null) {
				throw new NullPointerException();
			}
			result[i] = copied[i];
		}
		return result;
	}

	public static byte[] copyOfRange(byte[] original, int from, int to) {
		// from == to is allowed and yields an empty array. The three checks keep original[from +
		// i] inside bounds.
		if (to < from) {
			throw new IllegalArgumentException();
		}
		if (0 > from) {
			throw new IllegalArgumentException();
		}
		if (to > original.length) {
			throw new IllegalArgumentException();
		}

		byte[] result = new byte[to - from];
		for (int i = 0; i < result.length; i++) {
			result[i] = original[from + i];
		}
		return result;
	}

	/**
	 * 格式化十六进制字符串
	 * <p>
	 * 样式 03 A4 65
	 * </p>
	 * <p>
	 * XX XX XX
	 * </p>
	 * 
	 * @param buffers
	 *            为null时返回 "NULL"
	 */
	public static String toHexString(byte... buffers) {
		String result;
		if (buffers == null) {
			result = "NULL";
		} else {
			char[] HEX_CHAR_TABLE = { "0".charAt(0), "1".charAt(0),
					"2".charAt(0), "3".charAt(0), "4".charAt(0), "5".charAt(0),
					"6".charAt(0), "7".charAt(0), "8".charAt(0), "9".charAt(0),
					"A".charAt(0), "B".charAt(0), "C".charAt(0), "D".charAt(0),
					"E".charAt(0), "F".charAt(0) };
			char spaceChar = " ".charAt(0);
			StringBuilder sb = new StringBuilder(buffers.length * 4);
			sb.append(spaceChar);
			for (byte b : buffers) {
				// The mask drops sign extension. Byte 0xA4 is -92, so >> 4 gives -6, & 0x0f gives
				// 10, and the table gives 'A'.
				sb.append(HEX_CHAR_TABLE[(b >> 4) & 0x0f]);
				sb.append(HEX_CHAR_TABLE[b & 0x0f]);
				sb.append(spaceChar);
			}
			// Trimming removes the leading and trailing spaces, so {0x03, 0xA4} gives "03 A4" and
			// an empty array gives an empty string.
			result = sb.toString().trim();
		}
		return result;
	}

	public static int indexOfBytes(byte[] data, byte[] sub) {
		if (data == null || sub == null) {
			throw new NullPointerException();
		}
		if (sub.length == 0) {
			throw new IllegalArgumentException();
		}
		int resultIndex = -1;
		// x is the length left from i, so the scan stops once fewer than sub.length bytes remain
		// and data[i + j] stays in range. For data {1,2,3} and sub {2,3} it returns 1.
		for (int i = 0, x = data.length; x >= sub.length; i++, x--) {
			if (data[i] == sub[0]) {
				for (int j = 0; j < sub.length; j++) {
					if (data[i + j] != sub[j]) {
						break;
					}
					if (j == sub.length - 1) {
						resultIndex = i;
					}
				}
				if (resultIndex != -1) {
					break;
				}
			}
		}
		return resultIndex;
	}
}
