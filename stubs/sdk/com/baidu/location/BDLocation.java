// Stand-in for the Baidu location SDK: one position report. Only the members the app calls.
// locType 61 (GPS fix) and 161 (network fix) mean the position is valid; 62 means no fix.
package com.baidu.location;

public class BDLocation {

	private int locType;
	private double longitude;
	private double latitude;
	private String addrStr;

	public BDLocation(int locType, double longitude, double latitude, String addrStr) {
		this.locType = locType;
		this.longitude = longitude;
		this.latitude = latitude;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
