package com.welrarix.bmdp.common.codec;

/**
 * 编解码失败
 */
public class EncoderException extends Exception {
	private static final long serialVersionUID = 1L;

	public EncoderException(String message) {
		super(message);
	}
}
