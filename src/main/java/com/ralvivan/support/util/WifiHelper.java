/*
 * Joins a Wi-Fi network by SSID. connectWifi returns at once if the device is already on that
 * network. Otherwise it wraps the system WifiManager in a short-lived helper, which turns Wi-Fi
 * on, waits for the radio to report enabled and for the SSID to appear in scan results, replaces
 * any saved entry with a fresh configuration and requests the connection. connectWifi then polls
 * the current SSID once a second until it matches. The static queries and removeWifiConfigs go
 * through the same WifiManager, and every wait uses Thread.sleep, so calls can block the calling
 * thread for tens of seconds.
 */
package com.ralvivan.support.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wifi接入帮助类
 */
public class WifiHelper {



    /**
     * Tag passed to every DebugLogger call in this class.
     */
    private static final String logTag = WifiHelper.class.getName();
    /**
     * Set once by the private constructor and used by every instance method; instances are created
     * only inside the static entry points.
     */
    private WifiManager wifiManager;

    /**
     * 连接wifi
     */
    public static boolean connectWifi(Context context, String ssid, String pass) {
        // Starts true so that the early return for an already-joined network reports success.
        boolean rc = true;
        if (isConnectedTo(context, ssid)) {
            return rc;
        }

        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiHelper wifiHelper = new WifiHelper(wm);



        // The 20-second window starts before connectNetwork, which can itself wait about 27
        // seconds, so that time counts too; for example, if connectNetwork took 12 s, about 8 s of
        // polling remain.
        long start = System.currentTimeMillis();
        if (TextUtils.isEmpty(pass)) {
            rc = wifiHelper.connectNetwork(ssid, pass, WifiCipher.WIFICIPHER_NOPASS);
        } else {
            // Any non-empty password is configured as WPA/WPA2-PSK.
            rc = wifiHelper.connectNetwork(ssid, pass, WifiCipher.WIFICIPHER_WPA);
        }
        // Polls only when connectNetwork reported that its requests were accepted; otherwise this
        // falls straight through to false.
        while (rc && ((System.currentTimeMillis() - start) <= 20000)) {
            if (isConnectedTo(context, ssid)) {
                return true;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                DebugLogger.logWarn(logTag, "AP链接状态检查被终止，这不代表过会儿AP就连接不成功！");
                return false;
            }
        }
        return false;


    }
    /**
     * Chooses which key-management setup createConfiguration writes; connectWifi only passes
     * NOPASS or WPA, and INVALID matches no branch, so it yields a configuration holding just the
     * SSID.
     */
    public enum WifiCipher {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    /**
     * 清除制定SSID的WIFI配置信息
     */
    public static void removeWifiConfigs(Context context, String ssid) {
        // The application context's WifiManager is wrapped in a throwaway helper so the
        // instance-level removal can run.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiHelper wifiHelper = new WifiHelper(wm);
        wifiHelper.cleanWifiInfo(ssid);
    }

    /**
     * Returns null when there is no WifiManager, when isNetworkConnected is false, or when the
     * info has no SSID; quotes are stripped, so "\"Lab\"" becomes Lab.
     */
    public static String getCurrentSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (wifiManager != null && isNetworkConnected(context)) {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        String ssid = null;
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
            if (ssid != null) {
                ssid = ssid.replace("\"", "");
            }
        }
        return ssid;
    }

    /**
     * 检查是否已经连接任一网络
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (connectivity == null) {
            isConnected = false;
        } else {
            // On API 21 and above, any connected network of any type makes this true, since both
            // branches set the flag; networks whose info is null are skipped.
            if (Build.VERSION.SDK_INT >= 21) {
                Network[] networks = connectivity.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo info = connectivity.getNetworkInfo(network);
                    if (info == null) {
                        continue;
                    }
                    if (info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected()) {
                        isConnected = true;
                        break;
                    } else if (info.isConnected()) {
                        isConnected = true;
                        break;
                    }
                }
            } else {
                // Below API 21 only the Wi-Fi network's state is consulted.
                NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                isConnected = info.isConnected();
            }
        }
        return isConnected;
    }

    /**
     * 检查是否已经链接到指定SSID的WIFI网络
     */
    public static boolean isConnectedTo(Context context, String ssid) {
        // Comparison is exact and case-sensitive; an empty or null current SSID, or a null
        // argument, gives false.
        String cssid = getCurrentSsid(context);
        if (!TextUtils.isEmpty(cssid) && !TextUtils.isEmpty(cssid)) {
            cssid = cssid.replace("\"", "");
            return cssid.equals(ssid);
        }
        return false;
    }

    /**
     * Private; callers go through the static methods, which supply the WifiManager.
     */
    private WifiHelper(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * 连接已经广播的无线网络
     *
     * @param SSID  SSID
     * @param Type  加密类型
     * @param pwd   无线密码
     * @return true 表示连接成能   false表示连接失败
     */
    private boolean connectNetwork(String SSID, String pwd, WifiCipher Type) {
        boolean result = false;

        // The count starts at 1 for the first attempt: three failed enableWifi calls take it to 2,
        // 3, then 4, returning false after two one-second sleeps.
        int tryWifiEnableCount=1;
        while (!enableWifi()) {
            tryWifiEnableCount++;
            if (tryWifiEnableCount>3) return false;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return false;
            }

        }
        // The logged value is the number of attempts made, for example 2 when the second call
        // succeeded.
        if (tryWifiEnableCount>1){
            DebugLogger.logWarn(logTag,"connect, 尝试打开wifi次数-->"+tryWifiEnableCount);
        }
        long ts = System.currentTimeMillis();
        // setWifiEnabled only reports that the request was accepted, so the actual state is polled
        // every 300 ms for up to 5 s.
        while (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            if ((System.currentTimeMillis() - ts) > (1000 * 5)) {
                return false;
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return false;
            }
        }
        DebugLogger.logDebug(logTag, "wifi enable 耗时-->" + (System.currentTimeMillis() - ts) / 1000f + "ms");

        ts = System.currentTimeMillis();
        // Each check starts a new scan and compares against the unquoted SSID, retrying once a
        // second for up to 20 s.
        while (!isApVisible(SSID)) {
            if ((System.currentTimeMillis() - ts) > (1000 * 20)) {
                return false;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return false;
            }
        }
        DebugLogger.logDebug(logTag, "等待AP可检测到耗时-->" + (System.currentTimeMillis() - ts) / 1000f + "ms");
        WifiConfiguration wifiConfig = createConfiguration(SSID, pwd, Type);
        if (wifiConfig != null) {
            // The old saved entry is removed first so the new password and cipher replace it
            // rather than sitting beside a duplicate.
            WifiConfiguration existingConfiguration = findConfiguration(SSID);
            if (existingConfiguration != null) {
                wifiManager.removeNetwork(existingConfiguration.networkId);
            }
            // enableNetwork with attemptConnect true makes the platform prefer this network over
            // the others before reconnect is requested.
            int netID = wifiManager.addNetwork(wifiConfig);
            boolean enabled = wifiManager.enableNetwork(netID, true);
            boolean connected = wifiManager.reconnect();
            // True means the platform accepted the requests, not that the link is up; connectWifi
            // waits for that separately.
            result = enabled && connected;
        }
        return result;
    }



    /**
     * 清除SSID指定的WIFI配置信息
     */
    private void cleanWifiInfo(String ssid) {
        // The SSID goes into the regex literally, so this removes only saved entries whose quoted
        // name equals it. For example, "Lab" removes "\"Lab\"" but not "\"Lab-2\"".
        Pattern pattern = Pattern.compile("^\"" + Pattern.quote(ssid) + "\"$");
        // When the list is null, nothing is removed and a warning is logged.
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                Matcher matcher = pattern.matcher(existingConfig.SSID);
                if (matcher.matches()) {
                    wifiManager.removeNetwork(existingConfig.networkId);
                }
            }
        } else {
            DebugLogger.logWarn(logTag, "cleanWifiInfo existingConfigs is null");
        }
    }

    /**
     * 查找匹配SSID的网络配置信息
     */
    private WifiConfiguration findConfiguration(String SSID) {
        // Returns the first saved entry whose quoted SSID equals the argument; entries with an
        // empty SSID are skipped, and a null list gives null.
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration existingConfig : existingConfigs) {
                String existingSsid = existingConfig.SSID;
                if (!TextUtils.isEmpty(existingSsid)) {
                    if (existingSsid.equals("\"" + SSID + "\"")) {
                        return existingConfig;
                    }
                }
            }
        } else {
            DebugLogger.logWarn(logTag, "isExist existingConfigs is null");
        }
        return null;
    }

    /**
     * 创建网络配置信息
     *
     * @param SSID          SSID
     * @param password      密码
     * @param authenticationCode 加密认证方式
     * @return WifiConfiguration Wifi配置信息
     */
    @SuppressWarnings("unused")
    private WifiConfiguration createConfiguration(String SSID, String password, WifiCipher authenticationCode) {
        // Every capability bitset is cleared so that only the bits set for the chosen cipher below
        // are present.
        WifiConfiguration wc = new WifiConfiguration();
        wc.allowedAuthAlgorithms.clear();
        wc.allowedGroupCiphers.clear();
        wc.allowedKeyManagement.clear();
        wc.allowedPairwiseCiphers.clear();
        wc.allowedProtocols.clear();

        // Saved SSIDs are stored in quotes, so Lab is written as "\"Lab\""; findConfiguration and
        // cleanWifiInfo match that same form.
        wc.SSID = "\"" + SSID + "\"";

        if (authenticationCode == WifiCipher.WIFICIPHER_NOPASS) { // 不需要密码的无线网络
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        if (authenticationCode == WifiCipher.WIFICIPHER_WEP) { // 添加无线密码
            if (!TextUtils.isEmpty(password)) {
                // A key of hex length made only of hex digits is stored raw; any other key, such
                // as secret, is quoted as text, and an empty password leaves slot 0 unset.
                if (isHexKey(password)) {
                    wc.wepKeys[0] = password;
                } else {
                    wc.wepKeys[0] = "\"" + password + "\"";
                }
            }
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wc.wepTxKeyIndex = 0;
        }

        if (authenticationCode == WifiCipher.WIFICIPHER_WPA) { // 使用Wpa_Psk的方式连接指定的无线网络
            wc.preSharedKey = "\"" + password + "\"";
            // Both TKIP and CCMP are allowed for group and pairwise ciphers, so either cipher the
            // access point offers is accepted; hiddenSSID makes the platform probe for the name
            // directly.
            wc.hiddenSSID = true;
            wc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wc.status = WifiConfiguration.Status.ENABLED;
        }
        return wc;
    }

    /**
     * 打开Wifi
     *
     * @return 结果值
     */
    private boolean enableWifi() {
        // Returns true when Wi-Fi is already on; otherwise returns whether the enable request was
        // accepted.
        if (!wifiManager.isWifiEnabled()) {
            return wifiManager.setWifiEnabled(true);
        }
        return true;
    }

    /**
     * 判断一个终端是否在已经扫描到的Wifi列表内
     *
     * @param SSID SSID
     * @return true表示在列表内，否则false
     */
    private boolean isApVisible(String SSID) {
        // Scan SSIDs are compared exactly and case-sensitively; empty scan entries are skipped.
        if (TextUtils.isEmpty(SSID)) {
            return false;
        }

        List<ScanResult> scanResults = scanWifi();
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                String oneSsid = result.SSID;
                if (!TextUtils.isEmpty(oneSsid)) {
                    if (oneSsid.equals(SSID)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 获取已扫描到的网络列表
     *
     * @return scanResults
     */
    private List<ScanResult> scanWifi() {
        // startScan only requests a scan, and getScanResults returns whatever results are
        // currently available, so the polling in connectNetwork can see newer results on a later
        // try.
        wifiManager.startScan();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        // A null list is returned as is; the log message explains it by the current Wi-Fi state.
        if (scanResults == null) {
            int wifiState = wifiManager.getWifiState();
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                DebugLogger.logWarn(logTag, "当前区域没有无线网络");
            } else if (wifiState == WifiManager.WIFI_STATE_ENABLING) {
                DebugLogger.logWarn(logTag, "WiFi正在开启，请稍后重新点击扫描");
            } else {
                DebugLogger.logWarn(logTag, "WiFi没有开启，无法扫描-->"+wifiStateName(wifiState));
            }
        }
        return scanResults;
    }
    /**
     * Maps a WifiManager state constant to its name; any other value yields a message carrying the
     * raw number.
     */
    private String wifiStateName(int wifiState){
        String rc="未能解析的wifi状态-->"+wifiState;
        switch (wifiState){
            case WifiManager.WIFI_STATE_DISABLED:
                rc=("WifiManager.WIFI_STATE_DISABLED");
                break;
            case WifiManager.WIFI_STATE_DISABLING:
                rc=("WifiManager.WIFI_STATE_DISABLING");
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                rc=("WifiManager.WIFI_STATE_ENABLING");
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                rc=("WifiManager.WIFI_STATE_ENABLED");
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                rc=("WifiManager.WIFI_STATE_UNKNOWN");
                break;
        }
        return rc;
    }

    /**
     * HexKey判断
     *
     * @param wepKey wepKey
     * @return true表示是，否则不是
     */
    private static boolean isHexKey(String wepKey) {
        // Only lengths 10, 26 and 58 pass, and then every character must be a hex digit:
        // "0123456789" is true, while "abcdefghij" fails at 'j'.
        int len = wepKey.length();
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }
        return isHexString(wepKey);
    }

    /**
     * 判断一个字符串是否Hex
     *
     * @param str str
     * @return true表示是，否则不是
     */
    private static boolean isHexString(String str) {
        // Scans from the last character and stops at the first one outside 0-9, A-F or a-f; an
        // empty string would return true, but isHexKey never passes one.
        for (int i = str.length() - 1; i >= 0; i--) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                continue;
            }
            if (c >= 'A' && c <= 'F') {
                continue;
            }
            if (c >= 'a' && c <= 'f') {
                continue;
            }
            return false;
        }
        return true;
    }
}
