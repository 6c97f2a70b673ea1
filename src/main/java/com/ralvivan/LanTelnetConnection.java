/*
 * Brings up the network card with fixed static IP, netmask, gateway and two DNS values before
 * opening the telnet socket. If that setup fails, the platform is reinitialised and an exception
 * is thrown, so super.openSocket() runs only after a successful setup. isConnected() is true only
 * while the card is powered and its current settings equal those same five values. disconnect()
 * closes the telnet side first, then reinitialises the platform if powered, then reports the
 * session closed.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.openapi.StNetMnger;
import com.ralvivan.support.util.DebugLogger;

import java.io.IOException;

public final class LanTelnetConnection extends TelnetConnection {

    @Override
    public void openSocket() throws IOException {
        try {
            // These five values must stay identical to the ones compared in isConnected(), or a
            // successful setup will still read as not connected.
            EthernetSupport.ConfigResult result = EthernetSupport.configureIp(
                    "192.168.2.2", "255.255.255.0",
                    "192.168.2.1", "192.168.2.1",
                    "114.114.114.114");
            // A non-Success result ends in an unchecked IllegalStateException, not IOException, so
            // callers that catch only IOException will not see it.
            if (result != EthernetSupport.ConfigResult.Success) {
                EthernetSupport.initPlatform();
                throw new IllegalStateException("网卡开启失败");
            }
        } catch (CardException e) {
            // Both failure paths reinitialise the platform before throwing.
            EthernetSupport.initPlatform();
            throw new IOException("Lan set up error!");
        }
        super.openSocket();
    }

    @Override
    public synchronized void disconnect() {
        super.disconnect();
        // Reinitialisation is skipped when the card is unpowered, but notifySessionClosed() still
        // runs.
        if (ProductSdk.getInstance().isPowered()) {
            EthernetSupport.initPlatform();
        }
        notifySessionClosed();
    }

    @Override
    public boolean isConnected() {
        boolean isConnected = false;
        boolean isPowerOn = ProductSdk.getInstance().isPowered();
        DebugLogger.logInfo("lanconn", "netcard power-->" + isPowerOn);
        if (isPowerOn) {
            StNetCfgInfo info = StNetMnger.getNCardProp();
            // Comparing from the literal side makes a null getter result count as a mismatch
            // instead of throwing.
            boolean bIp = "192.168.2.2".equals(info.getIP());
            boolean bMask = "255.255.255.0".equals(info.getNetmask());
            boolean bGateway = "192.168.2.1".equals(info.getGateway());
            boolean bDns1 = "192.168.2.1".equals(info.getDNS1());
            boolean bDns2 = "114.114.114.114".equals(info.getDNS2());
            DebugLogger.logInfo("lanconn", "bIp->" + bIp
                    + "\n" + "bMask->" + bMask
                    + "\n" + "bGateway->" + bGateway
                    + "\n" + "bDns1->" + bDns1
                    + "\n" + "bDns2->" + bDns2);

            isConnected = (bIp && bMask && bGateway && bDns1 && bDns2);
        }

        return isConnected;
    }
}
