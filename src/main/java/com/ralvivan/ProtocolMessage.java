/*
 * Protocol message header mapped to JSON by Gson; each field's JSON key comes from its
 * SerializedName annotation, and only the two function codes have getters.
 */
package com.ralvivan;

import com.google.gson.annotations.SerializedName;

/**
 * 通信协议消息格式.
 */
public class ProtocolMessage extends StatusHolder {
	/**
	 * 协议版本号. -1表示不指定.
	 */
	@SerializedName("protocol_version")
	private int protocolVersion = -1;

	/**
	 * 功能码.
	 */
	@SerializedName("function_code")
	private long functionCode;

	/**
	 * 特殊功能码.
	 */
	@SerializedName("functionspecial_code")
	private String functionSpecialCode;

	public long getFunctionCode() {
		return functionCode;
	}

	public String getFunctionSpecialCode() {
		return functionSpecialCode;
	}

}
