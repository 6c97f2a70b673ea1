/*
 * Picks one channel implementation from a chipset type string and caches it for the process.
 * Subclasses supply connect(), interact() and close().
 */
package com.ralvivan;

import java.io.IOException;
import java.util.List;

public abstract class ModemChannel {
    private static ModemChannel instance = null;
    /**
     * 1024 * 1024 = 1048576 bytes, used as the telnet receive buffer size by a subclass.
     */
    protected final int bufferSize = 1024 * 1024;

    /**
     * The first successful choice sticks, and later calls ignore hostType. An unmatched type
     * leaves instance null, so a later call can still choose. A null hostType throws
     * NullPointerException.
     */
    public static ModemChannel forType(String hostType) {
        if (instance == null) {
            if (hostType.equals("Broadcom") || hostType.equals("Broadcom_VD")) {
                instance = TelnetModemChannel.getInstance();
            } else if (hostType.equals("Conexant")) {
                instance = ModemSocket.getInstance();
            }
        }
        return instance;
    }

    public abstract List<String> interact(String command, int waitTime)
            throws InterruptedException, IOException;

    public abstract boolean connect() throws InterruptedException;

    public abstract void close();
}
