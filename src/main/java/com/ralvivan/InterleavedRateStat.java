/*
 * Splits the line's upstream and downstream rates into an interleaved-channel row and a
 * fast-channel row, each a map of phy_name, phy_up and phy_down. load must run before toFastMap or
 * toInterleavedMap: it stores the parsed map and, by the "Channel" value, copies "Upstream rate"
 * and "Downstream rate" into one pair of fields while setting the other pair to "0 Kbps". The
 * zero-map builders ignore this state and always give "0".
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络速度.
 */
class InterleavedRateStat{
	String interleavedRateName = "NameVl_InterleavedRate";
	String fastRateName = "NameVl_FastChannelRate";
	String phyUpKey = "phy_up";
	String phyDownKey = "phy_down";
	String phyNameKey = "phy_name";

	
	Map<String, Object> data;
	String interleavedUp;
	String interleavedDown;

	String fastUp;
	String fastDown;

	/**
	 * "INTR" or "INTERLEAVED" selects the interleaved pair; any other value, including the "0"
	 * returned for a missing Channel, selects the fast pair. Example: Channel "FAST" with rates
	 * "1024 Kbps" and "8192 Kbps" gives fast 1024/8192 and interleaved "0 Kbps" both ways.
	 */
	public void load(Map<String, Object> h) {

		data = h;
		resetRates();
		String channel = (String) getValue("Channel");
		if ("INTR".equals(channel) || "INTERLEAVED".equals(channel)) {
			fillInterleaved();
		} else {
			fillFast();
		}
	}

	public void resetRates() {
		interleavedUp = "0";
		interleavedDown = "0";
		fastUp = "0";
		fastDown = "0";
	}
	


	public HashMap<String, Object> toFastZeroMap() {
		HashMap<String, Object> HashMap = new HashMap<String, Object>();

		HashMap.put(InterleavedRateStat.this.phyNameKey, InterleavedRateStat.this.fastRateName);
		HashMap.put(InterleavedRateStat.this.phyUpKey, "0");
		HashMap.put(InterleavedRateStat.this.phyDownKey, "0");
		return HashMap;
	}

	public HashMap<String, Object> toInterleavedZeroMap() {
		HashMap<String, Object> HashMap = new HashMap<String, Object>();

		HashMap.put(InterleavedRateStat.this.phyNameKey, InterleavedRateStat.this.interleavedRateName);
		HashMap.put(InterleavedRateStat.this.phyUpKey, "0");
		HashMap.put(InterleavedRateStat.this.phyDownKey, "0");
		return HashMap;
	}

	public HashMap<String, Object> toFastMap() {
		HashMap<String, Object> HashMap = new HashMap<String, Object>();

		HashMap.put(InterleavedRateStat.this.phyNameKey, InterleavedRateStat.this.fastRateName);
		HashMap.put(InterleavedRateStat.this.phyUpKey, fastUp);
		HashMap.put(InterleavedRateStat.this.phyDownKey, fastDown);
		return HashMap;
	}

	public HashMap<String, Object> toInterleavedMap() {
		HashMap<String, Object> HashMap = new HashMap<String, Object>();

		HashMap.put(InterleavedRateStat.this.phyNameKey, InterleavedRateStat.this.interleavedRateName);
		HashMap.put(InterleavedRateStat.this.phyUpKey, interleavedUp);
		HashMap.put(InterleavedRateStat.this.phyDownKey, interleavedDown);
		return HashMap;
	}

	protected void fillInterleaved() {
		interleavedUp = (String) getValue("Upstream rate");
		interleavedDown = (String) getValue("Downstream rate");

		fastUp = "0 Kbps";
		fastDown = "0 Kbps";
	}

	protected void fillFast() {
		fastUp = (String) getValue("Upstream rate");
		fastDown = (String) getValue("Downstream rate");

		interleavedUp = "0 Kbps";
		interleavedDown = "0 Kbps";
	}

	/**
	 * A missing map or key gives "0"; the fill methods cast the result to String.
	 */
	public Object getValue(String key) {
		if (null == data)
			return "0";
		if (data.containsKey(key))
			return data.get(key);

		return "0";
	}
}
