/*
 * Drives one ONU on one of three platforms. A Pda reaches the ONU over LAN telnet. Box113 carries
 * both box frames and ONU commands over one Bluetooth transport. Box116 uses Bluetooth for box
 * frames and then reaches the ONU over telnet on the box's own Wi-Fi access point. getInstance
 * builds one shared instance, creating the OnuControlImpl at once except on Box116. Callers power
 * on, call createChannel, then init, and only then use getConfigure; destroy and destroyChannel
 * tear this down. On Box116, powerOn also starts a repeating main-thread power-on every 240
 * seconds until powerOff.
 */
package com.ralvivan.support.openapi.onu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvivan.CommandTransport;
import com.ralvivan.BluetoothTransport;
import com.ralvivan.LanTelnetConnection;
import com.ralvivan.MessageCodec;
import com.ralvivan.OnuControl;
import com.ralvivan.OnuControlImpl;
import com.ralvivan.OnuFrame;
import com.ralvivan.OnuManager;
import com.ralvivan.PlatformFactory;
import com.ralvivan.Transport;
import com.ralvivan.WifiTelnetConnection;
import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.util.ChannelConnector;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.DevicePowerManager;
import com.ralvivan.support.util.JsonUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 操作须知：
 * 1.{@link #createChannel()}创建管道
 * 2.{@link #init(OnuConst.PonType)}初始化ONU，只有在初始化之后{@link IConfigure}才可以进行参数下发
 * 3.{@link #destroy()}销毁ONU，释放一切资源
 */

public final class ONUHelper {
    private static final String TAG = "ONUHelper";
    /**
     * Shared instance; only destroyChannel sets it back to null, so a later getInstance builds a
     * fresh one.
     */
    private static ONUHelper onuHelper;
    private Transport channelScm;
    /**
     * On Box113 this is the same object as channelScm; on Box116 it stays unset until init creates
     * the Wi-Fi telnet connection.
     */
    private CommandTransport channelTelnet;
    /**
     * Remembers whether channelScm was already connected when createChannel ran, so destroyChannel
     * leaves a link it did not open still connected.
     */
    private boolean isChannelScmAlreadyConnected = false;
    /**
     * Built in the constructor for Box113 and Pda but only in init for Box116, so before then
     * setONUStateListener and getConfigure throw there.
     */
    private OnuControl control;
    private ONUHelper.Platform platform = ONUHelper.Platform.Pda;
    private Context mContext;
    private Handler handler;
    /**
     * Set from args[0] on the Bluetooth platforms and cleared on Pda.
     */
    private static String lastConnectedBTMac;

    public static synchronized ONUHelper getInstance(Context context) {
        return getInstance(context, Platform.Pda);
    }


    /**
     * The first call fixes the platform and arguments; while an instance exists, later calls
     * return it and ignore the new platform and args. Box113 and Box116 need the Bluetooth MAC in
     * args[0], or the constructor throws ArrayIndexOutOfBoundsException.
     */
    public static synchronized ONUHelper getInstance(Context context, ONUHelper.Platform platform, String... args) {
        if (onuHelper != null) {
            return onuHelper;
        }

        onuHelper = new ONUHelper(context, platform, args);
        return onuHelper;
    }

    // Heartbeat: powers the box on again and reschedules itself
    private Runnable powerOnRunnable = new Runnable() {
        @Override
        public void run() {
            PlatformFactory.create(platform, channelScm).powerOn();
            DebugLogger.logInfo(TAG, "power on");
            startScmHeartbeat();
        }
    };

    private ONUHelper(Context context, ONUHelper.Platform platform, String... args) {
        this.platform = platform;
        this.mContext = context;
        switch (platform) {
            case Box113:
                lastConnectedBTMac = args[0];
                channelScm = BluetoothTransport.getInstance(lastConnectedBTMac);
                // Box113 sends ONU commands over the Bluetooth transport itself, so this cast
                // needs that transport to also implement CommandTransport.
                channelTelnet = (CommandTransport) channelScm;
                control = new OnuControlImpl(context, PlatformFactory.create(platform, channelScm), channelTelnet);
                break;
            case Pda:
                lastConnectedBTMac = null;
                // Throws before any transport is created when ApiInfo reports an incompatible
                // platform.
                if (!ApiInfo.isPlatformCompatible()) {
                    throw new RuntimeException("检查到非信通PDA平台运行");
                }
                channelScm = null;
                channelTelnet = new LanTelnetConnection();
                control = new OnuControlImpl(context, PlatformFactory.create(platform, channelScm), channelTelnet);
                break;
            // channelTelnet and control stay unset here; init creates both after the box reports
            // its AP credentials.
            case Box116:
                lastConnectedBTMac = args[0];
                channelScm = BluetoothTransport.getInstance(lastConnectedBTMac);
                break;
            default:
                throw new IllegalStateException("不支持的平台");
        }
    }

    public void setONUStateListener(ONUHelper.OnuStateListener stateListener) {
        if (control != null) {
            control.setStateListener(stateListener);
        } else {
            throw new IllegalStateException("ONUHelper未初始化");
        }
    }

    /**
     * Acquires DevicePowerManager before powering on; powerOff releases it, so the two calls
     * should be paired.
     */
    public boolean powerOn() {
        DevicePowerManager.getInstance().acquire(mContext);
        boolean result = PlatformFactory.create(platform, channelScm).powerOn();
        if (platform == Platform.Box116) {
            // The Handler is created lazily on the main looper, so heartbeat runs execute on the
            // main thread.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Removing any pending run before posting keeps a single heartbeat queued even when
            // powerOn is called repeatedly.
            stopScmHeartbeat();
            startScmHeartbeat();
        }
        return result;
    }

    public boolean powerOff() {
        boolean result = PlatformFactory.create(platform, channelScm).powerOff();
        DevicePowerManager.getInstance().release();
        if (platform == Platform.Box116) {
            stopScmHeartbeat();
        }
        return result;
    }

    /**
     * Same acquire/release pairing as powerOn and powerOff, but without the Box116 heartbeat.
     */
    public boolean powerOnST113Simulate() {
        DevicePowerManager.getInstance().acquire(mContext);
        return PlatformFactory.create(platform, channelScm).powerOnSimulate();
    }

    public boolean powerOffST113Simulate() {
        boolean result = PlatformFactory.create(platform, channelScm).powerOffSimulate();
        DevicePowerManager.getInstance().release();
        return result;
    }

    public boolean isPowerOn() {
        return PlatformFactory.create(platform, channelScm).isPowerOn();
    }

    public boolean createChannel() {
        DebugLogger.logDebug("mine", "createChannel");
        switch (platform) {
            case Box113:
                channelScm = ChannelConnector.checkNotNull(channelScm);
                // Records the prior connection state; if the link is already connected, the method
                // returns true without reopening it.
                isChannelScmAlreadyConnected = channelScm.isConnected();
                if (isChannelScmAlreadyConnected) {
                    return true;
                }
                try {
                    channelScm.openSocket();
                    channelScm.connect();
                    return true;
                } catch (IOException e) {
                    DebugLogger.logErrorThrowable(TAG, "createChannel: ", e);
                }
                return false;
            // Only the Bluetooth link is opened here; the telnet link over the box's AP is opened
            // later in init.
            case Box116:
                channelScm = ChannelConnector.checkNotNull(channelScm);
                isChannelScmAlreadyConnected = channelScm.isConnected();
                try {
                    if (!isChannelScmAlreadyConnected) {
                        channelScm.openSocket();
                        channelScm.connect();
                    }
                    return true;
                } catch (IOException e) {
                    DebugLogger.logErrorThrowable(TAG, "createChannel: ", e);
                }
                return false;
            case Pda:
                channelTelnet = ChannelConnector.checkNotNull(channelTelnet);
                if (channelTelnet.isConnected()) {
                    return true;
                }
                try {
                    channelTelnet.openSocket();
                    return true;
                } catch (IOException e) {
                    DebugLogger.logErrorThrowable(TAG, "createChannel: ", e);
                }
            default:
                return false;
        }
    }

    /**
     * Disconnects the Bluetooth link only when createChannel opened it, closes telnet on Pda and,
     * when set, on Box116, then drops the shared instance and returns true.
     */
    public boolean destroyChannel() {
        DebugLogger.logDebug("mine", "destroyChannel");
        switch (platform) {
            case Box113:
                if (!isChannelScmAlreadyConnected) {
                    channelScm.disconnect();
                }
                break;
            case Box116:
                if (!isChannelScmAlreadyConnected) {
                    DebugLogger.logDebug("mine", "关闭与单片机的链接");
                    channelScm.disconnect();
                }
                if (channelTelnet != null) {
                    channelTelnet.disconnect();
                }
                DebugLogger.logDebug("mine", "关闭AP的链接");
                break;
            case Pda:
                channelTelnet.disconnect();
        }
        onuHelper = null;
        return true;
    }

    /**
     * Pda has no channelScm, so its state is read from the telnet link instead.
     */
    public boolean isChannelConnected() {
        if (platform == Platform.Pda) {
            return channelTelnet.isConnected();
        }
        channelScm = ChannelConnector.checkNotNull(channelScm);
        return channelScm.isConnected();
    }


    public OnuConst.ErrorNO init(OnuConst.PonType ponType) {
        return init(ponType, false);
    }

    public OnuConst.ErrorNO init(OnuConst.PonType ponType, boolean restoreConfiguration) {
        DebugLogger.logDebug(TAG, "ONUHelper init: restoreConfiguration-->" + restoreConfiguration);
        if (platform == Platform.Box116) {
            // Step 1: ask the box for its info; a null result, including any I/O error, returns
            // FAIL_BOX_BOOT_ERROR1.
            OnuFrame.BoxDeviceInfo info = getBoxDeviceInfo(channelScm);
            if (info == null) {
                return OnuConst.ErrorNO.FAIL_BOX_BOOT_ERROR1;
            } else {
                DebugLogger.logDebug(TAG, "boxDeviceInfo-->" + info.toString());
                String apName = info.getApSsid();
                String apPsw = info.getApPassword();

                // Step 2: switch the AP on; a reply not matching the apOn frame returns
                // FAIL_BOX_BOOT_ERROR2.
                boolean result = setApEnable(channelScm, true);

                if (!result) {
                    DebugLogger.logError(TAG, "AP开启失败");
                    return OnuConst.ErrorNO.FAIL_BOX_BOOT_ERROR2;
                }
                // Step 3 sends the current time; a write failure there is only logged and init
                // continues.
                initBoxDevice(channelScm);
                // Step 4 joins the AP with the SSID and password the box reported and opens
                // telnet; an IOException returns FAIL_BOX_BOOT_ERROR3.
                channelTelnet = WifiTelnetConnection.create(mContext, apName, apPsw);
                if (!channelTelnet.isConnected()) {
                    try {
                        channelTelnet.openSocket();
                    } catch (IOException e) {
                        DebugLogger.logError(TAG, "不应该到这里的");
                        return OnuConst.ErrorNO.FAIL_BOX_BOOT_ERROR3;
                    }
                }
                // Each Box116 init builds a new control, replacing any earlier one.
                control = new OnuControlImpl(mContext, PlatformFactory.create(platform, channelScm), channelTelnet);
            }
        }
        // Box113 and Pda reach this line directly, using the control built in the constructor.
        return control.init(ponType, restoreConfiguration, null);
    }


    /**
     * On Box116 the AP is switched off first, and if init never built control, the method returns
     * true without closing anything.
     */
    public boolean destroy() {
        if (platform == Platform.Box116) {
            setApEnable(channelScm, false);
            if (control == null) {
                return true;
            }
        }
        DebugLogger.logDebug(TAG, "销毁ONU");
        return control.close();
    }

    public boolean reboot() {
        IConfigure configure = getConfigure();
        if (configure != null) {
            try {
                // Because destroy() is evaluated first in the &&, the ONU is closed whether or not
                // reboot succeeded; true requires both. An IOException or InterruptedException
                // skips destroy and returns false.
                boolean reboot = ((OnuManager) configure).reboot();
                return destroy() && reboot;
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean reset() {
        IConfigure configure = getConfigure();
        if (configure != null) {
            try {
                // Same order as reboot: reset, then destroy, with true only when both succeed.
                boolean reboot = ((OnuManager) configure).reset();
                return destroy() && reboot;
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public IConfigure getConfigure() {
        // Since this throws when control is null, the null checks in reboot and reset only catch a
        // null from getDevice.
        if (control != null) {
            return control.getDevice();
        } else {
            throw new IllegalStateException("状态不合法，请先初始化ONU");
        }
    }

    /**
     * Writes the deviceInfo frame and decodes the JSON reply read with a 60000 ms limit into
     * BoxDeviceInfo; an IOException leaves the result null.
     */
    private OnuFrame.BoxDeviceInfo getBoxDeviceInfo(Transport channelSCM) {
        OnuFrame.BoxDeviceInfo info = null;
        byte[] tmpBuff = OnuFrame.deviceInfo.buildFrame();
        try {
            channelSCM.write(tmpBuff);
            info = MessageCodec.decodeJson(channelSCM.read(60000L), OnuFrame.BoxDeviceInfo.class);
        } catch (IOException e) {
            DebugLogger.logExceptionTrace(TAG, e);
        }
        return info;
    }


    /**
     * Formats the current time as 14 digits, year through seconds, wraps it in a BoxMessage as
     * JSON and writes it without waiting for a reply.
     */
    private void initBoxDevice(Transport channelSCM) {
        Date curDate = new Date(System.currentTimeMillis());
        String currentTime = (new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE)).format(curDate);
        OnuFrame.BoxMessage boxMessage = new OnuFrame.BoxMessage();
        boxMessage.setTime(currentTime);
        byte[] tmpBuff = OnuFrame.initDevice.buildFrame(JsonUtils.toJson(boxMessage));
        try {
            channelSCM.write(tmpBuff);
        } catch (IOException e) {
            DebugLogger.logExceptionTrace(TAG, e);
        }
    }


    /**
     * Sends apOn or apOff and reads the reply with a 10000 ms limit; the result is true only when
     * the reply matches the frame for the requested state.
     */
    private boolean setApEnable(Transport channelSCM, boolean onOff) {
        byte[] buff;
        boolean result = false;
        if (onOff) {
            buff = OnuFrame.apOn.buildFrame();
        } else {
            buff = OnuFrame.apOff.buildFrame();
        }
        try {
            channelSCM.write(buff);
            byte[] tmpBuff = channelSCM.read(10000L);
            if (onOff) {
                result = OnuFrame.apOn.matches(tmpBuff);
            } else {
                result = OnuFrame.apOff.matches(tmpBuff);
            }
        } catch (IOException e) {
            DebugLogger.logExceptionTrace(TAG, e);
        }
        return result;
    }

    private synchronized void startScmHeartbeat() {
        // 240 * 1000 = 240000 ms, four minutes between power-on repeats; uses the handler that
        // powerOn creates.
        long delay = 240 * 1000;
        handler.postDelayed(powerOnRunnable, delay);
    }

    private synchronized void stopScmHeartbeat() {
        handler.removeCallbacks(powerOnRunnable);
    }

    /**
     * Handed to control by setONUStateListener to receive connection errors.
     */
    public interface OnuStateListener {

        void onOnuConnectionError(Exception exception);
    }


    public enum Platform {
        Box113, Box116, Pda;
    }

}
