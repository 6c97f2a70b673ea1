/*
 * Builds per-operator defaults for a TR-069 management link: createWan sets the VLAN, tagging and
 * addressing mode, and createItmsConfig sets the management server URL and credentials. Both start
 * from a common default that operator and area can override; each do-while(false) runs its switch
 * once.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsConfig;
import com.ralvivan.support.openapi.onu.bean.Wan;

public final class WanConfigs {

	public static Wan createWan(AreaCodeInfo areaCodeInfo) {

		final AreaCodeInfo.AreaCode areaCode = areaCodeInfo.getAreaCode();

		final AreaCodeInfo.Operator operator = areaCodeInfo.getOperator();

		// Base for every case: multicast VLAN 1, tagged VLAN 46, TR-069 service and DHCP; CTCC
		// areas other than YunNan keep it unchanged.
		Wan defaultTr069Wan = new Wan();
		defaultTr069Wan.setMulticastVlanID(1);
		defaultTr069Wan.setVlanID(46);
		defaultTr069Wan.setVlanModel(Wan.VlanModel.TAG);
		defaultTr069Wan.setServiceModel(Wan.ServiceModel.TR069);
		defaultTr069Wan.setNetModel(Wan.NetModel.DHCP);

		do {
			switch (operator) {
			case CTCC:
				switch (areaCode) {
				// YunNan changes only the addressing mode, to PPPoE, and attaches the account; the
				// repeated settings equal the base.
				case YunNan:
					defaultTr069Wan.setMulticastVlanID(1);
					defaultTr069Wan.setVlanID(46);
					defaultTr069Wan.setVlanModel(Wan.VlanModel.TAG);
					defaultTr069Wan.setServiceModel(Wan.ServiceModel.TR069);
					defaultTr069Wan.setNetModel(Wan.NetModel.PPPOE);
					Wan.PPPoE ynpppoe = new Wan.PPPoE();
					ynpppoe.setUser("<PPPOE_USER>");
					ynpppoe.setPassword("<PPPOE_PASSWORD>");
					defaultTr069Wan.pppoe = ynpppoe;
					break;
				default:
					break;
				}
				break;
			case CUCC:
				switch (areaCode) {
				default:
					// CUCC changes only the VLAN, to 50, and every other operator to 55.
					defaultTr069Wan.setVlanID(50);
					break;
				}
				break;
			default:
				switch (areaCode) {// 移动默认
				default:
					defaultTr069Wan.setVlanID(55);
					break;
				}
				break;
			}
		} while (false);

		return defaultTr069Wan;
	}

	public static ItmsConfig createItmsConfig(AreaCodeInfo areaCodeInfo) {

		final AreaCodeInfo.AreaCode areaCode = areaCodeInfo.getAreaCode();

		final AreaCodeInfo.Operator operator = areaCodeInfo.getOperator();

		ItmsConfig r = null;

		// 通用配置
		r = new ItmsConfig("http://config-server-1.example:9090/ACS-server/ACS", "hgw", "hgw", "itms", "itms");
		new ItmsConfig("unknown", "unknown", "unknown", "unknown", "unknown");
		// Only CTCC HeBei and JiLin, and every CUCC area, replace the common config; CUCC gets an
		// RMS server with its own credentials.
		do {
			switch (operator) {
			case CTCC:
				switch (areaCode) {
				case HeBei:
					r = new ItmsConfig("http://config-server-2.example:9090/ACS-server/ACS", "hgw", "hgw", "itms", "itms");
					break;
				case JiLin:
					r = new ItmsConfig("http://config-server-3.example:9090/ACS-server/ACS", "hgw", "hgw", "itms",
							"itms");
					break;
				default:
					break;// 通用配置

				}
				break;
			case CUCC:
				r = new ItmsConfig("http://config-server-4.example:9090/RMS-server/RMS", "cpe", "cpe", "rms", "rms");
				break;
			default:
				break;// 通用配置
			}
		} while (false);

		return r;
	}
}
