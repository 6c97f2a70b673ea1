/*
 * Command channel to the ONU: connect and disconnect report an ErrorNO, and sendCommand returns
 * the text reply within a timeout.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.io.IOException;

public interface OnuConnection {
    OnuConst.ErrorNO connect();

    String sendCommand(String cmd, int timeout, String... params)
            throws InterruptedException, IOException;

    OnuConst.ErrorNO disconnect();

    CommandSession getCommandSession();
}
