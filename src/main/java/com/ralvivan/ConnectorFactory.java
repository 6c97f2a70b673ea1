/*
 * Builds a Connector for the requested type: TELNET gets a TelnetConnector. If construction
 * throws, the message is logged, the stack trace is printed and null is returned, so callers must
 * check the result before use.
 */
package com.ralvivan;

import com.ralvivan.support.util.DebugLogger;

/**
 * 连接生产工厂
 */
public class ConnectorFactory {

    public static enum ConnectorType {
        TELNET
    }

    public static Connector create(ConnectorType type, String host, int port, ConnectionListener listener) {
        Connector connector = null;

        switch (type) {
            case TELNET:
                try {
                    connector = new TelnetConnector(host, port, listener);
                } catch (Exception e) {
                    DebugLogger.logError("FactoryConnector", e.getMessage());
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        return connector;
    }
}
