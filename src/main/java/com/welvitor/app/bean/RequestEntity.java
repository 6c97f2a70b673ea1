package com.welvitor.app.bean;

/**
 * 请求报文外层：content 为业务参数的 JSON 字符串
 */
public class RequestEntity extends Entity {

	private static final long serialVersionUID = 1L;

	private String content;
	private Long timestamp;
	private String method;
	private String signMethod;
	private String appToken;

	public RequestEntity(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getSignMethod() {
		return signMethod;
	}

	public void setSignMethod(String signMethod) {
		this.signMethod = signMethod;
	}

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}
}
