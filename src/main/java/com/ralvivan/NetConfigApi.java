/*
 * Public entry points for wired network setup. PPPoE dialing, DHCP and static IP setup each start
 * a new background thread (PPPoE only when the dial state code is neither 1 nor 2) and return a
 * boolean at once. The outcome arrives later through IHandlerLikeNotify.onNotify: the what code is
 * 0xA2, 0xA3 or 0xA4, arg1 is 0 or -1, and arg2 holds a detail code. The worker threads hand the
 * real work to PppoeDialer, DhcpFlow and EthernetSupport.configureIp and turn their results, or a
 * CardException, into those codes. readNetConfig, getHardwareAddress and getPppoeInfo read current
 * settings synchronously. On ST327A and ST327V2 models readNetConfig asks a local socket service,
 * and otherwise the eth0 and PPP helpers are read.
 */
package com.ralvivan;

import static com.ralvivan.EthernetSupport.configureIp;
import static com.ralvivan.EthernetSupport.eth0Helper;
import static com.ralvivan.EthernetSupport.pppHelper;

import com.ralvivan.EthernetSupport.ActionResult;
import com.ralvivan.EthernetSupport.ConfigResult;
import com.ralvivan.EthernetSupport.ExitCode;
import com.ralvivan.support.netmanage.localsocketlib.Protocol.OperateBean;
import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.openapi.StNetMnger;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.NetUtils;

import java.io.IOException;

public class NetConfigApi {

    /**
     * 停止pppoe拨号，复位pppoe拨号状态
     *
     * @return 总是返回true
     */
    public static boolean stopPppoe() {
        // resetPppoe shares PppoeDialer's class lock with dialPppoe, so if a dial thread is inside
        // dialPppoe, this call blocks until that dial returns.
        PppoeDialer.resetPppoe();
        return true;
    }

    /**
     * 启动PPPoE拨号，结果通过回调通知
     *
     * @param account  账户名
     * @param password 密码
     * @param callback 0x000000A2
     *                 <li>arg1 返回结果，<b>-1</b>为失败，<b>0</b>为成功
     *                 <li>arg2 详细错误码，失败时为失败原因的序号
     *                 <li>512-网卡打开失败
     * @return 当前正在拨号时返回true，否则启动拨号并返回false
     */
    public static boolean startPppoeDial(final String account, final String password, final IHandlerLikeNotify callback) {
        boolean retResultBoolean = true;

        // A dial state code of 1 or 2 skips the thread and returns true. Any other code starts a
        // new dial and returns false, so true means no new dial was begun by this call.
        if (ProductSdk.getInstance().getDialStateCode() != 2 && ProductSdk.getInstance().getDialStateCode() != 1) {
            retResultBoolean = false;

            // A local class lets run() read the final account, password and callback. Each
            // qualifying call creates and starts exactly one new thread.
            class DialThread extends Thread {
                private DialThread() {
                }

                @Override
                public void run() {
                    // initFallbackIp runs on this dial thread before dialPppoe, so a closed card,
                    // or one without a valid IP, gets the fixed static address first.
                    initFallbackIp();
                    /** 执行业务 */
                    try {
                        /** 拨号 */
                        ExitCode dialpppoeResultCode = PppoeDialer.dialPppoe(account, password);
                        if (callback != null) {
                            if (ExitCode.EXIT_OK == dialpppoeResultCode) {
                                callback.onNotify(0xA2, 0, 0, null);
                            } else {
                                DebugLogger.logVerbose("NCOperUtil", "PPPoE拨号失败发出通知" + dialpppoeResultCode.ordinal());
                                // arg2 carries the ExitCode ordinal, so the detail callers receive
                                // depends on ExitCode's declaration order; reordering that enum
                                // changes the reported numbers.
                                callback.onNotify(0xA2, -1, dialpppoeResultCode.ordinal(), null);
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread without any notification to the callback.
                        e.printStackTrace();
                    } catch (CardException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            // 0x200 is 512, the documented card-open failure code; the DHCP and
                            // static IP threads report the same value for CardException.
                            callback.onNotify(0xA2, -1, 0x200, null);
                        }
                    }
                }
            }
            new DialThread().start();
        }
        return retResultBoolean;
    }

    /**
     * 启动DHCP，结果通过回调通知
     *
     * @param callback 0x000000A3
     *                 <li>arg1 返回结果，<b>-1</b>为失败，<b>0</b>为成功
     *                 <li>arg2 详细错误码
     *                 <li>0-成功
     *                 <li>272-超时
     *                 <li>512-网卡打开失败
     * @return 总是返回false
     */
    public static boolean startDhcp(final IHandlerLikeNotify callback) {

        // The thread is started on every call. Every ActionResult other than Success is reported
        // as 0x110 (272) with the timeout text.
        class DhcpThread extends Thread {
            @Override
            public void run() {
                /** 执行业务 */
                try {
                    /** dhcp */
                    ActionResult dhcpResultCode = DhcpFlow.runDhcp();
                    if (callback != null) {
                        if (ActionResult.Success == dhcpResultCode) {
                            callback.onNotify(0xA3, 0, 0, null);
                        } else {
                            callback.onNotify(0xA3, -1, 0x110, "DHCP 超时");
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (CardException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onNotify(0xA3, -1, 0x200, "网卡打开失败");
                    }
                }
            }
        }
        new DhcpThread().start();
        // The return value is always false; the real result only arrives through the callback.
        return false;
    }

    /**
     * 设置静态IP，结果通过回调通知
     *
     * @param info     静态IP配置
     * @param callback 0x000000A4
     *                 <li>arg1 返回结果，<b>-1</b>为失败，<b>0</b>为成功
     *                 <li>arg2 详细错误码
     *                 <li>0-成功
     *                 <li>256-IP错误或其他错误
     *                 <li>257-子网掩码错误
     *                 <li>258-网关错误
     *                 <li>259-DNS1错误
     *                 <li>260-DNS2错误
     *                 <li>512-网卡打开失败
     * @return 总是返回false
     */
    public static boolean startStaticIp(final StNetCfgInfo info, final IHandlerLikeNotify callback) {

        class StaticIpThread extends Thread {
            @Override
            public void run() {
                /** 检查参数 */

                int retResultCode_static = 0x100;
                // retResultCode_static starts at 0x100 (256). It stays as arg2 for any failure the
                // switch below does not map, such as Error_ParameterCheck_InvalidIp or an address
                // conflict.
                String IPv = info.getIP();
                String NetworkMask = info.getNetmask();
                String NetworkGateway = info.getGateway();
                String DNS1 = info.getDNS1();
                String DNS2 = info.getDNS2();
                // A null or empty IP fails here with 256 before configureIp is called.
                if (IPv == null || IPv.isEmpty()) {
                    retResultCode_static = 0x100;
                    if (callback != null) {
                        callback.onNotify(0xA4, -1, retResultCode_static, null);
                    }
                } else {
                    /** 初步操作参数的有效性 */

					/* 子网掩码 */
                    if (NetworkMask != null && NetworkMask.isEmpty()) {
                        // Only an empty mask is replaced with the default. A null mask passes
                        // through unchanged to configureIp.
                        NetworkMask = "255.255.255.0";
                    }

                    /** 执行业务 */

                    ConfigResult staticIpResultCode;
                    try {

                        staticIpResultCode = configureIp(IPv, NetworkMask, NetworkGateway, DNS1, DNS2);
                        if (callback != null) {
                            if (ConfigResult.Success == staticIpResultCode) {
                                callback.onNotify(0xA4, 0, 0, null);
                            } else {
                                // Parameter and process errors for the same field share one code.
                                // For example, Error_ParameterCheck_InvalidDns1 and
                                // Error_Process_Dns1CannotSet both give 0x103 (259), while
                                // unlisted results keep 256.
                                switch (staticIpResultCode) {
                                    case Error_ParameterCheck_InvalidNetmask:
                                        retResultCode_static = 0x101;
                                        break;
                                    case Error_ParameterCheck_InvalidGateway:
                                    case Error_Process_GatewayCannotSet:
                                        retResultCode_static = 0x102;
                                        break;
                                    case Error_ParameterCheck_InvalidDns1:
                                    case Error_Process_Dns1CannotSet:
                                        retResultCode_static = 0x103;
                                        break;
                                    case Error_ParameterCheck_InvalidDns2:
                                    case Error_Process_Dns2CannotSet:
                                        retResultCode_static = 0x104;
                                        break;
                                    default:
                                        break;
                                }
                                callback.onNotify(0xA4, -1, retResultCode_static, null);
                            }
                        }
                    } catch (CardException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onNotify(0xA4, -1, 0x200, null);
                        }
                    }
                }
            }
        }
        new StaticIpThread().start();
        return false;
    }

    /**
     * 获取网络配置信息
     *
     * @param info 用于接收配置信息
     * @return 读取成功返回true
     */
    public static boolean readNetConfig(StNetCfgInfo info) {
        // Every field is cleared to null first, so after a false return the caller sees nulls
        // rather than stale values. info itself must not be null or these setters throw.
        boolean isOK = false;
        /** 初始化 返回参数 返回值为null表示读取失败 */
        info.setIP(null);
        info.setNetmask(null);
        info.setGateway(null);
        info.setDNS1(null);
        info.setDNS2(null);

        // When isPowered() is false, nothing is read and false is returned with all fields null.
        if (ProductSdk.getInstance().isPowered()) {

            if (ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST327A || ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST327V2) {
                // These models read settings from the network service over the local socket. A
                // null result, from an IOException, an empty reply or a parse failure, leaves the
                // fields null and returns false.
                StNetCfgInfo result = fetchNetInfoFromService();
                if (result != null) {
                    info.setIP(result.getIP());
                    info.setNetmask(result.getNetmask());
                    info.setGateway(result.getGateway());
                    info.setDNS1(result.getDNS1());
                    info.setDNS2(result.getDNS2());
                    isOK = true;
                } else {
                    isOK = false;
                }

            } else {
                // Other models read each value straight from eth0Helper and report true whatever
                // those values are, null included.
                info.setIP(eth0Helper.getIpAddress());
                info.setNetmask(eth0Helper.getNetmask());

                info.setGateway(eth0Helper.getGateway());

                info.setDNS1(eth0Helper.getDns1());
                info.setDNS2(eth0Helper.getDns2());
                isOK = true;
            }
        } else {
            isOK = false;
        }
        return isOK;
    }

    /**
     * 获取网卡的Mac地址
     *
     * @return mac地址
     */
    public final static String getHardwareAddress() {

        return eth0Helper.getMacAddress();
    }

    /**
     * 获取PPPoE的网络信息
     *
     * @return 网络信息，未拨通时各项为空
     */
    public static StNetCfgInfo getPppoeInfo() {
        StNetCfgInfo info = new StNetCfgInfo();


        // PPP values are filled only when the dial state code is 1; in any other state the caller
        // gets a freshly constructed StNetCfgInfo untouched. The netmask is a fixed value, not
        // read from pppHelper.
        if (ProductSdk.getInstance().getDialStateCode() == 1) {
            info.setIP(pppHelper.getIp());
            info.setGateway(pppHelper.getGateway());
            info.setDNS1(pppHelper.getDns1());
            info.setDNS2(pppHelper.getDns2());
            info.setNetmask("255.255.255.0");
        }
        return info;

    }

    /**
     * Acts only when the card is not open or its current IP fails NetUtils.isValidIp, and then
     * applies a fixed static configuration through configureIp. If that returns anything but
     * Success, or throws CardException, the card is disabled, but only when it was closed at the
     * start, so an already open card stays open.
     */
    private static void initFallbackIp() {
        boolean isNCardOpenOrOpenByScan = StNetMnger.getNCardState();
        String currentIp = StNetMnger.getNCardProp().getIP();
        if (!(isNCardOpenOrOpenByScan && NetUtils.isValidIp(currentIp))) {
            try {
                ConfigResult resultCode = configureIp("192.168.0.2", "255.255.255.0", "192.168.0.1", "114.114.114.114", "8.8.8.8");
                if (resultCode == null || resultCode != ConfigResult.Success) {
                    if (!isNCardOpenOrOpenByScan) {
                        StNetMnger.disableNcard();
                    }
                }
            } catch (CardException e) {
                e.printStackTrace();
                if (!isNCardOpenOrOpenByScan) {
                    StNetMnger.disableNcard();
                }
            }
        }
    }

    /**
     * Sends a getNetInfo request through LocalSocketClient.send, passing 10 * 1000 as the last
     * argument, and copies the five fields of the reply into a new StNetCfgInfo.
     */
    private static StNetCfgInfo fetchNetInfoFromService() {
        OperateBean request = new OperateBean();
        request.setCommand(com.ralvivan.support.netmanage.localsocketlib.Protocol.Command.getNetInfo);
        OperateBean result = null;
        try {
            result = com.ralvivan.support.netmanage.localsocketlib.LocalSocketClient.send(request, OperateBean.class, 10 * 1000);
            if (result == null)
                return null;
            StNetCfgInfo netCfgInfo = null;
            try {
                // Any exception here is swallowed and null is returned, including a
                // NullPointerException when the reply carries no NetCfgInfo.
                netCfgInfo = new StNetCfgInfo(result.getNetCfgInfo().getIp(), result.getNetCfgInfo().getNetmask(), result.getNetCfgInfo().getGateway(), result.getNetCfgInfo().getDns1(), result.getNetCfgInfo().getDns2());
            } catch (Exception e) {
                // 解析失败时返回null
            }

            return netCfgInfo;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
