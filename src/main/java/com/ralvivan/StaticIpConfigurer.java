/*
 * Applies a static IPv4 setup (address, netmask, gateway and two DNS servers) to the wired card
 * and reports a ConfigResult. configureStaticIp validates each field with IpValidator in a fixed
 * order, and the first bad field decides the error. After ensureReady and ProductSdk.reset, it
 * either sends everything to the network service over LocalSocketClient (ST327A and ST327V2) or
 * writes the values through eth0Helper and systemHelper and stores them with NetworkConfig.
 * setGateway and applyDns change one part on its own. The public methods and
 * configureStaticIpST327A are synchronized on the class, so these changes do not overlap.
 */
package com.ralvivan;

import static com.ralvivan.EthernetSupport.ensureReady;
import static com.ralvivan.EthernetSupport.eth0Helper;
import static com.ralvivan.EthernetSupport.getDefaultDns1;
import static com.ralvivan.EthernetSupport.getDefaultDns2;
import static com.ralvivan.EthernetSupport.setDnsServers;
import static com.ralvivan.EthernetSupport.systemHelper;

import android.text.TextUtils;

import com.ralvivan.EthernetSupport.ConfigResult;
import com.ralvivan.support.netmanage.bean.InnerStNetCfgInfo;
import com.ralvivan.support.netmanage.localsocketlib.Protocol.OperateBean;
import com.ralvivan.support.netmanage.localsocketlib.Protocol.OperateResultBean;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.IpValidator;
import com.ralvivan.support.util.ThreadPoolUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 处理有线网的静态IP相关接口
 */
class StaticIpConfigurer {

    /**
     * Only IpAddr is required. A null netmask, gateway or DNS passes validation, and an empty
     * gateway or DNS skips it as well. A CardException from ensureReady propagates to the caller.
     */
    public final synchronized static ConfigResult configureStaticIp(final String IpAddr, final String NetworkMask, final String NetworkGateway, final String DNS1, final String DNS2) throws CardException {

        final ConfigResult retResultCode;
        if (ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST327A || ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST327V2) {
            retResultCode = configureStaticIpST327A(IpAddr, NetworkMask, NetworkGateway, DNS1, DNS2);
        } else {
            /** 执行参数检查 */

			/* IP地址 */
            if (IpAddr == null || !IpValidator.isValid(IpAddr)) {
                retResultCode = ConfigResult.Error_ParameterCheck_InvalidIp;
            }
		/* 子网掩码 */
            else if (NetworkMask != null && !IpValidator.isValid(NetworkMask)) {
                retResultCode = ConfigResult.Error_ParameterCheck_InvalidNetmask;
            }
		/* 网关 */
            else if (NetworkGateway != null && !NetworkGateway.isEmpty() && !IpValidator.isValid(NetworkGateway)) {
                retResultCode = ConfigResult.Error_ParameterCheck_InvalidGateway;
            }
		/* DNS1 */
            else if (DNS1 != null && !DNS1.isEmpty() && !IpValidator.isValid(DNS1)) {
                retResultCode = ConfigResult.Error_ParameterCheck_InvalidDns1;
            }
		/* DNS2 */
            else if (DNS2 != null && !DNS2.isEmpty() && !IpValidator.isValid(DNS2)) {
                retResultCode = ConfigResult.Error_ParameterCheck_InvalidDns2;
            } else/* 参数全部检查通过了 */
            {

                /** 执行初步检查 */

                try {

                    ensureReady();

                } catch (CardException e1) {

                    e1.printStackTrace();
                    throw e1;

                }

                // reset() runs only after ensureReady() succeeds. A CardException from the
                // check is rethrown before anything is changed.
                ProductSdk.getInstance().reset();

                /** 检查IP地址与子网是否冲突 */

                if (!eth0Helper.isAddressFree(IpAddr, NetworkMask)) {
                    // eth0Helper.isAddressFree rejected this address and mask. After this point no
                    // gateway, DNS or NetworkConfig value is written, though reset() has already
                    // run.
                    retResultCode = ConfigResult.Error_Process_Eth0IPAndOrNetmaskCannotSet;
                }
            /* 冲突了 失败了 */
                else if (NetworkGateway != null && !eth0Helper.setIpAddress(NetworkGateway)) {
                    /** 设置网关失败 */
                    retResultCode = ConfigResult.Error_Process_GatewayCannotSet;
                } else /* 检查通过没有冲突 */ {

                    /** 设置DNS */

                    final AtomicReference<String> DNS1v = new AtomicReference<String>(DNS1);
                    // The AtomicReferences let the anonymous Runnables write a default back into
                    // locals that the outer code reads afterwards; a final String could not be
                    // reassigned from inside them.
                    final AtomicReference<String> DNS2v = new AtomicReference<String>(DNS2);

                    // The DNS step runs only when at least one DNS argument is non-null. With both
                    // null, this method makes no DNS calls.
                    if (DNS1v.get() != null || DNS2v.get() != null) {

                        // The first task passes a non-null DNS1 to systemHelper.setSystemIp, or
                        // else stores getDefaultDns1(). The second does the same for DNS2 with
                        // setSystemNetmask and getDefaultDns2(). The references are read only
                        // after runAllAndWait returns.
                        ThreadPoolUtils.runAllAndWait(new Runnable() {
                            @Override
                            public void run() {

                                if (DNS1v.get() != null) {
                                    systemHelper.setSystemIp(DNS1v.get());
                                } else {
                                    DNS1v.set(getDefaultDns1());
                                }
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {

                                if (DNS2v.get() != null) {
                                    systemHelper.setSystemNetmask(DNS2v.get());
                                } else {
                                    DNS2v.set(getDefaultDns2());
                                }
                            }
                        });

                        // If DNS1 still fails IpValidator, DNS2 takes its slot. For example, a
                        // null DNS1 whose default is invalid, with DNS2 given, ends with the DNS2
                        // value in both positions.
                        if (!IpValidator.isValid(DNS1v.get())) {
                            DNS1v.set(DNS2v.get());
                        }
                        setDnsServers(DNS1v.get(), DNS2v.get());

                        // No NetworkConfig call is made for a null value, so only non-null DNS
                        // entries are stored.
                        if (DNS1v.get() != null) {
                            NetworkConfig.setDns1(DNS1v.get());
                        }
                        if (DNS2v.get() != null) {
                            NetworkConfig.setDns2(DNS2v.get());
                        }
                    }

                    /** 设置IP地址与子网 */
                    ThreadPoolUtils.runAllAndWait(new Runnable() {
                        @Override
                        public void run() {

                            NetworkConfig.setIp(IpAddr);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {

                            NetworkConfig.setNetmask(NetworkMask != null ? NetworkMask : "255.255.255.0");
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {

                            // The gateway is stored only when non-null; an empty string is stored
                            // as given.
                            if (NetworkGateway != null) {
                                NetworkConfig.setGateway(NetworkGateway);
                            }
                        }
                    });

                    retResultCode = ConfigResult.Success;
                }
            }
        }

        /** 返回结果 */
        return retResultCode;
    }

    public synchronized static boolean setGateway(String GateWay) {
        // Null, empty or valid gateways reach eth0Helper.setIpAddress, and its result is returned.
        // Any other string returns false without a call.
        if (GateWay == null || GateWay.isEmpty() || IpValidator.isValid(GateWay))
            return eth0Helper.setIpAddress(GateWay);
        else
            return false;
    }

    /**
     * 设置DNS
     *
     * @return DNS1或DNS2不为null并完成设置时返回true
     */
    public synchronized static boolean applyDns(final String DNS1, final String DNS2) {
        // Only DNS1 is validated; DNS2 is used as given. True is returned whenever either value is
        // non-null, independent of what the later calls do.
        if (DNS1 == null || DNS1.isEmpty() || IpValidator.isValid(DNS1)) {
            boolean setDnsSuc = false;
            final AtomicReference<String> DNS1v = new AtomicReference<String>(DNS1);
            final AtomicReference<String> DNS2v = new AtomicReference<String>(DNS2);
            if (DNS1v.get() != null || DNS2v.get() != null) {

                setDnsSuc = true;

                ThreadPoolUtils.runAllAndWait(new Runnable() {
                    @Override
                    public void run() {

                        if (DNS1v.get() != null) {
                            systemHelper.setSystemIp(DNS1v.get());
                        } else {
                            DNS1v.set(getDefaultDns1());
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                // As in configureStaticIp, an invalid DNS1, or its default, is replaced by DNS2
                // before setDnsServers.
                if (!IpValidator.isValid(DNS1v.get())) {
                    DNS1v.set(DNS2v.get());
                }
                setDnsServers(DNS1v.get(), DNS2v.get());

                if (DNS1v.get() != null) {
                    NetworkConfig.setDns1(DNS1v.get());
                }
                if (DNS2v.get() != null) {
                    NetworkConfig.setDns2(DNS2v.get());
                }
            }
            return setDnsSuc;
        } else
            return false;
    }

    /**
     * Uses the same validation order and codes as configureStaticIp, then runs ensureReady and
     * reset before the socket call.
     */
    private synchronized static ConfigResult configureStaticIpST327A(final String IpAddr, final String NetworkMask, final String NetworkGateway, final String DNS1, final String DNS2) throws CardException {

        final ConfigResult retResultCode;

        /** 执行参数检查 */

			/* IP地址 */
        if (IpAddr == null || !IpValidator.isValid(IpAddr)) {
            retResultCode = ConfigResult.Error_ParameterCheck_InvalidIp;
        }
		/* 子网掩码 */
        else if (NetworkMask != null && !IpValidator.isValid(NetworkMask)) {
            retResultCode = ConfigResult.Error_ParameterCheck_InvalidNetmask;
        }
		/* 网关 */
        else if (NetworkGateway != null && !NetworkGateway.isEmpty() && !IpValidator.isValid(NetworkGateway)) {
            retResultCode = ConfigResult.Error_ParameterCheck_InvalidGateway;
        }
		/* DNS1 */
        else if (DNS1 != null && !DNS1.isEmpty() && !IpValidator.isValid(DNS1)) {
            retResultCode = ConfigResult.Error_ParameterCheck_InvalidDns1;
        }
		/* DNS2 */
        else if (DNS2 != null && !DNS2.isEmpty() && !IpValidator.isValid(DNS2)) {
            retResultCode = ConfigResult.Error_ParameterCheck_InvalidDns2;
        } else/* 参数全部检查通过了 */ {

            /** 执行初步检查 */

            try {

                ensureReady();

            } catch (CardException e1) {

                e1.printStackTrace();
                throw e1;

            }

            ProductSdk.getInstance().reset();

            boolean success = setStaticViaSocket(IpAddr, NetworkMask, NetworkGateway, DNS1, DNS2);
            if (success) {
                retResultCode = ConfigResult.Success;
            } else {
                DebugLogger.logError("mineNetcard", "staticIpST327A: error!");
                // A socket failure is reported as Error_ParameterCheck_InvalidIp, which the switch
                // in NetConfigApi's static IP thread leaves at 0x100 (256).
                retResultCode = ConfigResult.Error_ParameterCheck_InvalidIp;
            }

        }

        /** 返回结果 */
        return retResultCode;
    }

    private static boolean setStaticViaSocket(String ipAddress, String mask, String gateway, String dns1, String dns2) {
        OperateBean request = new OperateBean();
        request.setCommand(com.ralvivan.support.netmanage.localsocketlib.Protocol.Command.setStatic);
        InnerStNetCfgInfo netCfgInfo = new InnerStNetCfgInfo(ipAddress, mask, gateway, dns1, TextUtils.isEmpty(dns2) ? "114.114.114.114" : dns2);
        request.setNetCfgInfo(netCfgInfo);

        boolean success = false;
        try {
            // Passes 10 * 1000 as the last argument to send. An IOException leaves success false.
            OperateResultBean result = com.ralvivan.support.netmanage.localsocketlib.LocalSocketClient.send(request, OperateResultBean.class, 10 * 1000);
            success = result.isSuccess();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return success;
    }
}
