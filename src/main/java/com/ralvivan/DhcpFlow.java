/*
 * Runs DHCP on the Ethernet interface using one of four sequences chosen by product model. Each
 * sequence prepares the interface, starts DHCP, then polls once a second until a valid address
 * appears or its retry budget runs out, returning Success or Error_Timeout. The first three
 * sequences also copy the settings they obtained into NetworkConfig system properties. runDhcp is
 * static synchronized, so two DHCP runs in one process never overlap.
 */
package com.ralvivan;

import com.ralvivan.EthernetSupport.ActionResult;
import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.openapi.StNetMnger;
import com.ralvivan.support.util.AddressUtil;
import com.ralvivan.support.util.IpAddressUtil;

@SuppressWarnings("unused")
class DhcpFlow {
	public static synchronized ActionResult runDhcp() throws InterruptedException, CardException {
		switch (ProductSdk.getInstance().getModel()) {
		case ST306B:
		case ST307:
		case ST907:
		case ST317:
			return runBasicFlow();
		case ST327:
			return runSt327Flow();
		case ST917:
		case ST917Os51WithSeiralportExpander:
		case ST908:
			return runSt917Flow();
		case ST327A:
		case ST327V2:
			return runSt327AFlow();
		default:
		}
		// Reached only for a model no case lists; it throws an Error, not a checked exception.
		throw new Error("当前产品没有对DHCP的操作流程进行指定");
	}

	private static ActionResult runBasicFlow() throws InterruptedException, CardException {
		try {
			EthernetSupport.ensureReady();
		} catch (CardException e) {
			e.printStackTrace();
			throw e;
		}

		EthernetSupport.systemHelper.resetNetwork();
		ProductSdk.getInstance().startDhcp();
		// Here DHCP is started before the default route is deleted, while the ST327 and ST917
		// sequences delete the route first.
		ProductSdk.getInstance().deleteEthDefaultRoute();

		int initTryCount = 0;
		do {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw e;
			}
			String ip = EthernetSupport.systemHelper.getSystemIp();
			String ipMask = EthernetSupport.systemHelper.getSystemNetmask();

			String eth0Ip = EthernetSupport.eth0Helper.getIpAddress();
			if (eth0Ip != null && IpAddressUtil.isIpAddress(eth0Ip)) {
				// Either value longer than 5 characters is enough to accept the result; the DNS
				// update also needs one of them to parse as an IP, and ip and ipMask are passed to
				// setDnsServers as they are.
				if (ip.length() > 5 || ipMask.length() > 5) {
					if (IpAddressUtil.isIpAddress(ip) || IpAddressUtil.isIpAddress(ipMask))
						EthernetSupport.setDnsServers(ip, ipMask);

					// The stored settings come from the card properties reported by StNetMnger,
					// not from the values read above.
					StNetCfgInfo props = StNetMnger.getNCardProp();

					NetworkConfig.setIp(props.getIP());
					NetworkConfig.setNetmask(props.getNetmask());
					NetworkConfig.setGateway(props.getGateway());
					NetworkConfig.setDns1(props.getDNS1());
					NetworkConfig.setDns2(props.getDNS2());
					return ActionResult.Success;
				}
			}

			// The post-increment test sees 0 through 6, so the loop breaks on the seventh failed
			// poll, after about seven seconds.
			if (initTryCount++ > 5)
				break;
		} while (true);

		return ActionResult.Error_Timeout;
	}

	private static ActionResult runSt327Flow() throws InterruptedException, CardException {
		ProductSdk.getInstance().reset();
		try {
			EthernetSupport.ensureReady();
		} catch (CardException e) {
			e.printStackTrace();
			throw e;
		}
		// The interface is disabled and then enabled again before the network reset, so DHCP runs
		// on a freshly brought-up eth0.
		EthernetSupport.eth0Helper.disable();
		EthernetSupport.eth0Helper.enable();
		EthernetSupport.systemHelper.resetNetwork();
		ProductSdk.getInstance().deleteEthDefaultRoute();
		ProductSdk.getInstance().startDhcp();

		int initTryCount = 0;
		do {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw e;
			}

			if (AddressUtil.isValidAddress(EthernetSupport.eth0Helper.getIpAddress())) {
				String dns1 = EthernetSupport.systemHelper.getSystemIp();
				String dns2 = EthernetSupport.systemHelper.getSystemNetmask();
				EthernetSupport.setDnsServers(dns1, dns2);
				NetworkConfig.setIp(EthernetSupport.eth0Helper.getIpAddress());
				NetworkConfig.setNetmask(EthernetSupport.eth0Helper.getNetmask());
				NetworkConfig.setGateway(EthernetSupport.eth0Helper.getGateway());
				NetworkConfig.setDns1(dns1);
				NetworkConfig.setDns2(dns2);
				return ActionResult.Success;
			}

			if (initTryCount++ > 5)
				break;
		} while (true);

		return ActionResult.Error_Timeout;
	}

	private static ActionResult runSt917Flow() throws InterruptedException, CardException {
		// This sequence does not call ensureReady; it only checks power and throws a bare
		// CardException when the device is not powered.
		if (!ProductSdk.getInstance().isPowered())
			throw new CardException();

		ProductSdk.getInstance().reset();
		EthernetSupport.systemHelper.resetNetwork();
		ProductSdk.getInstance().deleteEthDefaultRoute();
		ProductSdk.getInstance().startDhcp();

		int initTryCount = 0;
		do {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw e;
			}

			// The system getters are mapped in this order: gateway becomes ip, Dns1 becomes mask,
			// Dns2 becomes gw, Ip becomes dns1 and Netmask becomes dns2. configureIp and
			// NetworkConfig receive the values in that mapping.
			String ip = EthernetSupport.systemHelper.getSystemGateway();
			if (AddressUtil.isValidAddress(ip)) {

				String mask = EthernetSupport.systemHelper.getSystemDns1();
				String gw = EthernetSupport.systemHelper.getSystemDns2();
				String dns1 = EthernetSupport.systemHelper.getSystemIp();
				String dns2 = EthernetSupport.systemHelper.getSystemNetmask();
				EthernetSupport.configureIp(ip, mask, gw, dns1, dns2);

				NetworkConfig.setIp(ip);
				NetworkConfig.setNetmask(mask);
				NetworkConfig.setGateway(gw);
				NetworkConfig.setDns1(dns1);
				NetworkConfig.setDns2(dns2);
				return ActionResult.Success;
			}

			if (initTryCount++ > 5)
				break;
		} while (true);

		return ActionResult.Error_Timeout;
	}

	private static ActionResult runSt327AFlow() throws InterruptedException, CardException {
		ProductSdk.getInstance().reset();
		// There is no catch here, so a CardException or an InterruptedException from the sleep
		// reaches the caller without a printed stack trace.
		EthernetSupport.ensureReady();
		ProductSdk.getInstance().startDhcp();

		int initTryCount = 0;
		do {
			Thread.sleep(1000);

			// Success depends only on a valid system gateway, and nothing is written to
			// NetworkConfig.
			if (AddressUtil.isValidAddress(EthernetSupport.systemHelper.getSystemGateway()))
				return ActionResult.Success;

			// The loop allows up to 32 polls, values 0 through 31, or about 32 seconds.
			if (initTryCount++ > 30)
				break;
		} while (true);

		return ActionResult.Error_Timeout;
	}

}
