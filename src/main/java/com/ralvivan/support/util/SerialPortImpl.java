package com.ralvivan.support.util;

/**
 * 串口参数定义
 */
public final class SerialPortImpl {
	private SerialPortImpl() {
	}

	public static final class TermiosHelper {
		private TermiosHelper() {
		}

		/** 数据位 */
		public enum CSize {
			CS5, CS6, CS7, CS8
		}

		/** 校验位 */
		public enum Parity {
			None, Odd, Even
		}

		/** 停止位 */
		public enum StopBits {
			One, Two
		}
	}
}
