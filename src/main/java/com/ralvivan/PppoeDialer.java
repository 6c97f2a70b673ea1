/*
 * Runs a PPPoE dial on the wired card through ProductSdk and turns the outcome into an
 * EthernetSupport.ExitCode. dialPppoe picks one of three flows by product model. Two of them set
 * the credentials, enable the dial and poll the dial state every 300 ms; they then either apply
 * the PPP DNS servers or wait for a failure code and put back a snapshot of the earlier settings.
 * The third passes the credentials to checkPppoeCredentials in one call and maps its int result.
 * resetPppoe and dialPppoe are synchronized on the class, so a reset never overlaps a dial and
 * only one dial runs at a time.
 */
package com.ralvivan;

import static com.ralvivan.EthernetSupport.ensureReady;
import static com.ralvivan.EthernetSupport.eth0Helper;
import static com.ralvivan.EthernetSupport.getDefaultDns1;
import static com.ralvivan.EthernetSupport.getDefaultDns2;
import static com.ralvivan.EthernetSupport.pppHelper;
import static com.ralvivan.EthernetSupport.setDnsServers;

import android.os.SystemClock;

import com.ralvivan.EthernetSupport.ExitCode;
import com.ralvivan.ProductSdk.DialState;
import com.ralvivan.ProductSdk.ProductModel;
import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.util.AmBroadcast;
import com.ralvivan.support.util.AmBroadcast.IntentBuilder;
import com.ralvivan.support.util.DebugLogger;

/**
 * 处理网口PPPoE相关接口
 */
class PppoeDialer {

    /**
     * 复位PPP拨号状态信息
     */
    synchronized static void resetPppoe() {
        // Because it holds the class lock, this waits for any dialPppoe in progress, which in the
        // polling flows can take tens of seconds.
        ProductSdk.getInstance().disableDial();
    }

    /**
     * 按机型选择拨号流程进行PPPoE拨号
     *
     * @throws CardException 出错时，不处理直接往上传
     */
    synchronized static ExitCode dialPppoe(final String account, final String password) throws InterruptedException, CardException {
        ExitCode retResultCode = null;
        // Models not listed throw IllegalStateException. It is neither CardException nor
        // InterruptedException, so it passes the catch blocks of NetConfigApi's dial thread.
        switch (ProductSdk.getInstance().getModel()) {
            case ST917:
            case ST917Os51WithSeiralportExpander:
            case ST908:
            case ST327:
                retResultCode = dialPppoeWithStatePolling(account, password);
                break;
            case ST327A:
            case ST327V2:
                retResultCode = dialPppoeWithErrorCode(account, password);
                break;
            case ST907:
            case ST306B:
            case ST307:
            case ST317:
                retResultCode = dialPppoeWithLanOper(account, password);
                break;
            default:
                throw new IllegalStateException();
        }

        return retResultCode;
    }


    /**
     * Snapshots the current static settings, starts the dial, and polls the dial state. On failure
     * it waits for a nonzero code from getPppoeError() and restores the saved DNS.
     */
    private static ExitCode dialPppoeWithStatePolling(String account, String password) throws InterruptedException, CardException {

        /** 执行初步检查 */

        try {

            // A CardException here is rethrown before any route, credential or dial change is
            // made.
            ensureReady();

        } catch (CardException e1) {

            e1.printStackTrace();
            throw e1;

        }

        /** 记录原来的静态信息 */
        final StNetCfgInfo preStaticInfo = new StNetCfgInfo();
        // The snapshot must be taken before deleteEthDefaultRoute() runs, or the failure path would
        // restore values that had already changed.
        preStaticInfo.setIP(eth0Helper.getIpAddress());
        preStaticInfo.setNetmask(eth0Helper.getNetmask());
        preStaticInfo.setDNS1(getDefaultDns1());
        preStaticInfo.setDNS2(getDefaultDns2());
        preStaticInfo.setGateway(eth0Helper.getGateway());


		/* 拨号 */

        /** 关闭当前网关 */
        ProductSdk.getInstance().deleteEthDefaultRoute();
        DebugLogger.logDebug("LOGICPPPOE", "关闭当前网关");

        /** 设置账户名密码 */
        ProductSdk.getInstance().setPppoeParams(account, password);
        DebugLogger.logDebug("LOGICPPPOE", "设置用户名密码");
        /** 启动PPPoE拨号 */
        ProductSdk.getInstance().enableDial();
        DebugLogger.logDebug("LOGICPPPOE", "启动底层PPPoE拨号");

        /** 等待结果，超时未拨通即视为失败 */

        long timer = SystemClock.elapsedRealtime();
        // The state loop gives up after 40 s. A DialSuc reading breaks out early, and so does a
        // drop to NoDial, as handled below.
        final long timeLimitInMs = 40 * 1000;
        boolean timeout = true;
        DialState lastState = null;
        while (SystemClock.elapsedRealtime() - timer < timeLimitInMs) {
            DialState state1 = ProductSdk.getInstance().getDialState();

            DebugLogger.logDebug("LOGICPPPOE", "PPPoE checked" + state1.getCode());

            if (state1 != DialState.DialSuc) {
                // NoDial right after Dialing ends the wait at once. NoDial after any other earlier
                // state ends it only once more than 5 s have passed since the dial began, and the
                // first reading never exits because lastState is still null. For example, Dialing
                // at 2.0 s then NoDial at 2.3 s stops at 2.3 s, while NoDial followed by NoDial
                // keeps polling until past the 5 s mark.
                if (DialState.NoDial == state1 && lastState != null) {
                    if (lastState == DialState.Dialing) {
                        timeout = true;
                        break;
                    } else {
                        long newTimer = SystemClock.elapsedRealtime();
                        if (newTimer - timer > 5 * 1000) {
                            timeout = true;
                            break;
                        }
                    }
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt propagates at once, and the saved settings are not put back on
                    // this path.
                    throw e;
                }
                // lastState is updated only on non-success readings, after the sleep, so the next
                // check compares with the reading taken about 300 ms earlier.
                lastState = state1;
                continue;
            } else {
                timeout = false;
                break;
            }
        }

        /** 根据结果返回状态，或者恢复设置 */

        if (1 == (timeout ? 0 : 1))// PPPoE OK
        {
            // Reached only when the loop broke on DialSuc. Running out of time and the early
            // NoDial exits both leave timeout true and go to the failure branch.
            DebugLogger.logDebug("LOGICPPPOE", "PPPoE OK");
            String dns1 = pppHelper.getDns1();
            String dns2 = pppHelper.getDns2();
            DebugLogger.logDebug("LOGICPPPOE", "DNS1 -" + dns1);
            DebugLogger.logDebug("LOGICPPPOE", "DNS2 -" + dns2);
            // The PPP helper's own gateway is written back through its setter, then the PPP link's
            // DNS servers are passed to setDnsServers.
            pppHelper.setGateway(pppHelper.getGateway());
            setDnsServers(dns1, dns2);
            DebugLogger.logDebug("LOGICPPPOE", "PPPoE OKed");


            return ExitCode.EXIT_OK;
        } else// PPPOE FAIL
        {
            DebugLogger.logDebug("LOGICPPPOE", "pppoe---------failed");

            // The failure-code wait is 20 s by default and 5 s on ST917, its serial-expander
            // variant and ST908; ST327 keeps 20 s.
            long timeLimitInMsForFederror = 20 * 1000;
            if (ProductSdk.getInstance().getModel() == ProductModel.ST917
                    || ProductSdk.getInstance().getModel() == ProductModel.ST917Os51WithSeiralportExpander || ProductSdk.getInstance().getModel() == ProductModel.ST908) {
                timeLimitInMsForFederror = 5 * 1000;
            }

            timer = SystemClock.elapsedRealtime();
            int err = 0;
            while (SystemClock.elapsedRealtime() - timer < timeLimitInMsForFederror) {
                DebugLogger.logDebug("LOGICPPPOE", "pppoe failed,checking for error code:" + err);
                // The value from getPppoeError() is taken as the failure code. Zero means no code yet,
                // so polling continues every 300 ms.
                err = ProductSdk.getInstance().getPppoeError();
                if (err != 0) {
                    DebugLogger.logDebug("LOGICPPPOE", "pppoe failed,checked error code " + err);
                    break;
                } else {

                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            }
            DebugLogger.logDebug("LOGICPPPOE", "pppoe---------设置错误原因");
            // Puts back the snapshot taken before the dial, whether or not a code arrived: the
            // saved gateway goes to eth0Helper.setIpAddress and the saved DNS pair is reapplied.
            eth0Helper.setIpAddress(preStaticInfo.getGateway());
            setDnsServers(preStaticInfo.getDNS1(), preStaticInfo.getDNS2());

            // No code within the wait gives EXIT_CONNECT_TIME. The new Exception is only used to
            // print the current stack; nothing is thrown.
            if (err == 0) {
                new Exception().printStackTrace();
                return ExitCode.EXIT_CONNECT_TIME;
            } else {
                // The code read from getPppoeError() is used as an ExitCode ordinal. A value
                // outside ExitCode's range yields EXIT_CONNECT_FAILED.
                return err > 0 && err < ExitCode.values().length ? ExitCode.values()[err] : ExitCode.EXIT_CONNECT_FAILED;
            }

        }
    }

    /**
     * Flow for ST907, ST306B, ST307 and ST317. It follows the state-polling flow but adds a
     * pre-step, waits 20 s for the state with no early NoDial exit, skips the PPP gateway write on
     * success, and always waits 20 s for a failure code.
     */
    private static ExitCode dialPppoeWithLanOper(final String account, final String password) throws InterruptedException, CardException {
        ProductModel mProductModel = null;
        boolean canLanCard = ProductSdk.getInstance().isPowered();
        if (ProductSdk.getInstance() != null) {
            mProductModel = ProductSdk.getInstance().getModel();
        }
        // On ST306B, this broadcasts action com.ralvivan.lanoper with closelan "no" when
        // isPowered() is true and "yes" otherwise. The other models in this flow just sleep 1 s
        // before the readiness check.
        if (mProductModel != null && mProductModel == ProductModel.ST306B) {
            if (canLanCard) {
                AmBroadcast.sendBroadcast(new IntentBuilder().setAction("com.ralvivan.lanoper").putExtra("closelan", "no"));
            } else {
                AmBroadcast.sendBroadcast(new IntentBuilder().setAction("com.ralvivan.lanoper").putExtra("closelan", "yes"));
            }
        } else {
            SystemClock.sleep(1 * 1000);
        }

        /** 执行初步检查 */

        try {

            ensureReady();

        } catch (CardException e1) {

            e1.printStackTrace();
            throw e1;

        }

        /** 记录原来的静态信息 */
        final StNetCfgInfo preStaticInfo = new StNetCfgInfo();
        preStaticInfo.setIP(eth0Helper.getIpAddress());
        preStaticInfo.setNetmask(eth0Helper.getNetmask());
        preStaticInfo.setDNS1(getDefaultDns1());
        preStaticInfo.setDNS2(getDefaultDns2());
        preStaticInfo.setGateway(eth0Helper.getGateway());


		/* 拨号 */

        /** 关闭当前网关 */
        ProductSdk.getInstance().deleteEthDefaultRoute();
        DebugLogger.logDebug("LOGICPPPOE", "关闭当前网关");

        /** 设置账户名密码 */
        ProductSdk.getInstance().setPppoeParams(account, password);
        DebugLogger.logDebug("LOGICPPPOE", "设置用户名密码");
        /** 启动PPPoE拨号 */
        ProductSdk.getInstance().enableDial();
        DebugLogger.logDebug("LOGICPPPOE", "启动底层PPPoE拨号");

        /** 等待结果，超时未拨通即视为失败 */

        long timer = SystemClock.elapsedRealtime();
        final long timeLimitInMs = 20 * 1000;
        boolean timeout = true;
        // Only DialSuc ends this loop early. Any other state, NoDial included, keeps polling every
        // 300 ms until 20 s have passed.
        while (SystemClock.elapsedRealtime() - timer < timeLimitInMs) {
            DialState state1 = ProductSdk.getInstance().getDialState();

            DebugLogger.logDebug("LOGICPPPOE", "PPPoE checked" + state1.getCode());

            if (state1 != DialState.DialSuc) {

                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw e;
                }

                continue;
            } else {
                timeout = false;
                break;
            }
        }

        /** 根据结果返回状态，或者恢复设置 */

        if (1 == (timeout ? 0 : 1))// PPPoE OK
        {
            DebugLogger.logDebug("LOGICPPPOE", "PPPoE OK");
            String dns1 = pppHelper.getDns1();
            String dns2 = pppHelper.getDns2();
            DebugLogger.logDebug("LOGICPPPOE", "DNS1 -" + dns1);
            DebugLogger.logDebug("LOGICPPPOE", "DNS2 -" + dns2);
            setDnsServers(dns1, dns2);
            DebugLogger.logDebug("LOGICPPPOE", "PPPoE OKed");


            return ExitCode.EXIT_OK;
        } else// PPPOE FAIL
        {
            DebugLogger.logDebug("LOGICPPPOE", "pppoe---------failed");

            long timeLimitInMsForFederror = 20 * 1000;
            timer = SystemClock.elapsedRealtime();
            int err = 0;
            while (SystemClock.elapsedRealtime() - timer < timeLimitInMsForFederror) {
                DebugLogger.logDebug("LOGICPPPOE", "pppoe failed,checking for error code:" + err);
                err = ProductSdk.getInstance().getPppoeError();
                if (err != 0) {
                    DebugLogger.logDebug("LOGICPPPOE", "pppoe failed,checked error code " + err);
                    break;
                } else {

                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            }
            DebugLogger.logDebug("LOGICPPPOE", "pppoe---------设置错误原因");
            // This is the same restore as the polling flow: the saved gateway goes to
            // eth0Helper.setIpAddress and the saved DNS pair goes back to setDnsServers.
            eth0Helper.setIpAddress(preStaticInfo.getGateway());
            setDnsServers(preStaticInfo.getDNS1(), preStaticInfo.getDNS2());

            if (err == 0) {
                new Exception().printStackTrace();
                return ExitCode.EXIT_CONNECT_TIME;
            } else {
                // A positive code below ExitCode's size selects that constant by ordinal. Zero
                // cannot reach this line, and every other value gives EXIT_CONNECT_FAILED.
                return err > 0 && err < ExitCode.values().length ? ExitCode.values()[err] : ExitCode.EXIT_CONNECT_FAILED;
            }

        }
    }

    /**
     * The account and password go to checkPppoeCredentials() in one call, whose int result decides the
     * exit code. No state polling, snapshot or DNS restore happens in this flow.
     */
    private static ExitCode dialPppoeWithErrorCode(final String account, final String password) throws InterruptedException, CardException {
        /** 执行初步检查 */

        try {
            ensureReady();
        } catch (CardException e1) {
            e1.printStackTrace();
            throw e1;
        }

		/* 拨号 */


        /** 启动PPPoE拨号，用户名密码一次传入 */
        DebugLogger.logDebug("LOGICPPPOE", "启动底层PPPoE拨号");

        // The credentials go straight to checkPppoeCredentials; unlike the other flows, no
        // deleteEthDefaultRoute, setPppoeParams or enableDial call is made here.
        int connectErrorCode = ProductSdk.getInstance().checkPppoeCredentials(account, password);
        // -1 means no mapping; it stays -1 unless a branch below assigns it.
        int exitIndex = -1;

        /** 根据结果返回状态 */

        if (connectErrorCode < 0) {
            // Among negative codes, only -239 selects an exit (EXIT_CONNECT_TIME). -227, -226 and
            // -225 just log, so they end as EXIT_CONNECT_FAILED, as does any other negative code.
            DebugLogger.logError("LOGICPPPOE", "内部错误-->" + Integer.toHexString(connectErrorCode));
            switch (connectErrorCode) {
                case -239:
                    exitIndex = ExitCode.EXIT_CONNECT_TIME.ordinal();
                    break;
                case -227:
                    DebugLogger.logError("LOGICPPPOE", "开始PPPoE账号失败");
                    break;
                case -226:
                    DebugLogger.logError("LOGICPPPOE", "写入PPPoE账号失败");
                    break;
                case -225:
                    DebugLogger.logError("LOGICPPPOE", "网卡没开");
                    break;
                default:
                    break;
            }
        } else if (0 <= connectErrorCode && connectErrorCode < 600) {
            // For codes 0 to 599, 0 returns EXIT_OK and 4 returns EXIT_CONNECT_FAILED directly.
            // Every other code in this range leaves exitIndex at -1.
            DebugLogger.logDebug("LOGICPPPOE", "自定义协议-->" + connectErrorCode);
            switch (connectErrorCode) {
                case 0:
                    return ExitCode.EXIT_OK;
                case 4:
                    return ExitCode.EXIT_CONNECT_FAILED;
                default:
                    break;
            }
        } else {
            // Codes of 600 or more are used as the ordinal themselves. For example, 600 selects
            // values()[600] only if ExitCode has more than 600 constants.
            exitIndex = connectErrorCode;
        }

        // Only a set exitIndex from 0 to values().length - 1 indexes the enum. Any code that set
        // no exitIndex, or set one at or above the enum size, yields EXIT_CONNECT_FAILED.
        return exitIndex >= 0 && exitIndex < ExitCode.values().length ? ExitCode.values()[exitIndex] : ExitCode.EXIT_CONNECT_FAILED;
    }
}
