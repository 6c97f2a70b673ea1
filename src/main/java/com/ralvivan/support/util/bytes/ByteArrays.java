package com.ralvivan.support.util.bytes;

import com.ralvivan.support.util.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * byte[] 与 List&lt;Byte&gt; 之间的转换、查找、截取和校验
 */
public final class ByteArrays {
	private ByteArrays() {
	}

	public static List<Byte> toByteList(byte[] data) {
		List<Byte> list = new ArrayList<Byte>(data.length);
		for (byte b : data) {
			list.add(b);
		}
		return list;
	}

	public static byte[] toByteArray(List<Byte> list) {
		return ByteUtils.unboxBytes(list.toArray(new Byte[list.size()]));
	}

	/**
	 * @return sub 在 data 中首次出现的位置，没有时为 -1
	 */
	public static int indexOf(byte[] data, byte[] sub) {
		return ByteUtils.indexOfBytes(data, sub);
	}

	/**
	 * [from, to) 区间的副本
	 */
	public static byte[] subArray(byte[] data, int from, int to) {
		return ByteUtils.copyOfRange(data, from, to);
	}

	/**
	 * list 的 [from, to) 区间
	 */
	public static byte[] copyOfRange(List<Byte> list, int from, int to) {
		return toByteArray(list.subList(from, to));
	}

	public static boolean bytesEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	/**
	 * 各字节（无符号）之和
	 */
	public static int checksum(byte[] data) {
		int sum = 0;
		for (byte b : data) {
			sum += b & 0xff;
		}
		return sum;
	}

	/**
	 * value 的低 length 个字节，低位在前（与帧里的类型、长度字段同序）
	 */
	public static byte[] toFixedBytes(int value, int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			bytes[i] = (byte) (value >> (i * 8));
		}
		return bytes;
	}
}
