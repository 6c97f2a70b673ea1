/*
 * Brings an ONU link up. init powers the unit, opens the transport socket if needed and creates a
 * TelnetOnuSession; when a PON type is requested it makes sure the device runs that type, then
 * optionally restores configuration. The listener registered on the transport in the constructor
 * logs session events. On idle it sends heartbeats through the device manager and reports failures
 * to the OnuStateListener. connection and device are shared by init, the listener and close, and
 * getDevice throws until init has created a connection.
 */
package com.ralvivan;

import android.content.Context;

import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.util.ChannelConnector;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.FileFinder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class OnuControlImpl implements OnuControl {
    private CommandTransport transport;
    private Context context;
    private OnuConnection connection;
    private PlatformFactory.PowerControl powerControl;
    private final String tag = getClass().getName();
    private ONUHelper.OnuStateListener stateListener;
    private boolean heartbeatEnabled = true;
    private OnuManager device;

    public OnuControlImpl(Context context, PlatformFactory.PowerControl power, CommandTransport transport) {
        this.context = context;
        this.powerControl = ChannelConnector.checkNotNull(power);
        this.transport = ChannelConnector.checkNotNull(transport);
        this.transport.addListener(sessionListener);

    }

    @Override
    public OnuConst.ErrorNO init(OnuConst.PonType ponType, boolean restoreConfig,
                                 AreaCodeInfo areaCodeInfo) {
        // A null PON type means connect only: no config restore, no heartbeats, and init returns
        // right after the first successful connect.
        boolean auto = restoreConfig;
        if (ponType == null) {
            auto = false;
        }
        heartbeatEnabled = true;
        if (ponType == null) {
            heartbeatEnabled = false;
        } else if (ApiInfo.isPlatformCompatible()) {
            setPonType(ponType);
        }
        DebugLogger.logDebug(tag, "ControlImpl init");
        OnuStatus.getInstance().setRunning(false);

        // Power-on is attempted only if the unit is not already on. If it fails, init returns
        // FAIL_POWER_ON_ERROR before any channel is touched.
        if (!powerControl.isPowerOn() && !powerControl.powerOn()) {
            return OnuConst.ErrorNO.FAIL_POWER_ON_ERROR;
        }
        if (connection != null) {
            connection.disconnect();
        }
        // If the socket cannot be opened, the unit is powered off and the transport disconnected,
        // so a failed init does not leave the ONU powered.
        if (!transport.isConnected() && !connectTransport()) {
            powerControl.powerOff();
            transport.disconnect();
            return OnuConst.ErrorNO.FAIL_CHANNEL_ERROR;
        }
        connection = new TelnetOnuSession(context, sessionListener, transport, powerControl);
        // Two connect attempts. The first may find the device on the wrong PON type, switch it and
        // disconnect; the second reconnects after the switch and breaks with count 0. If both
        // attempts end in a switch, the loop exits with count at -1 and init reports
        // FAIL_INIT_TIMEOUT.
        int count = 2;
        while (count-- > 0) {
            OnuConst.ErrorNO result = connection.connect();
            if (result == OnuConst.ErrorNO.SUCCESS) {
                // Refreshes the cached device from the new session, since restoreConfig and the
                // heartbeat in the listener use this field.
                device = getDevice();
                if (ponType == null) {
                    return OnuConst.ErrorNO.SUCCESS;
                }
                // queryPonType falls back to GPON when the query throws, so a failed query is
                // taken as a match for a GPON request.
                OnuConst.PonType type = queryPonType();
                if (ponType == type) {
                    resetSession();
                    break;
                }
                try {
                    // The session is dropped whatever setPonType returns. False aborts with
                    // FAIL_SET_PON_TYPE; true lets the loop reconnect.
                    boolean doRestart = device.setPonType(ponType);
                    connection.disconnect();
                    if (!doRestart) {
                        return OnuConst.ErrorNO.FAIL_SET_PON_TYPE;
                    }
                } catch (IOException e) {
                    DebugLogger.logExceptionTrace(tag, e);
                    return OnuConst.ErrorNO.FAIL_SET_PON_TYPE;
                } catch (InterruptedException e) {
                    DebugLogger.logExceptionTrace(tag, e);
                    return OnuConst.ErrorNO.FAIL_SET_PON_TYPE;
                }
            } else {
                // Any connect failure is returned as it is, without a retry.
                return result;
            }
        }
        if (count < 0) {
            DebugLogger.logError(tag, "FAIL_INIT_TIMEOUT");
            return OnuConst.ErrorNO.FAIL_INIT_TIMEOUT;
        }

        // Config restore runs only when it was requested and a PON type was given. Any exception
        // from the device maps to FAIL_RESTORE_CONFIG.
        if (auto && !restoreConfig(areaCodeInfo)) {
            DebugLogger.logError(tag, "FAIL_RESTORE_CONFIG");
            return OnuConst.ErrorNO.FAIL_RESTORE_CONFIG;
        }
        return OnuConst.ErrorNO.SUCCESS;
    }

    private void resetSession() {

    }

    private boolean restoreConfig(AreaCodeInfo areaCodeInfo) {
        try {
            device.restoreConfig(areaCodeInfo);
        } catch (Exception e) {
            DebugLogger.logExceptionTrace(tag, e);
            return false;
        }
        return true;
    }


    private void clearState() {
    }


    /**
     * Always returns true. It drops the session and unregisters the listener added in the
     * constructor, so this instance gets no further session events. It does not itself call
     * powerOff or disconnect the transport.
     */
    @Override
    public synchronized boolean close() {
        boolean result = true;
        clearState();
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
        transport.removeListener(sessionListener);
        return result;
    }


    @Override
    public void setStateListener(ONUHelper.OnuStateListener stateListener) {
        this.stateListener = stateListener;
    }


    /**
     * Reads through the current connection on each call, so after init it reflects the latest
     * session; before any init, or after close, it throws.
     */
    @Override
    public OnuManager getDevice() {
        if (connection == null) {
            throw new IllegalStateException("Session is not created,PLS init first.");
        }
        return connection.getCommandSession().getDevice();
    }

    private boolean connectTransport() {
        boolean result = false;
        try {
            transport.openSocket();
            result = true;
        } catch (IOException e) {
        }
        return result;
    }

    private OnuConst.PonType queryPonType() {
        OnuConst.PonType ponType = OnuConst.PonType.GPON;
        try {
            ponType = device.getPonType();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ponType;
    }

    /**
     * Any exception, not only I/O, counts as a failed heartbeat, so the retry loop keeps going.
     */
    private boolean sendHeartbeat() {
        boolean result = false;
        try {
            result = device.sendHeartbeat();
        } catch (Exception e) {
            DebugLogger.logErrorThrowable(tag, "sendHeart: ", e);
        }
        return result;
    }

    private SessionListener sessionListener = new SessionListener() {
        @Override
        public void onSessionCreated() {
            DebugLogger.logDebug(tag, "sessionCreated: ");
        }

        @Override
        public void onSessionOpened() {
            DebugLogger.logDebug(tag, "sessionOpened: ");
        }

        @Override
        public void onSessionClosed() {
            DebugLogger.logDebug(tag, "sessionClosed: ");
        }

        @Override
        public void onSessionDestroyed() {
            // Idle heartbeats run only when init was given a PON type. Two failed attempts in a
            // row raise onExceptionCaught, which forwards the error to the state listener if one
            // is set.
            if (heartbeatEnabled) {
                DebugLogger.logDebug(tag, "sessionIdle: ");
                int count = 2;
                if (device != null) {
                    // retry the heartbeat until it succeeds or the attempts run out
                    for (; count > 0 && !sendHeartbeat(); count--) {
                    }
                    if (count <= 0) {
                        sessionListener.onExceptionCaught(new Exception("心跳失败"));
                    }
                }
            }

        }

        @Override
        public void onExceptionCaught(Exception ex) {
            DebugLogger.logErrorThrowable(tag, "exceptionCaught: ", ex);
            if (stateListener != null) {
                stateListener.onOnuConnectionError(ex);
            }
        }

        @Override
        public void onMessageReceived(Object message) {
            DebugLogger.logDebug(tag, "messageReceived: " + message);
        }

        @Override
        public void onMessageSent(Object message) {
            DebugLogger.logDebug(tag, "messageSent: " + message);
        }
    };

    /**
     * Only EPON and GPON are accepted; any other value throws before any file is touched. The file
     * FileFinder returns for the pattern in sys_back is copied over upgrade.bin. If none is found
     * nothing is written, and a copy failure is only logged.
     */
    private void setPonType(OnuConst.PonType ponType) {
        String target;
        switch (ponType) {
            case EPON:
                target = "epon";
                break;
            case GPON:
                target = "gpon";
                break;
            default:
                throw new IllegalArgumentException("竟然不知道启动谁，打二十棍:ponType-->" + ponType);

        }
        String fileDir = OnuConfigDatabaseHelper.DATA2 + "/onu_sys/";
        File srcFile = FileFinder.findFile(fileDir + "sys_back/", ".*" + target + ".*");
        File destFile = new File(fileDir + "upgrade.bin");
        if (srcFile != null) {
            try {
                copyFile(srcFile, destFile);
            } catch (IOException e) {
                DebugLogger.logError("mine", "复制系统文件失败:src-->" + srcFile.toString()
                        + "\ndest-->" + destFile);
            }
        }
    }

    /**
     * Overwrites destFile in 5 KB chunks. Both streams are closed in finally whether or not the
     * copy completes.
     */
    private static void copyFile(File srcFile, File destFile)
            throws IOException {
        BufferedInputStream inBuf = null;
        BufferedOutputStream outBuf = null;
        try {
            inBuf = new BufferedInputStream(new FileInputStream(srcFile));
            outBuf = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] bufArray = new byte[5 * 1024];
            int leng;
            while ((leng = inBuf.read(bufArray)) != -1) {
                outBuf.write(bufArray, 0, leng);
            }
            outBuf.flush();
        } finally {
            if (inBuf != null) {
                inBuf.close();
            }
            if (outBuf != null) {
                outBuf.close();
            }
        }
    }

}
