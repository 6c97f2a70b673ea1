/*
 * Keeps the Ethernet settings as system properties: the current values under net.nc.* keys, and a
 * recover flag with two DNS entries under persist.lan.* keys. Every string setter writes null as
 * an empty string. applyNetworkConfig clears all of them together.
 */
package com.ralvivan;

import com.ralvivan.support.util.SystemProperties;
import com.ralvivan.support.util.ThreadPoolUtils;

@SuppressWarnings({ "unused" })
public class NetworkConfig {

	// Blanks the five net.nc values and both persisted DNS entries and sets recover_dns to 0. Each
	// of the eight writes is its own Runnable handed to ThreadPoolUtils.runAllAndWait, and they
	// touch separate keys.
	protected static void applyNetworkConfig() {
		ThreadPoolUtils.runAllAndWait(new Runnable() {
			@Override
			public void run() {
				NetworkConfig.setIp("");
			}
		}, new Runnable() {
			@Override
			public void run() {
				NetworkConfig.setNetmask("");
			}
		}, new Runnable() {
			@Override
			public void run() {
				NetworkConfig.setGateway("");
			}
		}, new Runnable() {
			@Override
			public void run() {
				NetworkConfig.setDns1("");
			}
		}, new Runnable() {
			@Override
			public void run() {
				NetworkConfig.setDns2("");
			}
		}, new Runnable() {
			@Override
			public void run() {
				NetworkConfig.setRecoverDns(false);
			}
		}, new Runnable() {
			@Override
			public void run() {
				NetworkConfig.setPersistDns1("");
			}
		}, new Runnable() {
			@Override
			public void run() {
				NetworkConfig.setPersistDns2("");
			}
		});
	}

	static void setIp(String ip) {
		SystemProperties.setProperty("net.nc.ip", emptyIfNull(ip));
	}

	static void setNetmask(String netmask) {
		SystemProperties.setProperty("net.nc.submask", emptyIfNull(netmask));
	}

	static void setGateway(String string) {
		SystemProperties.setProperty("net.nc.gateway", emptyIfNull(string));
	}

	static void setDns1(String string) {
		SystemProperties.setProperty("net.nc.dns1", emptyIfNull(string));
	}

	static void setDns2(String string) {
		SystemProperties.setProperty("net.nc.dns2", emptyIfNull(string));
	}

	// Turns null into an empty string, so setProperty is never given null.
	private static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	static boolean isRecoverDns() {
		// Only the exact string "1" counts as true. Because the constant is on the left of equals,
		// a missing property gives false instead of throwing.
		return "1".equals(SystemProperties.getProperty("persist.lan.recover_dns"));
	}

	static void setRecoverDns(boolean b) {
		SystemProperties.setProperty("persist.lan.recover_dns", b ? "1" : "0");
	}

	static void setPersistDns1(String string) {
		SystemProperties.setProperty("persist.lan.dns1", emptyIfNull(string));
	}

	static void setPersistDns2(String string) {
		SystemProperties.setProperty("persist.lan.dns2", emptyIfNull(string));
	}
}
