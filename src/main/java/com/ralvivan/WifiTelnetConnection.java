/*
 * Telnet connection that runs over Wi-Fi. openSocket() builds the telnet client and then joins the
 * configured network, failing if the join fails. disconnect() closes the telnet side, clears the
 * flag, removes saved network configurations for the SSID, and reports the session closed.
 */
package com.ralvivan;

import android.content.Context;

import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.WifiHelper;

import java.io.IOException;

public final class WifiTelnetConnection extends TelnetConnection {
    private boolean connected = false;

    private final Context context;
    private final String ssid;
    private final String password;

    /**
     * Private, so instances are made only through create().
     */
    private WifiTelnetConnection(Context context, String ssid, String password) {
        this.context = context;
        this.ssid = ssid;
        this.password = password;
    }

    public static WifiTelnetConnection create(Context context, String ssid,
                                              String password) {
        return new WifiTelnetConnection(context, ssid, password);
    }

    @Override
    public void openSocket() throws IOException {
        // The telnet client is built before the join, so it exists even when the join then fails.
        super.openSocket();
        connected = WifiHelper.connectWifi(context, ssid, password);
        if (!connected) {
            // Unchecked exception, and its message carries the SSID only.
            throw new IllegalStateException("(SSID:" + ssid + ")连接失败");
        }
    }

    @Override
    public synchronized void disconnect() {
        super.disconnect();
        // Cleared before the saved configurations are removed, so isConnected() is already false
        // during that step.
        connected = false;
        DebugLogger.logError("TODO", "关闭Wifi");
        // Removes configurations stored under the ssid passed to create().
        WifiHelper.removeWifiConfigs(context, ssid);
        notifySessionClosed();
    }

    @Override
    public boolean isConnected() {
        // Reflects the result of the last join attempt, cleared on disconnect.
        return connected;
    }
}
