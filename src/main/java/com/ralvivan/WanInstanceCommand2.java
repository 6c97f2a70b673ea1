/*
 * Registers the WAN-instance query with code 196610 and a timeout of 17000. It builds a "sendcmd
 * 71 wancdbg showtestwan <instance>" line and parses the device's colon-separated reply lines into
 * a map of WAN settings. Mode, VLAN mode and the service list become OnuStates enums, and DNS
 * lines are split on commas. Other matched fields store the text between the first and second
 * colon.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WanInstanceCommand2 implements OnuCmdCodec {

	private static final String TAG = WanInstanceCommand2.class
			.getSimpleName();

	public void register(CmdRepository repository) throws Exception {
		if (repository != null) {
			CmdBean cmdBean = new CmdBean();
			cmdBean.setCommandId(CommandId.EG_GET_WAN_INSTANCE.ordinal());
			cmdBean.setCommandName(CommandId.EG_GET_WAN_INSTANCE.toString());
			cmdBean.setCommandCode(196610);
			cmdBean.setTimeout(17000);
			cmdBean.setResponseParser(this);
			cmdBean.setCommandBuilder(this);

			try {
				repository.addCmd(cmdBean);
			} catch (Exception e) {
				throw new Exception(e.toString() + ":" + cmdBean.getCommandName());
			}
		}
	}

	@Override
	public String buildCommand(Map<String, Object> params) {
		// A missing instance key throws RuntimeException. The value is cast to String, so a value
		// of another type throws ClassCastException.
		if (!params.containsKey("key_param_wan_instance")) {
			DebugLogger.logError(TAG, "参数错误！没有wan连接实例号！"
					+ params.toString());
			throw new RuntimeException("参数错误！没有wan连接实例号！");
		}
		String str = String.format("sendcmd 71 wancdbg showtestwan %s",
				(String) params.get("key_param_wan_instance"));
		DebugLogger.logDebug(TAG, str);
		return str;
	}

	@Override
	public HashMap<String, Object> parseResponse(String response)
			throws ParseException {
		HashMap<String, Object> result = new HashMap<String, Object>();
		// A null or empty response is a ParseException at offset 0.
		if (TextUtils.isEmpty(response))
			throw new ParseException("命令没有返回", 0);
		// Lines are split on CRLF only, so a reply that uses bare LF is parsed as one line.
		for (String line : response.split("\r\n")) {
			// One line carries all DNS servers. For example, "DNS1:x,DNS2:y" stores dns1 "x" and
			// dns2 "y", and an entry with no colon is skipped.
			if (line.startsWith("DNS1")) {
				String[] dnsEntries = line.split(",");
				int k = dnsEntries.length;
				if (k > 0)
					for (int n = 0; n < k; n++) {
						String[] pair = dnsEntries[n].split(":");
						if (pair.length <= 1)
							continue;
						if (pair[0].contains("DNS1"))
							result.put(
									"key_param_wan_instance_dns1",
									pair[1]);
						else if (pair[0].contains("DNS2"))
							result.put(
									"key_param_wan_instance_dns2",
									pair[1]);
						else if (pair[0].contains("DNS3"))
							result.put(
									"key_param_wan_instance_dns3",
									pair[1]);
					}
				// Skipping the generic parsing keeps the DNS line from matching any other label.
				continue;
			}
			// Only fields[1] is kept, with its spaces. A value that itself contains a colon is cut
			// at that colon.
			String[] fields = line.split(":");
			if (fields.length < 2)
				continue;
			// "mode" must equal the label exactly, while every other label is matched with
			// contains in the order of this else-if chain.
			if ("mode".equals(fields[0])) {
				if (fields[1].contains("PPPoE"))
					result.put("key_param_wan_instance_netmode",
							OnuStates.NetworkMode.ONU_NET_PPPOE);
				else if (fields[1].contains("Bridge"))
					result.put("key_param_wan_instance_netmode",
							OnuStates.NetworkMode.ONU_NET_BRIDGE);
				else if (fields[1].contains("Static"))
					result.put("key_param_wan_instance_netmode",
							OnuStates.NetworkMode.ONU_NET_STATIC);
				else if (fields[1].contains("DHCP"))
					result.put("key_param_wan_instance_netmode",
							OnuStates.NetworkMode.ONU_NET_DHCP);
			} else if (fields[0].contains("WANC Name"))
				result.put("key_param_wan_instance_name",
						fields[1]);
			else if (fields[0].contains("NAT Enabled"))
				result.put("key_param_wan_instance_nat_enable",
						fields[1]);
			else if (fields[0].contains("Vlan mode")) {
				// The checks are case-sensitive, so "Untag" does not match the "Tag" test and
				// falls through to the Untag branch.
				if (fields[1].contains("Tag"))
					result.put("key_param_wan_instance_vlan_tag",
							OnuStates.VlanMode.ONU_VLAN_TAG);
				else if (fields[1].contains("Untag"))
					result.put("key_param_wan_instance_vlan_tag",
							OnuStates.VlanMode.ONU_VLAN_UNTAG);
				else if (fields[1].contains("Transparent"))
					result.put("key_param_wan_instance_vlan_tag",
							OnuStates.VlanMode.ONU_VLAN_TRANSPARENT);
			} else if (fields[0].contains("VLAN ID"))
				result.put("key_param_wan_instance_vlan_id",
						fields[1]);
			else if (fields[0].contains("IP Address"))
				result
						.put("key_param_wan_instance_ip", fields[1]);
			else if (fields[0].contains("conn_status"))
				result.put("key_param_wan_instance_conn_state",
						fields[1]);
			else if (fields[0].contains("SubnetMask"))
				result.put("key_param_wan_instance_netmask",
						fields[1]);
			else if (fields[0].contains("GateWay"))
				result.put("key_param_wan_instance_netgate",
						fields[1]);
			else if (fields[0].contains("Username"))
				result.put("key_param_wan_instance_ppppoe_user",
						fields[1]);
			else if (fields[0].contains("Pwd"))
				result.put("key_param_wan_instance_pppoe_pwd",
						fields[1]);
			else if (fields[0].contains("Servlist")) {
				// Each comma-separated service adds at most one BusinessType, in order, and
				// unknown names are skipped. A Servlist with no known service still stores an
				// empty list.
				String[] services = fields[1].split(",");
				List<OnuStates.BusinessType> businessTypes = new ArrayList<OnuStates.BusinessType>();
				if (services.length > 0) {
					for (String service : services) {
						if (service.contains("INTERNET")) {
							businessTypes
									.add(OnuStates.BusinessType.ONU_BUSINESS_INTERNET);
						} else if (service.contains("VOIP")) {
							businessTypes.add(OnuStates.BusinessType.ONU_BUSINESS_VOIP);
						} else if (service.contains("TR069")) {
							businessTypes
									.add(OnuStates.BusinessType.ONU_BUSINESS_TR069);
						} else if (service.contains("Other")) {
							businessTypes
									.add(OnuStates.BusinessType.ONU_BUSINESS_OTHER);
						}
					}
				}
				result.put("key_param_wan_instance_business_mode",
						businessTypes);
			}
		}
		return result;
	}
}
