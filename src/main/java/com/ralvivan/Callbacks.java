/*
 * Declares a nested listener interface whose onStatus callback returns a boolean.
 */
package com.ralvivan;

public interface Callbacks {
    interface StatusListener {
        boolean onStatus(int what, int arg1, int arg2, int totalCount, int sessionWaitQueueCount, boolean isCheckOnline);
    }
}
