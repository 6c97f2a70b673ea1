package com.ralvivan.support.onu.bean;

import com.ralvivan.OnuState;

import java.util.ArrayList;

/**
 * Settings applied to an ONU in one go (StOnuInspect.startZeroConfig / init): PON type, GPON SN
 * (pppoeAccount / pppoeVlan), EPON MAC, WAN list, TR-069 network values, LOID, and the two values
 * handed to the registration step (lanIp / lanMask).
 */
public class BeanOnuConfig {
	public OnuState.PonType ponType;
	public String mac;
	public String pppoeAccount;
	public String pppoeVlan;
	public String loid;
	public String loidPassword;
	public String lanIp;
	public String lanMask;
	public Network network = new Network();
	private ArrayList<BeanOnuWanInstance> wanList = new ArrayList<BeanOnuWanInstance>();

	public ArrayList<BeanOnuWanInstance> getWanList() {
		return wanList;
	}

	/** Values BaseOnuCmdUtil.applyConfig passes to setTr069OuiAndSn and setAcsInfo. */
	public static class Network {
		public String dnsServer0;
		public String dnsServer1;
		public String ip;
		public String subnet;
		public String gateway;
		public String dns0;
		public String dns1;
	}
}
