/*
 * Static facade over the device's network layer. It forwards Ethernet address setup (static or
 * DHCP), PPPoE dialing, power, MAC and traffic queries to NetConfigApi, ProductSdk and
 * EthernetSupport, and wraps raw results in small immutable value classes. The class keeps no
 * state of its own, so any call order comes from the underlying APIs. Results for static IP, DHCP
 * and dialing come back through the IHandlerLikeNotify passed in. Failed reads are turned into
 * empty strings or null rather than exceptions.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.CardException;
import com.ralvivan.EthernetSupport;
import com.ralvivan.NetConfigApi;
import com.ralvivan.ProductSdk;

public final class StNetMnger {

    /**
     * Private so the class is never instantiated; every member is reached statically.
     */
    private StNetMnger() {
    }

    /**
     * 网口网络地址控制
     */
    public static void setStaticIP(StNetCfgInfo stNetCfgInfo, IHandlerLikeNotify whg) {
        NetConfigApi.startStaticIp(stNetCfgInfo, whg);
    }

    /**
     * 启动网口动态地址获取DHCP
     */
    public static boolean startDHCP(IHandlerLikeNotify whg) {
        return NetConfigApi.startDhcp(whg);
    }

    /**
     * 获取网卡电源状态
     */
    public static boolean getNCardState() {
        return ProductSdk.getInstance().isPowered();
    }

    /**
     * 启动PPPoE拔号
     */
    public static void startPPPoEDial(String account, String password, IHandlerLikeNotify whg) {
        NetConfigApi.startPppoeDial(account, password, whg);
    }

    /**
     * 停止PPPoE拔号
     */
    public static boolean stopPPPoEDial() {
        return NetConfigApi.stopPppoe();
    }

    /**
     * Selects which interface getNetworkNodeCurrentTraffic asks ProductSdk to count bytes for.
     */
    public enum NetworkNode {eth0, ppp0}

    /**
     * 获取网口IP等参数
     */
    public static StNetCfgInfo getNCardProp() {
        StNetCfgInfo stNetCfgInfo = new StNetCfgInfo();
        // readNetConfig fills the object in place and reports success; on failure each address
        // field is blanked, so callers see empty strings rather than partly filled values.
        boolean bool = NetConfigApi.readNetConfig(stNetCfgInfo);
        if (!bool) {
            stNetCfgInfo.setIP("");
            stNetCfgInfo.setNetmask("");
            stNetCfgInfo.setGateway("");
            stNetCfgInfo.setDNS1("");
            stNetCfgInfo.setDNS2("");

        }
        return stNetCfgInfo;
    }

    /**
     * 获取拔号的IP等参数
     */
    public static StNetCfgInfo getPPPoEProp() {
        StNetCfgInfo stNetCfgInfo = NetConfigApi.getPppoeInfo();
        return stNetCfgInfo;
    }

    /**
     * 获取网卡物理地址
     */
    public static String getNetcardMAC() {
        String hAddress = NetConfigApi.getHardwareAddress();
        // A missing hardware address becomes an empty string, so callers never receive null here.
        if (hAddress == null) {
            hAddress = "";
        }
        return hAddress;
    }

    /**
     * 获取PPPOE的拔号状态
     */
    public static int getPPPoEState() {
        return ProductSdk.getInstance().getDialStateCode();
    }

    /**
     * 禁用网卡
     */
    public static void disableNcard() {
        EthernetSupport.initPlatform();
    }

    /**
     * 使能网卡
     */
    public static void enableNcard() {
        // A CardException is only printed, so callers get no signal that enabling failed.
        try {
            EthernetSupport.ensureReady();
        } catch (CardException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定节点当前网络流量<br />
     * 包括接收和发送字节数
     *
     * @return 当前流量，获取失败时返回 null
     */
    public static NetworkNodeTraffic getNetworkNodeCurrentTraffic(NetworkNode networkNodeNo) {
        long[] rxTx = ProductSdk.getInstance().getNodeBytes(networkNodeNo);
        // The array is read as [0] received bytes and [1] sent bytes; null means the read failed
        // and is passed on as null, while an array shorter than two elements throws
        // ArrayIndexOutOfBoundsException.
        if (rxTx != null) {
            return new NetworkNodeTraffic(rxTx[0], rxTx[1]);
        } else {
            return null;
        }
    }

    @Deprecated
    /**
     *
     * 获取PPPoE当前流量 包括接收和发送字节数 <b>功能过时，请使用getNetworkNodeCurrentTraffic()代替</b><br><br>
     *
     * */
    public static PPPoETraffic getPPPoECurrentTraffic() {
        long[] rxByTxByte = ProductSdk.getInstance().getPppBytes();
        // Same layout as the node query: [0] received, [1] sent, and null when unavailable.
        return null == rxByTxByte ? null : new PPPoETraffic(rxByTxByte[0], rxByTxByte[1]);
    }

    /**
     *
     * 获取上一次PPPoE拔号的账号密码<br><br>
     *
     * */
    public static PPPoEAccount getPPPoELatestAccount() {
        String stringAccount[] = ProductSdk.getInstance().getPppoeUserNameAndPassword();
        // The array from getPppoeUserNameAndPassword is read as [0] user name and [1] password. A null array
        // gives null, and fewer than two elements throws ArrayIndexOutOfBoundsException.
        return null == stringAccount ? null : new PPPoEAccount(stringAccount[0],
                stringAccount[1]);
    }

    /**
     * PPPoE拔号账号,包括账号和密码
     */
    public static final class PPPoEAccount {
        private final String userName;
        private final String password;

        /**
         * Private constructor, so accounts are only built by getPPPoELatestAccount from the pair
         * the SDK returns.
         */
        private PPPoEAccount(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        public String getUserName() {
            return userName;
        }

        public String getPassWord() {
            return password;
        }
    }

    /**
     * PPPoE数据流量.包括接收和发送字节数 <br>
     * 功能过时，请使用StNetMnger.getNetworkNodeCurrentTraffic代替
     */
    @Deprecated
    public static final class PPPoETraffic {
        private final long rx;
        private final long tx;

        /**
         * Instances come only from getPPPoECurrentTraffic; the fields are final, so the counts are
         * a fixed snapshot.
         */
        private PPPoETraffic(long rx, long tx) {
            this.rx = rx;
            this.tx = tx;
        }

        public long getRxByByte() {
            return rx;
        }

        public long getTxByByte() {
            return tx;
        }
    }

    /**
     * 网口的数据流量<br>
     * 包括接收和发送的字节数
     */
    public static final class NetworkNodeTraffic {
        private final long rx;
        private final long tx;

        /**
         * Built only by getNetworkNodeCurrentTraffic; both counts are fixed at the moment of the
         * read and do not update later.
         */
        private NetworkNodeTraffic(long rx, long tx) {
            this.rx = rx;
            this.tx = tx;
        }

        /**
         * 获取接收字节数
         */
        public long getRxByByte() {
            return rx;
        }

        /**
         * 获取发送字节数
         */
        public long getTxByByte() {
            return tx;
        }

        @Override
        public String toString() {
            return "NetworkNodeTraffic{" +
                    "rx=" + rx +
                    ", tx=" + tx +
                    '}';
        }
    }
}
