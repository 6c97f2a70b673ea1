package com.ralvivan.support.netmanage.bean;

/**
 * 网络管理服务协议中的网络配置
 */
public class InnerStNetCfgInfo {
	private String ip;
	private String netmask;
	private String gateway;
	private String dns1;
	private String dns2;

	public InnerStNetCfgInfo(String ip, String netmask, String gateway, String dns1, String dns2) {
		this.ip = ip;
		this.netmask = netmask;
		this.gateway = gateway;
		this.dns1 = dns1;
		this.dns2 = dns2;
	}

	public String getIp() {
		return ip;
	}

	public String getNetmask() {
		return netmask;
	}

	public String getGateway() {
		return gateway;
	}

	public String getDns1() {
		return dns1;
	}

	public String getDns2() {
		return dns2;
	}
}
