package com.welrarix.bmdp.common.codec;

/**
 * 编解码失败
 */
public class DecoderException extends Exception {
	private static final long serialVersionUID = 1L;

	public DecoderException(String message) {
		super(message);
	}
}
