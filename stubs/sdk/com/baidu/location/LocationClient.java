// Stand-in for the Baidu location SDK: the location client. There is no Baidu service here, so the
// position comes from the system properties "baidu.location.lon", "baidu.location.lat" and
// "baidu.location.addr": when lon and lat are set, start() and requestLocation() report them to every
// registered listener with locType 161 (network fix); when unset, they report locType 62 (no fix).
// Reports are delivered at once, on the calling thread.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final int TYPE_NETWORK_LOCATION = 161;
	private static final int TYPE_CRITERIA_EXCEPTION = 62;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started = false;

	public LocationClient(Context context) {
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public synchronized boolean isStarted() {
		return started;
	}

	public void start() {
		synchronized (this) {
			started = true;
		}
		report();
	}

	public synchronized void stop() {
		started = false;
	}

	/**
	 * Reports the current position. Returns 0 when a report was made, 1 when the client is not
	 * started.
	 */
	public int requestLocation() {
		if (!isStarted()) {
			return 1;
		}
		report();
		return 0;
	}

	private void report() {
		BDLocation location = currentLocation();
		List<BDLocationListener> copy;
		synchronized (this) {
			copy = new ArrayList<BDLocationListener>(listeners);
		}
		for (BDLocationListener listener : copy) {
			listener.onReceiveLocation(location);
		}
	}

	private static BDLocation currentLocation() {
		String lon = System.getProperty("baidu.location.lon");
		String lat = System.getProperty("baidu.location.lat");
		String addr = System.getProperty("baidu.location.addr", "");
		if (lon != null && lat != null) {
			try {
				return new BDLocation(TYPE_NETWORK_LOCATION, Double.parseDouble(lon.trim()),
						Double.parseDouble(lat.trim()), addr);
			} catch (NumberFormatException e) {
				// falls through to "no fix"
			}
		}
		return new BDLocation(TYPE_CRITERIA_EXCEPTION, 0.0, 0.0, null);
	}
}
