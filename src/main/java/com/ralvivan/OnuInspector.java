/*
 * Gives the host application one entry point to the ONU service. A lazily created singleton
 * registers itself as a listener on OnuManager2, forwards selected ONU events to an optional
 * StOnuInspect state listener, and passes queries and settings to the vendor provider from
 * DeviceProviderFactory. Startup goes through startUpgrade, which fills an OnuInitParam and hands
 * it to OnuManager2. Zero configuration applies a config and registers with the ACS; on success it
 * runs a background thread that polls registration progress every five seconds. That thread
 * reports to a listener guarded by a read-write lock. shutdown and stopService stop the manager
 * threads and that poller.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.onu.bean.BeanOnuConfig;
import com.ralvivan.support.onu.bean.OnuInitParam;
import com.ralvivan.support.openapi.StOnuInspect;
import com.ralvivan.support.util.DebugLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class OnuInspector implements OnuEventListener {

    /**
     * Set on the first getInstance call and never cleared afterwards.
     */
    private static OnuInspector instance = null;
    /**
     * Directory for ONU data and the upgrade image. The static block and the constructor both pick
     * it from the product model: ST327 and ST327A use one path, and every other model uses the
     * other.
     */
    private static String dataDir;

    static {
        if (ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST327 || ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST327A) {
            dataDir = "/data2/onu_sys/";
        } else {
            dataDir = "/data/widevine/";
        }
    }

    private volatile boolean zeroConfigActive = false;
    private BeanOnuConfig config = null;
    private StOnuInspect.OnuStateListener stateListener = null;
    private StOnuInspect.ZeroConfigStateListener zeroConfigListener = null;
    /**
     * The running zero-config progress poller, or null. startMonitor creates one only while this
     * is null, and stopMonitor sets it back to null.
     */
    private ZeroConfigMonitor monitor = null;
    /**
     * Guards zeroConfigListener. startZeroConfig replaces the listener under the write lock, while
     * the monitor thread calls it under the read lock, so a replacement waits for any callback in
     * progress.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock(false);
    private String bindIp = null;
    private String routeIp = null;
    private String dnsIp = null;

    private OnuInspector() {
        OnuManager2.getInstance().addListener(this);
        if (ProductSdk.getInstance() == null) {
            throw new RuntimeException("无法检测到当前运行的产品型号，请联系公司更新SDK");
        }

        // Repeats the static block's choice of dataDir.
        if (ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST327 || ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST327A) {
            dataDir = "/data2/onu_sys/";
        } else {
            dataDir = "/data/widevine/";
        }
    }

    public static OnuInspector getInstance() {
        if (instance == null) {
            instance = new OnuInspector();
        }
        return instance;
    }

    public boolean isReady() throws Exception {
        // Like the other query and setting methods below, this passes straight through to the
        // vendor provider. Any exception the provider throws reaches the caller, and a null
        // provider makes the call throw NullPointerException.
        return DeviceProviderFactory.getProvider().isReady();
    }


    /**
     * 设置ONU的状态监听器
     * @param listener
     */
    public void setStateListener(StOnuInspect.OnuStateListener listener) {
        stateListener = listener;
    }

    @Override
    @Deprecated
    public void onStateMap(HashMap<String, Object> map) {
        // 理论上不用了
    }

    /**
     * ONU 事件回调接口
     * @param event 事件对象
     * @param obj  触发事件使用的对象，如PPPoe事件对应的PppoeState对象
     */
    @Override
    public void onEvent(OnuEvent event, Object obj) {
        // With no state listener set, every event is dropped; nothing is kept for a listener set
        // later.
        if (stateListener == null) {
            return;
        }

        // Five events are forwarded, and each casts obj to the type that event carries, so a
        // sender passing another type causes a ClassCastException here. All other events are
        // ignored.
        switch (event) {
            case ONU_INIT_FAILED:
                stateListener.onInitFailed((StOnuInspect.ONU_ERROR_NUM) obj);
                break;
            case ONU_INIT_SUC:
                stateListener.onInitSuccess();
                break;
            case ONU_INITIALIZING:
                stateListener.onInitializing((Integer) obj);
                break;
            case ONU_PPPOE_STATE:
                OnuStates.PppoeState state = (OnuStates.PppoeState) obj;
                stateListener.onPPPoEStateChanged(state);
                break;
            case ONU_DESTROY:
                stateListener.onDestroy();
                break;
        }
    }

    /**
     * 开始启动
     * @param pin ONU 支持的PIN数，详见API
     * @param config 在零配置情况下需要进行的配置
     * @param force 是否强制升级
     * @param isZeroOpt 是否进行零配置服务
     */
    public void startUpgrade(final ProductSdk.OnuPinCount pin, final BeanOnuConfig config, boolean force, boolean isZeroOpt) {
        OnuInitParam param = new OnuInitParam();

        param.config = config;

        // The upgrade image is looked for as upgrade.bin inside dataDir, for example
        // /data2/onu_sys/upgrade.bin on an ST327.
        param.timeout = 120;
        param.dataDir = dataDir;
        param.upgradeFile = dataDir + "upgrade.bin";
        param.retryCount = -1;

        param.force = force;
        param.zeroConfig = isZeroOpt;
        param.pinCount = pin;
        // 如果是零配置，则需要提供网络配置
        if (isZeroOpt) {
            // 如果是零配置则需要手动设定IP地址
            param.ipAddress = "192.168.2.1";
            param.netMask = "192.168.2.1";
            param.dnsAddress = "114.114.114.114";
        } else {
            // Without zero configuration, the three network fields are explicitly null, so
            // OnuManager2 receives no address settings.
            param.ipAddress = null;
            param.netMask = null;
            param.dnsAddress = null;
        }
        // 开始运行
        OnuManager2.getInstance().startInit(param);
    }

    /**
     * 关闭服务
     * @return 当且仅当成功关闭服务，返回True，否则返回false
     */
    public boolean stopService() {
        // Passing false makes shutdown destroy OnuManager2 instead of only disconnecting it. The
        // result is always true, because shutdown never returns false.
        return shutdown(false);
    }

    /** 销毁实例 */
    public void destroy() {
        // A failed reset is only printed, and the disconnect still runs. Unlike shutdown, this does
        // not stop the manager threads or the monitor.
        try {
            // A failed reset is only printed, and the disconnect below still runs.
            DeviceProviderFactory.getProvider().factoryReset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        OnuManager2.getInstance().disconnect();
    }

    /**
     * 注销ONU模块
     * @param onlyDisconnect true，释放Telnet通道、清空缓存，但不停止ONU服务
     *                       false，彻底停止ONU服务
     */
    public boolean shutdown(boolean onlyDisconnect) {
        // In both modes, the manager threads and the zero-config monitor are stopped before the
        // manager is destroyed or disconnected.
        OnuManager2.getInstance().stopThreads();
        stopMonitor();
        if (!onlyDisconnect) {
            // 停止ONU服务
            OnuManager2.getInstance().destroy();
        } else {
            OnuManager2.getInstance().disconnect();
        }
        return true;
    }

    /**
     * @return PPPoe WAN 实例
     * @throws Exception
     */
    public BeanOnuWanInstance getWanInstance() throws Exception {
        return DeviceProviderFactory.getProvider().findPppoeWan();
    }

    /**
     * 根据 WAN 实例的连接状态获取 PPPoE 状态
     */
    public StOnuInspect.PPPoEState getPppoeState() throws Exception {
        BeanOnuWanInstance wan = getWanInstance();
        StOnuInspect.PPPoEState state;
        // When the provider finds no PPPoE WAN, the result is NO_CONNECTION without reading any
        // status.
        if (wan == null) {
            state = StOnuInspect.PPPoEState.NO_CONNECTION;
        } else {
            String status = wan.getConnectionStatus();
            // The status text is compared ignoring case. For example, "connected" gives CONNECTED
            // and "CONNECTING" gives CONNECTING, while any other text or a null status gives
            // DISCONNECTED.
            state = "Connecting".equalsIgnoreCase(status) ? StOnuInspect.PPPoEState.CONNECTING
                    : "Connected".equalsIgnoreCase(status) ? StOnuInspect.PPPoEState.CONNECTED
                    : StOnuInspect.PPPoEState.DISCONNECTED;
        }
        return state;
    }

    public OnuStates.WanServiceType getWanServiceType() throws Exception {
        return DeviceProviderFactory.getProvider().getLanMode();
    }

    public void setWanServiceType(OnuStates.WanServiceType type) throws Exception {
        DeviceProviderFactory.getProvider().setLanMode(type);
    }

    public String getOnuSnAscii() throws Exception {
        return DeviceProviderFactory.getProvider().getSerialNumberAscii();
    }

    public String getRxPower() throws Exception {
        Map<String, Object> result = DeviceProviderFactory.getProvider().getOnuInfo();

        // Reads the rx power from the provider's info map under key_param_rx_power. A missing key
        // gives null, and a value that is not a String throws ClassCastException.
        return (String) result.get("key_param_rx_power");
    }

    public OnuStates.RegPhase getRegisterPhase() throws Exception {
        return DeviceProviderFactory.getProvider().getRegPhase();
    }

    public OnuStates.OnuRegisterResult getRegisterState() throws Exception {
        return DeviceProviderFactory.getProvider().getRegisterResult();
    }

    public String getOnuSn() throws Exception {
        return DeviceProviderFactory.getProvider().getSerialNumber();
    }

    /**
     * 获取ONU的认证状态
     */
    public OnuStates.AuthState getAuthState() throws Exception {
        return DeviceProviderFactory.getProvider().getAuthState();
    }

    public boolean isOltReady() throws Exception {
        return DeviceProviderFactory.getProvider().isOpticalConnected();
    }



    /**
     * @param loid 注册用的LOID
     * @param pwd LOID密码
     * @return 向ACS注册是否成功
     */
    public boolean registerToAcs(final String loid, final String pwd) throws Exception {
        return DeviceProviderFactory.getProvider().registerToAcs(loid, pwd);
    }

    /**
     * 向Onu中插入一个Wan
     * @return 插入结果
     * @throws Exception
     */
    public boolean addWanInstance(BeanOnuWanInstance instance) throws Exception {
        return DeviceProviderFactory.getProvider().applyPppoeWan(instance);
    }

    /**
     * 设置WAN配置
     */
    public boolean setWanInstances(ArrayList<BeanOnuWanInstance> nodes) throws Exception {
        return DeviceProviderFactory.getProvider().applyWanList(nodes);
    }

    /**
     * 设置注册账号
     * @param account 用户输入的账号
     * @param password 用户输入的密码
     * @param extra 附加参数
     * @return True表示配置成功，False表示配置错误
     * @throws Exception
     */
    public boolean setCredentials(String account, String password, String extra) throws Exception {
        return DeviceProviderFactory.getProvider().setLoid(account, password);
    }

    /**
     * 设置GPON的SN及密码
     */
    public boolean setGponSn(String snPrefix, String sn, String password) throws Exception {
        return DeviceProviderFactory.getProvider().setGponSn(snPrefix, sn, password);
    }

    /**
     *  设置Mac地址
     * @param mac Mac地址
     * @return True表示设置成功，False表示设置失败
     * @throws Exception
     */
    public boolean setMac(String mac) throws Exception {
        return DeviceProviderFactory.getProvider().setMac(mac);
    }

    /**
     * 获取当前LOID
     */
    public String getEponLoid() throws Exception {
        Map<String, Object> loidInfo = DeviceProviderFactory.getProvider().getLoidInfo();

        // Like getEponMac, this reads one String entry from a provider map; a null map throws
        // NullPointerException.
        return (String) loidInfo.get("key_param_epon_loid");
    }

    /**
     * 获取当前设备的Mac地址
     */
    public String getEponMac() throws Exception {
        Map<String, Object> macInfo = DeviceProviderFactory.getProvider().getMacInfo();

        return (String) macInfo.get("key_param_epon_mac");
    }

    /**
     * 开启零配置
     * @param config 输入的配置
     * @param listener 零配置的回调接口
     * @return True表明成功开启零配置，配置完成调用回调函数 onStateChanged 通知零配置结果。
     * False表明没有开启零配置服务
     */
    public boolean startZeroConfig(BeanOnuConfig config, StOnuInspect.ZeroConfigStateListener listener) {
        this.config = config;
        zeroConfigActive = true;
        // The write lock makes the swap wait until any onStateChanged call the monitor is making
        // under the read lock has finished.
        lock.writeLock().lock();
        zeroConfigListener = listener;
        lock.writeLock().unlock();
        // The manager threads are stopped before any command is sent directly. They are not
        // restarted here, whatever the result.
        OnuManager2.getInstance().stopThreads();
        boolean result = false;
        try {
            // This is checked only when assertions are enabled. A failing assert throws
            // AssertionError, which the catch below does not handle. With assertions off, a null
            // config reaches the provider and at latest fails when lanIp is read.
            assert (this.config != null);

            BaseOnuCmdUtil provider = DeviceProviderFactory.getProvider();

            provider.applyConfig(this.config);

            // The optical link check's result is not checked; the ACS registration result alone
            // decides success.
            provider.isOpticalConnected();

            result = provider.registerToAcs(this.config.lanIp, this.config.lanMask);

            // Only a successful registration starts polling. stopMonitor runs first because
            // startMonitor does nothing while an old poller is still referenced.
            if (result) {
                stopMonitor();
                startMonitor();
            }
        } catch (Exception e) {
            // Any exception from the provider turns the result into false. The new listener stays
            // installed and the manager threads stay stopped.
            result = false;
        }
        return result;
    }

    /**
     * 判断本机IP地址和子网掩码
     * @return True表示IP地址和子网掩码正常，表示可以进行服务
     */
    public boolean isNetworkCardConfigured() {
        final String bind = "192.168.2.1";
        final String mask = "114.114.114.114";

        // Both checks run on the two fixed values above, not on the current interface settings,
        // and both must pass.
        boolean ipValid = EthernetSupport.isValidIp(bind);
        boolean maskValid = EthernetSupport.isValidIpNetmask(bind, mask);

        return ipValid && maskValid;
    }

    private void startMonitor() {
        // Only startZeroConfig calls this, right after stopMonitor, so each successful
        // registration starts a fresh thread.
        if (monitor == null) {
            monitor = new ZeroConfigMonitor();
            monitor.start();
        }
    }

    public void stopMonitor() {
        if (monitor != null) {
            // Clearing the flag ends the loop at its next check, and the interrupt ends a sleep in
            // progress. A callback already running still completes. Dropping the reference lets
            // startMonitor build a new thread.
            monitor.running = false;
            monitor.interrupt();
            monitor = null;
        }
    }

    private class ZeroConfigMonitor extends Thread {
        /**
         * Cleared by stopMonitor together with an interrupt.
         */
        public boolean running = true;
        @Override
        public void run() {
            // Fetched once when the thread starts, so the same provider is used for the whole
            // polling run.
            BaseOnuCmdUtil provider = DeviceProviderFactory.getProvider();

            while (running) {
                // 获取当前零配置的服务进度
                try {
                    Map<String, Object> reply = provider.getAcsRegisterProgress();
                    // A missing progress entry causes a NullPointerException at getStep. The catch
                    // prints it, and the loop sleeps and polls again.
                    OnuStates.RegisterStepHandler state = (OnuStates.RegisterStepHandler) reply.get("key_param_onu_registe_progress");
                    OnuStates.RegisterStep step = state.getStep();
                    if (step == OnuStates.RegisterStep.SUCCESS) {
                        // On SUCCESS, the result of the address check is only logged; it changes
                        // neither the callback nor the exit.
                        boolean netOk = isNetworkCardConfigured();
                        DebugLogger.logInfo(OnuInspector.class.getName(), "配置网卡-->" + (netOk?"成功":"失败"));
                    }
                    lock.readLock().lock();
                    try {
                        if (zeroConfigListener != null) {
                            zeroConfigListener.onStateChanged(state);
                        }
                    } finally {
                        lock.readLock().unlock();
                    }
                    // The listener is told about SUCCESS before the loop ends, so the final step
                    // reaches it when one is set.
                    if (step == OnuStates.RegisterStep.SUCCESS) {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Polls every 5 000 ms. An interrupt from stopMonitor during the sleep ends
                    // the thread at once.
                    sleep(5 * 1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}
