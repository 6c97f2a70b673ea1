// Stand-in for the Welvitor push-notification client library (com.welvitor.pn.client), which no
// registry serves. The app only constructs a ServiceManager (MainActivity) and never starts it, so
// the constructor does nothing.
package com.welvitor.pn.client;

import android.content.Context;

public class ServiceManager {

	public ServiceManager(Context context) {
	}
}
