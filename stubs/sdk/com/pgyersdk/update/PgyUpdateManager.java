// Stand-in for the Pgyer (pgyer.com) update SDK: the update check. There is no update service to
// ask, so register() always answers "no update" (listener.onNoUpdateAvailable()), posted to the main
// thread the way the real check answers later; unregister() drops an answer not yet delivered.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {

	private static Handler handler;
	private static Runnable pending;

	public static synchronized void register(Activity activity, final UpdateManagerListener listener) {
		unregister();
		handler = new Handler(Looper.getMainLooper());
		pending = new Runnable() {
			public void run() {
				synchronized (PgyUpdateManager.class) {
					pending = null;
				}
				listener.onNoUpdateAvailable();
			}
		};
		handler.post(pending);
	}

	public static synchronized void unregister() {
		if (handler != null && pending != null) {
			handler.removeCallbacks(pending);
		}
		pending = null;
	}
}
