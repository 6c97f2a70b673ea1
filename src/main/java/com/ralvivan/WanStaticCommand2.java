/*
 * Builds the prolinecmd line that adds a routed WAN with static addressing from the
 * BeanOnuWanInstance in params, and registers itself as builder and parser. The first business
 * type sets the service mode, the VLAN mode picks the VLAN value, and both VLANs are
 * range-checked. The address fields are then quoted into the line, with the secondary DNS included
 * only when present.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.OnuStates.BusinessType;
import com.ralvivan.OnuStates.VlanMode;
import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 设置WAN口(静态地址)
 *
 */
class WanStaticCommand2 implements OnuCmdCodec {
	private static final String TAG = WanPppoeCommand2.class.getSimpleName();

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean bean = new CmdBean();
			bean.setCmdId(CmdId.EG_SET_WAN_STATIC.ordinal());
			bean.setCmdName(CmdId.EG_SET_WAN_STATIC.toString());
			bean.setType(197122);
			bean.setTimeout(17000);
			bean.setCommandBuilder(this);
			bean.setResponseParser(this);
			try {
				repository.addCmd(bean);
			} catch (Exception e) {
				throw new Exception(e.toString() + ":" + bean.getCmdName());
			}
		}
	}

	@Override
	public String buildCommand(Map<String, Object> params) {
		// A missing key is not caught here; it yields a null instance that the next check rejects.
		if (params == null) {
			DebugLogger.logDebug(TAG, "参数为空或没有wan instance");
			throw new RuntimeException("参数为空或没有wan instance");
		}
		BeanOnuWanInstance instance = (BeanOnuWanInstance) params
				.get("key_param_wan_instance");
		if (instance == null) {
			DebugLogger.logDebug(TAG, "参数不是有效的wan instance"
					+ instance);
			throw new RuntimeException("参数不是有效的wan instance");
		}
		String servicemode = null;
		// A null VLAN mode throws NullPointerException at the switch below.
		VlanMode vlanMode = instance.getVlanMode();
		int vlan = instance.getVlanId();
		int multicastvlan = instance.getMulticastVlan();
		String ipaddress = instance.getIpAddress();
		String netmask = instance.getNetmask();
		String gateway = instance.getGateway();
		String primarydns = instance.getPrimaryDns();
		String subdns = instance.getSecondaryDns();
		List<BusinessType> businessTypes = instance.getBusinessTypes();
		// Only the first business type counts; types outside the four mapped ones leave
		// servicemode null, and the final check throws.
		if (businessTypes != null && businessTypes.size() > 0) {
			BusinessType type = businessTypes.get(0);
			switch (type) {
			case ONU_BUSINESS_OTHER:
				servicemode = "OTHER";
				break;
			case ONU_BUSINESS_VOIP:
				servicemode = "VOIP";
				break;
			case ONU_BUSINESS_INTERNET:
				servicemode = "INTERNET";
				break;
			case ONU_BUSINESS_TR069:
				servicemode = "TR069";
				break;
			default:
				break;
			}
		}
		// 4096: untagged, 4097: transparent
		switch (vlanMode) {
		case ONU_VLAN_UNTAG:
			vlan = 4096;
			break;
		case ONU_VLAN_TAG:
			vlan = instance.getVlanId();
			break;
		case ONU_VLAN_TRANSPARENT:
			vlan = 4097;
			break;
		default:
			break;
		}
		// Out-of-range multicast VLANs become 1.
		if (multicastvlan < 1 || multicastvlan > 4094)
			multicastvlan = 1;
		// A VLAN of 0, 4095 or above 4097 is rejected; 4096 and 4097 pass.
		if (TextUtils.isEmpty(servicemode) || vlan < 1 || vlan == 4095
				|| vlan > 4097) {
			throw new RuntimeException("无效的参数");
		}
		// Address fields are quoted even when null, which sends 'null'. An empty secondary DNS
		// leaves an empty slot, so the line then has two spaces before servicemode.
		return String
				.format(Locale.ENGLISH,
						"prolinecmd wanadd mode Route waniptype static vlan %d ipaddr %s %s gateway %s primarydns %s %s servicemode %s multicastvlan %d",
						vlan, shellQuote(ipaddress), shellQuote(netmask), shellQuote(gateway), shellQuote(primarydns),
						(TextUtils.isEmpty(subdns) ? "" : ("secondarydns " + shellQuote(subdns))), servicemode, multicastvlan);
	}

	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	@Override
	public HashMap<String, Object> parseResponse(String lineStr)
			throws ParseException {
		return CmdResultParser.parseFailureIfContains(lineStr, "Usage:");
	}

}
