/*
 * Reads and changes a device's Ethernet, PPP and DNS settings, and the product model decides where
 * each value lives. Eth0Helper parses ifconfig output for the address, mask and MAC. PppHelper
 * reads SystemProperties.net.ppp values. SystemHelper reads and writes the eth0 DHCP properties,
 * and several models keep the IP and netmask in the DNS1 and DNS2 slots there. Default routes are
 * read from the route table by getGatewayFor and replaced by setGatewayFor. The synchronized
 * static methods share the class lock, so configureIp, setDnsServers, ensureReady and initPlatform
 * never overlap; model switches throw IllegalStateException for models they do not list.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.IpUtils;
import com.ralvivan.support.util.NetworkCommands;
import com.ralvivan.support.util.ShellRunner;
import com.ralvivan.support.util.SystemProperties;
import com.ralvivan.support.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

public class EthernetSupport {
    /**
     * Single shared instances of the stateless helper classes; the helpers' constructors are
     * private, so code outside EthernetSupport reaches them through these fields.
     */
    static final PppHelper pppHelper = new PppHelper();
    static final SystemHelper systemHelper = new SystemHelper();
    static final Eth0Helper eth0Helper = new Eth0Helper();

    public static enum ActionResult {
        Error_Timeout, Success,
    }

    /**
     * Ordinals follow declaration order, from 0 for EXIT_OK to 21 for EXIT_CNID_AUTH_FAILED, so
     * inserting or reordering a constant shifts every later ordinal.
     */
    public static enum ExitCode {
        EXIT_OK,
        EXIT_FATAL_ERROR,
        EXIT_OPTION_ERROR,
        EXIT_NOT_ROOT,
        EXIT_NO_KERNEL_SUPPORT,
        EXIT_USER_REQUEST,
        EXIT_LOCK_FAILED,
        EXIT_OPEN_FAILED,
        EXIT_CONNECT_FAILED,
        EXIT_PTYCMD_FAILED,
        EXIT_NEGOTIATION_FAILED,
        EXIT_PEER_AUTH_FAILED,
        EXIT_IDLE_TIMEOUT,
        EXIT_CONNECT_TIME,
        EXIT_CALLBACK,
        EXIT_PEER_DEAD,
        EXIT_HANGUP,
        EXIT_LOOPBACK,
        EXIT_INIT_FAILED,
        EXIT_AUTH_TOPEER_FAILED,
        EXIT_TRAFFIC_LIMIT,
        EXIT_CNID_AUTH_FAILED
    }

    /**
     * Each label is the kernel interface name: getGatewayFor compares it with column 7 of a
     * route-table line, and setGatewayFor passes it to the route commands.
     */
    private static enum NetInterface {
        Eth0("eth0"), Wlan0("wlan0"), Ppp0("ppp0");
        private final String label;

        private NetInterface(String label) {
            this.label = label;
        }

        private String getLabel() {
            return label;
        }
    }

    public static final class Eth0Helper {
        private Eth0Helper() {
        }

        /**
         * 获取eth0的ip <br>
         * 如果没有获取到地址即返回空
         *
         * @return java.lang.String
         */
        public String getIpAddress() {
            String ip = "";
            List<String> rspList = NetworkCommands.IfconfigCommands.showEth0();
            logLines(rspList);
            int rspListSize = 0;
            if ((rspListSize = rspList.size()) > 0) {
                for (int i = 0; i < rspListSize; i++) {
                    String tempStr = rspList.get(i).trim();
                    if (tempStr.startsWith("inet addr:")) {
                        String[] tempStrArry = tempStr.split(" ");
                        for (int j = 0, length = tempStrArry.length; j < length; j++) {
                            String ipFlag = "addr:";
                            tempStr = tempStrArry[j].trim();
                            if (tempStr.startsWith(ipFlag)) {
                                ip = tempStr.substring(tempStrArry[j].indexOf(':') + 1);
                            }
                        }
                        // Only the first "inet addr:" line is used; later ones are ignored.
                        break;
                    }
                }
            }
            return ip;
        }

        public String getNetmask() {
            String mask = "";
            List<String> rspList = NetworkCommands.IfconfigCommands.showEth0();
            int rspListSize = 0;
            if ((rspListSize = rspList.size()) > 0) {
                for (int i = 0; i < rspListSize; i++) {
                    String tempStr = rspList.get(i).trim();
                    if (tempStr.startsWith("inet addr:")) {
                        String[] tempStrArry = tempStr.split(" ");
                        for (int j = 0, length = tempStrArry.length; j < length; j++) {
                            String ipFlag = "Mask:";
                            tempStr = tempStrArry[j].trim();
                            if (tempStr.startsWith(ipFlag)) {
                                mask = tempStr.substring(tempStrArry[j].indexOf(':') + 1);
                            }
                        }
                        break;
                    }
                }
            }
            return mask;
        }

        public String getGateway() {
            // Gateway of eth0's default route from the route table, or the empty string if there
            // is none.
            return getGatewayFor(NetInterface.Eth0);
        }

        public final String getDns1() {
            String r = null;
            // The model picks the source: ST917, ST917Os51WithSeiralportExpander, ST908 and ST327
            // read the current SystemProperties.net DNS1, which setDnsServers writes; ST307,
            // ST317, ST306B and ST907 read the eth0 DHCP DNS1 property; any other model, ST327A
            // and ST327V2 included, throws IllegalStateException.
            switch (ProductSdk.getInstance().getModel()) {
                case ST917:
                case ST917Os51WithSeiralportExpander:
                case ST908:
                case ST327:
                    r = getDefaultDns1();
                    break;
                case ST307:
                case ST317:
                case ST306B:
                case ST907:
                    r = SystemProperties.dhcp.eth0.getDns1();
                    break;
                default:
                    throw new IllegalStateException();
            }
            return r;
        }

        public final String getDns2() {
            String r = null;
            // Same model split as getDns1, reading the DNS2 values instead.
            switch (ProductSdk.getInstance().getModel()) {
                case ST917:
                case ST917Os51WithSeiralportExpander:
                case ST908:
                case ST327:
                    r = getDefaultDns2();
                    break;
                case ST307:
                case ST317:
                case ST306B:
                case ST907:
                    r = SystemProperties.dhcp.eth0.getDns2();
                    break;
                default:
                    throw new IllegalStateException();
            }
            return r;
        }

        public final boolean setIpAddress(String address) {
            // Goes through setGatewayFor on eth0. The current eth0 default route is deleted and,
            // for a non-empty address, a default route through that address is added. The result
            // is the add's result, or true for an empty string. A non-empty invalid address throws
            // IllegalArgumentException before anything changes.
            return setGatewayFor(NetInterface.Eth0, address);
        }

        public boolean isAddressFree(String addr, String mask) {
            // A mask without an address is rejected; when both are null, true is returned without
            // running any command.
            if (addr == null && mask != null)
                throw new IllegalArgumentException();
            if (addr != null) {
                if (!IpUtils.isValidAddress(addr))
                    throw new IllegalArgumentException();

                if (mask != null && !IpUtils.isValidAddress(mask))
                    throw new IllegalArgumentException();

                // Applies addr and mask to eth0 through ifconfig and treats empty command output
                // as success; any printed line makes the result false.
                return NetworkCommands.IfconfigCommands.setAddress(addr, mask).size() <= 0;
            }

            return true;
        }

        public String getMacAddress() {
            // Returns the trimmed text after "HWaddr" on the first line containing it: "eth0 Link
            // encap:Ethernet  HWaddr 00:11:22:33:44:55" gives "00:11:22:33:44:55". The result is
            // the empty string when the output is empty or no line contains "HWaddr".
            List<String> rspList = NetworkCommands.IfconfigCommands.showEth0();
            int rspListSize = 0;
            if ((rspListSize = rspList.size()) > 0) {
                String mac = "";
                for (String temp : rspList) {
                    String[] tempStrArry = temp.split("HWaddr");
                    if (tempStrArry.length > 1) {
                        mac = tempStrArry[1];
                        mac = mac.trim();
                        return mac;
                    }
                }
                return mac;
            } else {
                return "";
            }
        }

        /**
         * Brings eth0 up through the ifconfig interface commands; ensureReady calls this in its
         * power-up loop.
         */
        public void enable() {
            NetworkCommands.IfconfigCommands.InterfaceCommands.bringUp();
        }

        public void disable() {
            NetworkCommands.IfconfigCommands.InterfaceCommands.bringDown();
        }
    }

    public static final class PppHelper {
        private PppHelper() {
        }

        public final String getIp() {
            return SystemProperties.net.ppp.getLocalIp();
        }

        /**
         * The PPP remote peer address is returned as the gateway.
         */
        public final String getGateway() {
            return SystemProperties.net.ppp.getRemoteIp();
        }

        public final String getDns1() {
            return SystemProperties.net.ppp.getDns1();
        }

        public final String getDns2() {
            return SystemProperties.net.ppp.getDns2();
        }

        /**
         * Replaces ppp0's default route the same way setIpAddress does for eth0, with the same
         * validation and empty-string rule.
         */
        public final boolean setGateway(String address) {
            return setGatewayFor(NetInterface.Ppp0, address);
        }
    }

    public final static class SystemHelper {
        private SystemHelper() {
        }

        public final String getSystemIp() {
            // ST917, ST917Os51WithSeiralportExpander, ST908 and ST327 read the eth0 DHCP IP
            // address property. ST307, ST317, ST306B and ST907 read the IP from the eth0 DHCP DNS1
            // property, the slot setSystemIp writes for them. Other models throw
            // IllegalStateException.
            String r = null;
            switch (ProductSdk.getInstance().getModel()) {
                case ST917:
                case ST917Os51WithSeiralportExpander:
                case ST908:
                case ST327:
                    r = SystemProperties.dhcp.eth0.getIpAddress();
                    break;
                case ST307:
                case ST317:
                case ST306B:
                case ST907:
                    r = SystemProperties.dhcp.eth0.getDns1();
                    break;
                default:
                    throw new IllegalStateException();
            }
            return r;
        }

        /**
         * 设置通讯网卡ip
         *
         * @param netIp
         */
        @Deprecated
        public final void setSystemIp(String netIp) {
            // Only ST307, ST317, ST306B and ST907 store anything, writing to the DNS1 slot that
            // getSystemIp reads back for them; every other model returns without a change.
            switch (ProductSdk.getInstance().getModel()) {
                case ST307:
                case ST317:
                case ST306B:
                case ST907:
                    SystemProperties.dhcp.eth0.setDns1(netIp);
                    break;
                default:
                    break;
            }
        }

        public final String getSystemNetmask() {
            // Mirrors getSystemIp: the netmask property on the ST917 models, ST908 and ST327, the
            // DHCP DNS2 slot on ST307, ST317, ST306B and ST907, and IllegalStateException
            // otherwise.
            String r = null;
            switch (ProductSdk.getInstance().getModel()) {
                case ST917:
                case ST917Os51WithSeiralportExpander:
                case ST908:
                case ST327:
                    r = SystemProperties.dhcp.eth0.getNetmask();
                    break;
                case ST307:
                case ST317:
                case ST306B:
                case ST907:
                    r = SystemProperties.dhcp.eth0.getDns2();
                    break;
                default:
                    throw new IllegalStateException();
            }
            return r;
        }

        /**
         * 设置通讯网卡netmask
         *
         * @param netmask
         */
        @Deprecated
        public final void setSystemNetmask(String netmask) {
            // Writes the DNS2 slot that getSystemNetmask reads on ST307, ST317, ST306B and ST907;
            // other models are left unchanged.
            switch (ProductSdk.getInstance().getModel()) {
                case ST307:
                case ST317:
                case ST306B:
                case ST907:
                    SystemProperties.dhcp.eth0.setDns2(netmask);
                    break;
                default:
                    break;
            }
        }

        /**
         * 恢复系统网络
         */
        public void resetNetwork() {
            // Clears values by writing empty strings. ST307, ST317, ST306B, ST907 and ST327 clear
            // only DNS1 and DNS2; on the first four this also erases the IP and netmask that
            // setSystemIp and setSystemNetmask keep there. ST917, its expander variant and ST908
            // also clear the gateway, IP and netmask. Any other model, ST327A and ST327V2
            // included, throws IllegalStateException.
            switch (ProductSdk.getInstance().getModel()) {
                case ST307:
                case ST317:
                case ST306B:
                case ST907:
                case ST327:
                    SystemProperties.dhcp.eth0.setDns1("");
                    SystemProperties.dhcp.eth0.setDns2("");
                    break;
                case ST917:
                case ST917Os51WithSeiralportExpander:
                case ST908:
                    SystemProperties.dhcp.eth0.setGateway("");
                    SystemProperties.dhcp.eth0.setDns1("");
                    SystemProperties.dhcp.eth0.setDns2("");
                    SystemProperties.dhcp.eth0.setIpAddress("");
                    SystemProperties.dhcp.eth0.setNetmask("");
                    break;
                default:
                    throw new IllegalStateException();
            }
        }

        /**
         * 返回以太网接口的网关地址 <br>
         * ST306B,ST307,ST317,ST907 抛异常 IllegalStateException
         *
         * @return
         */
        public final String getSystemGateway() {
            // Unlike the getters above, this switch covers ST327A and ST327V2; ST307, ST317,
            // ST306B and ST907 throw IllegalStateException explicitly, as do models not listed.
            String r = null;
            switch (ProductSdk.getInstance().getModel()) {
                case ST307:
                case ST317:
                case ST306B:
                case ST907:
                    throw new IllegalStateException();
                case ST917:
                case ST917Os51WithSeiralportExpander:
                case ST908:
                case ST327:
                case ST327A:
                case ST327V2:
                    r = SystemProperties.dhcp.eth0.getGateway();
                    break;
                default:
                    throw new IllegalStateException();
            }
            return r;
        }

        public final String getSystemDns1() {
            // Same model split as getSystemGateway, reading DNS1 from the eth0 DHCP properties.
            String r = null;
            switch (ProductSdk.getInstance().getModel()) {
                case ST307:
                case ST317:
                case ST306B:
                case ST907:
                    throw new IllegalStateException();
                case ST917:
                case ST917Os51WithSeiralportExpander:
                case ST908:
                case ST327:
                case ST327A:
                case ST327V2:
                    r = SystemProperties.dhcp.eth0.getDns1();
                    break;
                default:
                    throw new IllegalStateException();
            }
            return r;
        }

        public final String getSystemDns2() {
            // Same model split as getSystemGateway, reading DNS2 from the eth0 DHCP properties.
            String r = null;
            switch (ProductSdk.getInstance().getModel()) {
                case ST307:
                case ST317:
                case ST306B:
                case ST907:
                    throw new IllegalStateException();
                case ST917:
                case ST917Os51WithSeiralportExpander:
                case ST908:
                case ST327:
                case ST327A:
                case ST327V2:
                    r = SystemProperties.dhcp.eth0.getDns2();
                    break;
                default:
                    throw new IllegalStateException();
            }
            return r;
        }
    }

    /**
     * Result type returned by configureIp, produced by StaticIpConfigurer.
     */
    public static enum ConfigResult {
        Success, Error_ParameterCheck_InvalidIp, Error_ParameterCheck_InvalidNetmask, Error_ParameterCheck_InvalidGateway, Error_ParameterCheck_InvalidDns1, Error_ParameterCheck_InvalidDns2, Error_Process_Eth0IPAndOrNetmaskCannotSet, Error_Process_GatewayCannotSet, Error_Process_Dns1CannotSet, Error_Process_Dns2CannotSet
    }

    /**
     * 静态设置ip
     *
     * @param ip
     * @param netmask
     * @param gateway
     * @param dns1
     * @param dns2
     * @return
     * @throws CardException
     */
    public synchronized static ConfigResult configureIp(String ip, String netmask, String gateway, String dns1, String dns2)
            throws CardException {
        // Holds the class lock for the whole static configuration, so it cannot run alongside
        // setDnsServers, ensureReady or initPlatform on another thread.
        return StaticIpConfigurer.configureStaticIp(ip, netmask, gateway, dns1, dns2);
    }

    /**
     * 配置以太网接口DNS
     *
     * @param dns1 如果参数为null不做设置
     * @param dns2 如果参数为null不做设置
     */
    synchronized static void setDnsServers(String dns1, String dns2) {
        // Both null means there is nothing to change. An empty string counts as a value and skips
        // validation. A non-empty string must be a valid address, or IllegalArgumentException is
        // thrown before the model is checked.
        if (dns1 == null && dns2 == null)
            return;
        if (!(dns1 == null || dns1.isEmpty()) && !IpUtils.isValidAddress(dns1))
            throw new IllegalArgumentException();
        if (!(dns2 == null || dns2.isEmpty()) && !IpUtils.isValidAddress(dns2))
            throw new IllegalArgumentException();

        switch (ProductSdk.getInstance().getModel()) {
            case ST917:
            case ST917Os51WithSeiralportExpander:
            case ST908:
            case ST327: {
                if (dns1 == null)
                    dns1 = getDefaultDns1();
                if (dns2 == null)
                    dns2 = getDefaultDns2();

                // An empty quoted argument goes ahead of the two servers. The commands then flush
                // eth0's resolver cache, make eth0 the default resolver interface and flush the
                // default cache.
                ShellRunner.runCommand("ndc resolver setifdns eth0 " + '\"' + '\"' + ' ' + dns1 + ' ' + dns2);
                ShellRunner.runCommand("ndc resolver flushif eth0");
                ShellRunner.runCommand("ndc resolver setdefaultif eth0");
                ShellRunner.runCommand("ndc resolver flushdefaultif");
                // Final copies let the anonymous tasks capture the resolved values.
                final String a = dns1;
                final String s = dns2;
                // Five tasks go to ThreadPoolUtils.runAllAndWait. Two set the live DNS1 and DNS2
                // properties. One sets NetworkConfig's recover-DNS flag when it is not yet set and
                // the card is powered. Two store both servers through NetworkConfig's persist
                // setters.
                ThreadPoolUtils.runAllAndWait(new Runnable() {
                    @Override
                    public void run() {
                        SystemProperties.net.setDns1(a);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        SystemProperties.net.setDns2(s);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (!NetworkConfig.isRecoverDns() && ProductSdk.getInstance().isPowered()) {
                            NetworkConfig.setRecoverDns(true);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        NetworkConfig.setPersistDns1(a);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        NetworkConfig.setPersistDns2(s);
                    }
                });
                break;
            }
            case ST307:
            case ST317:
            case ST306B:
            case ST907:
                // These models skip ndc and persistence and only write the non-null values to
                // SystemProperties.net; an empty string is written as it is.
                if (dns1 != null)
                    SystemProperties.net.setDns1(dns1);
                if (dns2 != null)
                    SystemProperties.net.setDns2(dns2);
                break;
            default:
                throw new IllegalStateException();
        }

    }

    static String getDefaultDns1() {
        // Current DNS1 from SystemProperties.net; every model setDnsServers supports writes this
        // same value there.
        return SystemProperties.net.getDns1();
    }

    static String getDefaultDns2() {
        // Current DNS2 from SystemProperties.net, the counterpart of getDefaultDns1.
        return SystemProperties.net.getDns2();
    }

    /**
     * 检查ip合法性
     *
     * @param ip
     * @return
     */
    public synchronized static boolean isValidIp(String ip) {
        // Only adds the class lock; the answer is whatever StaticIpConfigurer.setGateway returns
        // for ip.
        return StaticIpConfigurer.setGateway(ip);
    }

    /**
     * 检查ip与netmask的合法
     *
     * @param ip
     * @param mask
     * @return
     */
    public synchronized static boolean isValidIpNetmask(String ip, String mask) {
        // Only adds the class lock; the answer is whatever StaticIpConfigurer.applyDns returns for
        // ip and mask.
        return StaticIpConfigurer.applyDns(ip, mask);
    }

    public synchronized static void ensureReady() throws CardException {

        // A card that is already powered returns at once on every model. ST327V2 and ST327A take a
        // short path when unpowered: an External card throws CardException, otherwise startNetcard
        // is called once and power is checked immediately with no wait. On this path eth0 is not
        // enabled and NetworkConfig is not touched.
        ProductSdk sdk = ProductSdk.getInstance();
        if (sdk.getModel() == ProductSdk.ProductModel.ST327V2 || sdk.getModel() == ProductSdk.ProductModel.ST327A) {
            if (!sdk.isPowered()) {
                if (sdk.getProductPlacement() == ProductSdk.ProductPlacement.External) {
                    throw new CardException();
                }
                sdk.startNetcard();
                if (!sdk.isPowered())
                    throw new CardException();
            }
            return;
        }

        // 模块处于断电状态
        if (!sdk.isPowered()) {
            // Network config is applied before the placement check, so it is applied even when an
            // External card then throws.
            NetworkConfig.applyNetworkConfig();
            if (sdk.getProductPlacement() == ProductPlacement_External()) {
                // 外置网卡时抛异常
                throw new CardException();
            }

            sdk.startNetcard();
            // After startNetcard the method waits 5 s. The loop then checks power up to three
            // times and sleeps 1 s after each failed check, so a card that never powers up costs 8
            // s before CardException.
            SystemClock.sleep(5000);
            // 等待上电完成
            for (int i = 0; i <= 2; i++) {
                if (sdk.isPowered()) {
                    break;
                }
                SystemClock.sleep(1000);
            }
            if (!sdk.isPowered())
                throw new CardException();

            // 启用eth0，直到确认网卡处于上电状态
            for (int i = 0; i <= 3; i++) {
                // Up to four passes. Each brings eth0 up, waits 500 ms, sets the recover-DNS flag
                // and then checks power, stopping at the first pass that sees it. Four failed
                // passes take about 2 s and then throw below.
                eth0Helper.enable();
                SystemClock.sleep(500);
                NetworkConfig.setRecoverDns(true);
                if (sdk.isPowered())
                    break;
            }
            if (!sdk.isPowered())
                throw new CardException();
        }
    }

    private static ProductSdk.ProductPlacement ProductPlacement_External() {
        return ProductSdk.ProductPlacement.External;
    }

    public synchronized static void initPlatform() {

        // Network config is applied whatever the placement, but only a BuiltIn card is stopped.
        // ST917, its expander variant, ST908 and ST327 then wait 2 s, and the other listed models
        // return at once. An unlisted model throws IllegalStateException after the card has
        // already been stopped.
        NetworkConfig.applyNetworkConfig();

        ProductSdk sdk = ProductSdk.getInstance();
        if (ProductSdk.ProductPlacement.BuiltIn == sdk.getProductPlacement()) {// 内置网卡存在,才进行以下操作
            sdk.stopNetcard();
            switch (sdk.getModel()) {
                case ST917:
                case ST917Os51WithSeiralportExpander:
                case ST908:
                case ST327:
                    SystemClock.sleep(2000);
                    break;
                case ST907:
                case ST317:
                case ST307:
                case ST306B:
                case ST327A:
                case ST327V2:
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }


    private static String getGatewayFor(NetInterface interfaceName) {
        String gateway = "";
        String tempStr = null;
        String[] tempStrArry = {};
        List<String> tempGatewaySplitList = new ArrayList<String>();
        List<String> rspList = NetworkCommands.listRoutes();
        int rspListSize = 0;
        if ((rspListSize = rspList.size()) > 0) {
            for (int i = 0; i < rspListSize; i++) {
                tempStr = rspList.get(i);
                tempStrArry = tempStr.split(" ");
                // The token list is reused for every line, so it is cleared first to keep columns
                // from an earlier line out of the match.
                tempGatewaySplitList.clear();
                if (tempStrArry.length > 0) {
                    for (int j = 0, length = tempStrArry.length; j < length; j++) {
                        tempStr = tempStrArry[j];
                        if (!"".equals(tempStr))
                            tempGatewaySplitList.add(tempStr.trim());
                    }
                    if ("default".equals(tempGatewaySplitList.get(0)) && tempGatewaySplitList.get(7).equals(interfaceName.getLabel())) {
                        gateway = tempGatewaySplitList.get(1);
                    }
                }
            }
        }
        gateway = gateway.trim();
        return gateway;
    }

    private static boolean setGatewayFor(NetInterface interfaceName, String gateway) {
        // A null interface returns true without any change. The address is validated before the
        // old route is deleted, so a bad address throws IllegalArgumentException with routing
        // untouched.
        boolean result = true;
        if (interfaceName != null) {
            final String ifName = interfaceName.getLabel();
            if (!gateway.isEmpty() && !IpUtils.isValidAddress(gateway))
                throw new IllegalArgumentException();

            // The existing default route is removed before the add. An empty gateway stops there
            // and returns true. When the add fails, the old route is already gone and false is
            // returned.
            NetworkCommands.RouteCommands.deleteDefaultRoute(ifName);
            if (!gateway.isEmpty()) {
                result = NetworkCommands.RouteCommands.addDefaultRoute(gateway, ifName);
            }
        }
        return result;
    }

    private static void logLines(List<String> rspList) {
        // A null list is ignored; each line is logged at info level under the NCardManager tag.
        if (rspList == null)
            return;
        for (String line : rspList) {
            DebugLogger.logInfo("NCardManager", line);
        }
    }
}
