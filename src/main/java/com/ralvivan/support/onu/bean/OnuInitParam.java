package com.ralvivan.support.onu.bean;

import com.ralvivan.ProductSdk;

/**
 * What OnuInspector.startUpgrade hands to OnuManager2.startInit.
 */
public class OnuInitParam {
	public BeanOnuConfig config;
	/** Seconds allowed for the ONU to answer its telnet login. */
	public int timeout;
	public String dataDir;
	public String upgradeFile;
	/** Login attempts; -1 keeps trying until the timeout. */
	public int retryCount;
	public boolean force;
	public boolean zeroConfig;
	public ProductSdk.OnuPinCount pinCount;
	public String ipAddress;
	public String netMask;
	public String dnsAddress;
}
