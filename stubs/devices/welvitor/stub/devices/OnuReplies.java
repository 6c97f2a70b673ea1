// Stand-in part: the replies of the ONU telnet stand-in (OnuStandIn) to the command texts of chain V
// (ONUHelper / IConfigure: the Command/ValueCodec classes of the ZTE, BCM96838 and TC families), kept
// consistent with the stand-in's settings, which the set commands change.
package welvitor.stub.devices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import welvitor.stub.devices.OnuStandIn.Call;
import welvitor.stub.devices.OnuStandIn.Family;
import welvitor.stub.devices.OnuStandIn.Reply;

public class OnuReplies {

	public static void register(OnuStandIn onu) {
		tc(onu);
		zte(onu);
		bcm(onu);
	}

	// ------------------------------------------------------------------ ZTE ("X460"/"X660", prompt "/ # ")

	private static void zte(OnuStandIn onu) {
		/** "EPON" makes the box an X460; otherwise it is an X660 (GPON) */
		onu.set("ponType", "GPON");
		onu.putDefault("zte.loid", "");
		onu.putDefault("zte.loidpwd", "");
		onu.set("zte.2176", "ZTEG");
		onu.set("zte.2177", "C0A80102");
		onu.putDefault("zte.2178", "0000000000");
		onu.set("zte.oui", "001A06");
		onu.set("zte.sn", "ZTEGC0A80102");
		onu.putDefault("zte.acsUrl", "http://acs.factory.example:9090/ACS");
		onu.putDefault("zte.acsUser", "factory");
		onu.putDefault("zte.acsPassword", "factory");
		onu.putDefault("zte.reqUser", "itms");
		onu.putDefault("zte.reqPassword", "itms");
		onu.putDefault("zte.bindmode", "1");
		List<Map<String, String>> wans = new ArrayList<Map<String, String>>();
		Map<String, String> tr069 = zteWan("1", "DHCP", "TR069", "Tag", "45");
		wans.add(tr069);
		onu.putDefaultRows("zwan", wans);

		final Family f = Family.ZTE;
		onu.on(f, "sendcmd 71 pondbg setloid", new Reply() {
			public String answer(Call c) {
				c.onu.set("zte.loid", OnuStandIn.unquote(c.arg(4)));
				return "fttxcmd success";
			}
		});
		onu.on(f, "sendcmd 71 pondbg setloidpwd", new Reply() {
			public String answer(Call c) {
				c.onu.set("zte.loidpwd", OnuStandIn.unquote(c.arg(4)));
				return "fttxcmd success";
			}
		});
		onu.on(f, "sendcmd 71 pondbg getloidinfo", new Reply() {
			public String answer(Call c) {
				String pon = "EPON".equals(c.onu.get("ponType")) ? "epon" : "gpon";
				String state;
				if ("epon".equals(pon)) {
					state = "1".equals(zteAuth(c.onu)) ? "0" : "1";
				} else {
					state = zteAuth(c.onu);
				}
				return "Onu Loid: " + c.onu.get("zte.loid") + "\r\nOnu LoidPwd: " + c.onu.get("zte.loidpwd")
						+ "\r\n" + pon + " Onu LoidState: " + state;
			}
		});
		// every link-state line: chain V reads the RegState/AuthState lines, chain B also the EPON
		// "Onu AuthStatus" and the GPON "gpon Onu LoidState"
		onu.on(f, "sendcmd 71 pondbg getponlinkstate", new Reply() {
			public String answer(Call c) {
				boolean fiber = "1".equals(c.onu.get("fiber"));
				String auth = zteAuth(c.onu);
				String epon = "1".equals(auth) ? "0" : fiber ? "1" : "2";
				return "gpon Onu RegState: " + ("1".equals(auth) ? "5" : fiber ? "2" : "1")
						+ "\r\ngpon Onu LoidState: " + auth
						+ "\r\nepon Onu AuthState: " + epon
						+ "\r\nOnu AuthStatus: " + epon
						+ "\r\nOnu LossInfo: " + (fiber ? "0" : "1")
						+ "\r\nOptical TxPower: " + (fiber ? c.onu.get("txPower") : "-40") + " dBm"
						+ "\r\nOptical RxPower: " + (fiber ? c.onu.get("rxPower") : "-40") + " dBm"
						+ "\r\nOptical Temperature: 45 C\r\nOptical SupplyVoltage: 3300 mV\r\nOptical BiasCurrent: 12 mA";
			}
		});
		onu.on(f, "sendcmd 71 pondbg getdevinfo", new Reply() {
			public String answer(Call c) {
				return "ModelName: " + ("EPON".equals(c.onu.get("ponType")) ? "X460" : "X660")
						+ "\r\nManufacturerOUI: " + c.onu.get("zte.oui")
						+ "\r\nHardwareVersion: V1.0\r\nSoftwareVersion: V1.0.0.10\r\nSoftwareVerExtent: V1.0.0.10T3";
			}
		});
		onu.on(f, "setmac 1", new Reply() {
			public String answer(Call c) {
				c.onu.set("32769".equals(c.arg(2)) ? "mac" : "zte." + c.arg(2), rest(c.line, 3));
				return "set tag " + c.arg(2) + " success";
			}
		});
		onu.on(f, "setmac 2", new Reply() {
			public String answer(Call c) {
				String value = "32769".equals(c.arg(2)) ? c.onu.get("mac").replace(":", " ") : hex(c.onu.get("zte." + c.arg(2)));
				return "get tag: " + value + " tag end";
			}
		});
		onu.on(f, "sendcmd 71 othertest tr069test showouisn", new Reply() {
			public String answer(Call c) {
				return "TR069 oui sn:\r\nOUI:" + c.onu.get("zte.oui") + "\r\nSN:" + c.onu.get("zte.sn");
			}
		});
		onu.on(f, "sendcmd 71 othertest tr069test setoui", zteSetting("zte.oui", 5));
		onu.on(f, "sendcmd 71 othertest tr069test setsn", zteSetting("zte.sn", 5));
		onu.on(f, "sendcmd 71 othertest tr069test showitmsconnrequest", new Reply() {
			public String answer(Call c) {
				return "TR069 ACS:\r\ntConnectionRequestUsername: " + c.onu.get("zte.reqUser")
						+ "\r\ntConnectionRequestPassword: " + c.onu.get("zte.reqPassword");
			}
		});
		onu.on(f, "sendcmd 71 othertest tr069test showitmsconn", new Reply() {
			public String answer(Call c) {
				return "TR069 ACS:\r\ntURL: " + c.onu.get("zte.acsUrl") + "\r\ntUserName: " + c.onu.get("zte.acsUser")
						+ "\r\ntUserPassword: " + c.onu.get("zte.acsPassword");
			}
		});
		// setitmsconn <URL> <user> <password>; setitmsconnrequest <user> <password>
		onu.on(f, "sendcmd 71 othertest tr069test setitmsconn ", new Reply() {
			public String answer(Call c) {
				c.onu.set("zte.acsUrl", c.arg(5));
				c.onu.set("zte.acsUser", c.arg(6));
				c.onu.set("zte.acsPassword", c.arg(7));
				return "fttxcmd success";
			}
		});
		onu.on(f, "sendcmd 71 othertest tr069test setitmsconnrequest ", new Reply() {
			public String answer(Call c) {
				c.onu.set("zte.reqUser", c.arg(5));
				c.onu.set("zte.reqPassword", c.arg(6));
				return "fttxcmd success";
			}
		});
		onu.on(f, "sendcmd 71 othertest tr069test showtr069status", new Reply() {
			public String answer(Call c) {
				boolean registered = "1".equals(c.onu.get("itms.registered"));
				return "ConnectStatus: " + (registered ? "CONN_SUCC" : "NOT_CONN")
						+ "\r\nInformStatus: " + (registered ? "SUCC" : "NOT_START_NO_REASON")
						+ "\r\nServiceStatus: " + (registered ? "SETCONFIG_SUCCESS" : "NO_RESULT");
			}
		});
		// progress of the ITMS registration: "Key value" fields separated by ':'
		onu.on(f, "sendcmd 71 othertest tr069test showregist", new Reply() {
			public String answer(Call c) {
				if ("1".equals(c.onu.get("itms.registered"))) {
					return "Result 0:RegisterStatus 1:ErrorCode 0:";
				}
				String auth = zteAuth(c.onu);
				return "ErrorCode " + ("1".equals(auth) ? "32" : "1".equals(c.onu.get("fiber")) ? "31" : "2") + ":";
			}
		});
		onu.on(f, "sendcmd 71 othertest tr069test regist", new Reply() {
			public String answer(Call c) {
				// the ITMS answers only over a connected TR069 WAN (up once the LOID is accepted);
				// on success it issues the business settings: an INTERNET (PPPoE) WAN
				synchronized (c.onu) {
					List<Map<String, String>> rows = c.onu.table("zwan");
					if (!"1".equals(zteAuth(c.onu)) || zteWanOf(rows, "TR069") == null) {
						return "regist FAIL";
					}
					c.onu.set("itms.registered", "1");
					int index = 0;
					for (Map<String, String> row : rows) {
						if ("INTERNET".equals(row.get("Servlist"))) {
							return "regist success";
						}
						index = Math.max(index, Integer.parseInt(row.get("index")));
					}
					Map<String, String> row = zteWan(String.valueOf(index + 1), "PPPoE", "INTERNET", "Tag", "41");
					row.put("Username", "itms-user");
					row.put("Pwd", "itms-pass");
					rows.add(row);
				}
				return "regist success";
			}
		});
		onu.on(f, "sendcmd 71 wancdbg lsttestwan", new Reply() {
			public String answer(Call c) {
				StringBuilder sb = new StringBuilder();
				synchronized (c.onu) {
					for (Map<String, String> row : c.onu.table("zwan")) {
						sb.append(sb.length() > 0 ? "\r\n" : "").append("WAN InstID:").append(row.get("index"));
					}
				}
				return sb.toString();
			}
		});
		onu.on(f, "sendcmd 71 wancdbg showtestwan", new Reply() {
			public String answer(Call c) {
				synchronized (c.onu) {
					for (Map<String, String> row : c.onu.table("zwan")) {
						if (row.get("index").equals(OnuStandIn.unquote(c.arg(4)))) {
							boolean up = "1".equals(zteAuth(c.onu))
									&& ("TR069".equals(row.get("Servlist")) || "1".equals(c.onu.get("itms.registered")));
							StringBuilder sb = new StringBuilder();
							for (Map.Entry<String, String> e : row.entrySet()) {
								if (!e.getKey().equals("index")) {
									sb.append(e.getKey()).append(':').append(e.getValue()).append("\r\n");
								}
							}
							return sb.append("conn_status:").append(up ? "Connected" : "Disconnected").toString();
						}
					}
				}
				return "fttxcmd failed";
			}
		});
		Reply add = new Reply() {
			public String answer(Call c) {
				// addtestwan<kind> <0 untag|1 transparent|2 tag> [vid] ... <service>
				String kind = c.arg(3).substring("addtestwan".length());
				String vlanMode = c.arg(4);
				String vid = "2".equals(vlanMode) ? c.arg(5) : "0";
				String service = c.words[c.words.length - 1];
				String mode = "br".equals(kind) ? "Bridge" : "ppp".equals(kind) ? "PPPoE" : "static".equals(kind) ? "Static" : "DHCP";
				synchronized (c.onu) {
					List<Map<String, String>> rows = c.onu.table("zwan");
					int index = 0;
					for (Map<String, String> row : rows) {
						index = Math.max(index, Integer.parseInt(row.get("index")));
					}
					Map<String, String> row = zteWan(String.valueOf(index + 1), mode, service,
							"2".equals(vlanMode) ? "Tag" : "1".equals(vlanMode) ? "Transparent" : "Untag", vid);
					if ("ppp".equals(kind)) {
						int at = "2".equals(vlanMode) ? 6 : 5;
						row.put("Username", OnuStandIn.unquote(c.arg(at)));
						row.put("Pwd", OnuStandIn.unquote(c.arg(at + 1)));
					} else if ("static".equals(kind)) {
						// <ip> <mask> <gateway> <dns1> <dns2> ...; the box prints the DNS servers on one line
						int at = "2".equals(vlanMode) ? 6 : 5;
						row.put("IP Address", c.arg(at));
						row.put("SubnetMask", c.arg(at + 1));
						row.put("GateWay", c.arg(at + 2));
						row.put("DNS1", c.arg(at + 3) + ",DNS2:" + c.arg(at + 4));
					}
					rows.add(row);
				}
				return "fttxcmd success";
			}
		};
		onu.on(f, "sendcmd 71 wancdbg addtestwanbr", add);
		onu.on(f, "sendcmd 71 wancdbg addtestwanppp", add);
		onu.on(f, "sendcmd 71 wancdbg addtestwanstatic", add);
		onu.on(f, "sendcmd 71 wancdbg addtestwandhcp", add);
		onu.on(f, "sendcmd 71 wancdbg deltestwan", new Reply() {
			public String answer(Call c) {
				synchronized (c.onu) {
					for (Map<String, String> row : c.onu.table("zwan")) {
						if (row.get("index").equals(OnuStandIn.unquote(c.arg(4)))) {
							c.onu.table("zwan").remove(row);
							return "fttxcmd success";
						}
					}
				}
				return "fttxcmd FAIL";
			}
		});
		onu.on(f, "sendcmd 71 wancdbg setbindmode", zteSetting("zte.bindmode", 4));
		onu.on(f, "sendcmd 71 wancdbg getbindmode", new Reply() {
			public String answer(Call c) {
				String m = c.onu.get("zte.bindmode");
				return "fttxcmd success\r\nbindmode " + m + ("0".equals(m) ? " none" : "2".equals(m) ? " iptv" : " internet");
			}
		});
		onu.on(f, "sendcmd 1 DB rreset", new Reply() {
			public String answer(Call c) {
				c.onu.factoryReset();
				return "";
			}
		});
		onu.on(f, "sendcmd 1 DB save", nothing());
		onu.on(f, "sendcmd 71 pondbg reboot", new Reply() {
			public String answer(Call c) {
				c.hangUp();
				return "rebooting";
			}
		});
	}

	/** LOID authentication on the ZTE box: 0 not yet, 1 success, 2 LOID refused. */
	static String zteAuth(OnuStandIn onu) {
		String loid = onu.get("zte.loid");
		if (loid.isEmpty() || !"1".equals(onu.get("fiber"))) {
			return "0";
		}
		String olt = onu.get("olt.loid");
		return olt.isEmpty() || olt.equals(loid) ? "1" : "2";
	}

	static Map<String, String> zteWanOf(List<Map<String, String>> rows, String service) {
		for (Map<String, String> row : rows) {
			if (service.equals(row.get("Servlist"))) {
				return row;
			}
		}
		return null;
	}

	static Map<String, String> zteWan(String index, String mode, String service, String vlanMode, String vid) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("index", index);
		row.put("mode", mode);
		row.put("WANC Name", index + "_" + service + "_" + ("Bridge".equals(mode) ? "B" : "R") + "_VID_" + vid);
		row.put("Vlan mode", vlanMode);
		row.put("VLAN ID", vid);
		row.put("Servlist", service);
		return row;
	}

	/** ASCII as hex bytes "41 42 ..." (how the ZTE box prints a tag). */
	static String hex(String text) {
		StringBuilder sb = new StringBuilder();
		for (char ch : text.toCharArray()) {
			sb.append(sb.length() > 0 ? " " : "").append(String.format("%02x", (int) ch));
		}
		return sb.toString();
	}

	static Reply zteSetting(final String key, final int i) {
		return new Reply() {
			public String answer(Call c) {
				c.onu.set(key, rest(c.line, i));
				return "fttxcmd success";
			}
		};
	}

	// ------------------------------------------------------------------ TC ("tc login:", prompt "# ")

	/** Factory settings of the TC box: tcapi nodes are kept as "Node.attr". */
	private static void tc(OnuStandIn onu) {
		onu.set("XPON_LinkCfg.Mode", "1");
		onu.putDefault("GPON_LOIDAuth.LOID", "");
		onu.putDefault("GPON_LOIDAuth.Password", "");
		onu.putDefault("EPON_LOIDAuth.LOID", "");
		onu.putDefault("EPON_LOIDAuth.Password", "");
		onu.putDefault("Sys.ExtendVersion", "V2.0.10_CTCC_20180612");
		onu.putDefault("GPON_Capability.OperatorID", "CTC");
		onu.putDefault("EPON_Capability.OperatorID", "CTC");
		onu.putDefault("DeviceInfo.Manufacturer", "ACME");
		onu.putDefault("DeviceInfo.ModelName", "X610");
		onu.putDefault("DeviceInfo.CustomerSWVersion", "V2.0.10");
		onu.putDefault("DeviceInfo.CustomerHWVersion", "HV1.0");
		onu.set("DeviceInfo_devParaDynamic.ManufacturerOUI", "001A06");
		onu.set("DeviceInfo_devParaDynamic.SerialNum", "0012AB34CD56");
		onu.putDefault("Cwmp_Entry.acsUrl", "http://acs.factory.example:9090/ACS");
		onu.putDefault("Cwmp_Entry.acsUserName", "factory");
		onu.putDefault("Cwmp_Entry.acsPassword", "factory");
		onu.putDefault("Cwmp_Entry.conReqUserName", "itms");
		onu.putDefault("Cwmp_Entry.conReqPassword", "itms");
		onu.putDefault("Cwmp_Entry.Inform_Status", "0");
		onu.putDefault("Cwmp_Entry.AcsConnStatus", "0");
		onu.putDefault("GPON_ONU.Password", "");
		onu.putDefault("VoIPBasic_Common.SIPProtocol", "SIP");
		onu.putDefault("VoIPBasic_Common.RegistrarServer", "");
		onu.putDefault("VoIPBasic_Common.RegistrarServerPort", "5060");
		onu.putDefault("VoIPBasic_Common.SIPProxyAddr", "");
		onu.putDefault("VoIPBasic_Common.SIPProxyPort", "5060");
		onu.putDefault("VoIPBasic_Common.SIPOutboundProxyAddr", "");
		onu.putDefault("VoIPBasic_Common.SIPOutboundProxyPort", "5060");
		onu.putDefault("VoIPBasic_Common.SIPPrePrxServer", "");
		onu.putDefault("VoIPBasic_Entry0.Enable", "No");
		onu.putDefault("VoIPBasic_Entry0.SIPAuthenticationName", "");
		onu.putDefault("VoIPBasic_Entry0.SIPPassword", "");
		onu.putDefault("VoIPBasic_Entry0.SIPDisplayName", "");
		onu.putDefault("VoIPBasic_Entry0.SIPDisplayNumber", "");
		onu.putDefault("VoIPAdvanced_Common.SIPDomain", "");
		onu.putDefault("VoIPH248_Common.DeviceID", "");
		onu.putDefault("VoIPH248_Common.MediaGatewayPort", "2944");
		onu.putDefault("VoIPH248_Common.MediaGatewayControler", "");
		onu.putDefault("VoIPH248_Common.MediaGatewayControlerPort", "2944");
		onu.putDefault("VoIPH248_Common.SBMediaGatewayControler", "");
		onu.putDefault("VoIPH248_Common.SBMediaGatewayControlerPort", "2944");
		onu.putDefault("VoIPH248_Common.EphemeralTermIDUniform", "0");
		onu.putDefault("VoIPH248_Common.EphemeralTermIDNum", "0");
		onu.putDefault("VoIPH248_Entry0.PhysicalTermID", "");
		onu.putDefault("InfoVoIP_Entry0.Status", "Disabled");
		// not tcapi nodes; the serial numbers, MAC, PON mode and the fibre survive a factory reset
		onu.set("xponsn", "ACME12345678");
		onu.putDefault("xponpwd", "");
		onu.set("mac", "00:1A:06:11:22:33");
		onu.putDefault("operationflag", "0");
		onu.putDefault("wan2lan", "off");
		onu.putDefault("lanmode", "");
		/** the fibre: "1" plugged in; the powers the ONU reads (dBm) */
		onu.set("fiber", "1");
		onu.set("rxPower", "-18.52");
		onu.set("txPower", "2.31");
		/** the LOID the OLT has on record ("" takes any) and the ITMS's registration state */
		onu.set("olt.loid", "");
		onu.putDefault("itms.registered", "0");
		List<Map<String, String>> wans = new ArrayList<Map<String, String>>();
		wans.add(wan("1", "Route", "TR069", "dhcp", "45", "1"));
		Map<String, String> internet = wan("2", "Route", "INTERNET", "pppoe", "41", "1");
		internet.put("Username", "factory-user");
		internet.put("Password", "factory-pass");
		wans.add(internet);
		onu.putDefaultRows("wan", wans);

		final Family f = Family.TC;
		onu.on(f, "tcapi show", new Reply() {
			public String answer(Call c) {
				return tcapiShow(c.onu, c.arg(2));
			}
		});
		onu.on(f, "tcapi get", new Reply() {
			public String answer(Call c) {
				if ("XPON_LinkCfg".equals(c.arg(2)) || c.onu.settings().containsKey(c.arg(2) + "." + c.arg(3))) {
					return c.onu.get(c.arg(2) + "." + c.arg(3));
				}
				return "no attribute information";
			}
		});
		onu.on(f, "tcapi set", new Reply() {
			public String answer(Call c) {
				c.onu.set(c.arg(2) + "." + c.arg(3), rest(c.line, 4));
				return "";
			}
		});
		onu.on(f, "tcapi commit", nothing());
		onu.on(f, "tcapi save", nothing());
		onu.on(f, "clear", nothing());
		onu.on(f, "prolinecmd romfileselect set", new Reply() {
			public String answer(Call c) {
				c.onu.set("XPON_LinkCfg.Mode", c.arg(3).contains("epon") ? "2" : "1");
				return "romfile select ok, writeflash done";
			}
		});
		onu.on(f, "prolinecmd gponloid set", setting("GPON_LOIDAuth.LOID", 3));
		onu.on(f, "prolinecmd eponloid set", setting("EPON_LOIDAuth.LOID", 3));
		onu.on(f, "prolinecmd gponloidpwd set", setting("GPON_LOIDAuth.Password", 3));
		onu.on(f, "prolinecmd eponloidpwd set", setting("EPON_LOIDAuth.Password", 3));
		onu.on(f, "prolinecmd xponsn display", new Reply() {
			public String answer(Call c) {
				return "XponSN: " + c.onu.get("xponsn");
			}
		});
		onu.on(f, "prolinecmd xponsn set", setting("xponsn", 3));
		onu.on(f, "prolinecmd xponpwd display", new Reply() {
			public String answer(Call c) {
				return "XponPwd: " + c.onu.get("xponpwd");
			}
		});
		onu.on(f, "prolinecmd xponpwd set", setting("xponpwd", 3));
		onu.on(f, "prolinecmd macshow", new Reply() {
			public String answer(Call c) {
				return "MAC: " + c.onu.get("mac");
			}
		});
		onu.on(f, "sys mac", new Reply() {
			public String answer(Call c) {
				String hex = c.arg(2).toUpperCase();
				StringBuilder mac = new StringBuilder();
				for (int i = 0; i + 1 < hex.length(); i += 2) {
					mac.append(mac.length() > 0 ? ":" : "").append(hex, i, i + 2);
				}
				c.onu.set("mac", mac.toString());
				return "";
			}
		});
		onu.on(f, "sys wan2lan", setting("wan2lan", 2));
		onu.on(f, "prolinecmd manufacturerOUI set", setting("DeviceInfo_devParaDynamic.ManufacturerOUI", 3));
		onu.on(f, "prolinecmd serialnum set", setting("DeviceInfo_devParaDynamic.SerialNum", 3));
		onu.on(f, "prolinecmd operationflag display", new Reply() {
			public String answer(Call c) {
				return "OperationFlag=" + c.onu.get("operationflag");
			}
		});
		onu.on(f, "prolinecmd operationflag set", setting("operationflag", 3));
		onu.on(f, "ponmgr system get ddmi", new Reply() {
			public String answer(Call c) {
				boolean fiber = "1".equals(c.onu.get("fiber"));
				return "temperature: 45\r\nsupplyVoltage: 3300\r\ntxBiasCurrent: 12\r\ntxPower: "
						+ (fiber ? c.onu.get("txPower") : "0.0") + "\r\nrxPower: " + (fiber ? c.onu.get("rxPower") : "0.0");
			}
		});
		onu.on(f, "ponmgr gpon get info", new Reply() {
			public String answer(Call c) {
				return "ONU State: " + ("1".equals(tcAuthStatus(c.onu)) ? "O5" : "1".equals(c.onu.get("fiber")) ? "O3" : "O1");
			}
		});
		onu.on(f, "prolinecmd waninfo display", new Reply() {
			public String answer(Call c) {
				return waninfo(c.onu);
			}
		});
		onu.on(f, "prolinecmd tr069waninfo display", new Reply() {
			public String answer(Call c) {
				Map<String, String> tr069 = findWan(c.onu, "TR069");
				return "ConnectionError=" + (tr069 != null && connected(c.onu) ? "Connected" : "Not Connected");
			}
		});
		onu.on(f, "prolinecmd wanadd", new Reply() {
			public String answer(Call c) {
				String vlanText = c.after("vlan");
				if (c.after("servicemode").isEmpty() || vlanText.isEmpty()) {
					return "Usage: prolinecmd wanadd mode <Route|Bridge> ...";
				}
				synchronized (c.onu) {
					List<Map<String, String>> rows = c.onu.table("wan");
					int index = 0;
					for (Map<String, String> row : rows) {
						index = Math.max(index, Integer.parseInt(row.get("index")));
					}
					Map<String, String> row = wan(String.valueOf(index + 1), c.after("mode"), c.after("servicemode"),
							c.after("waniptype"), vlanText, c.after("multicastvlan"));
					wanDetails(c, row);
					rows.add(row);
				}
				return "";
			}
		});
		onu.on(f, "prolinecmd wandelete", new Reply() {
			public String answer(Call c) {
				synchronized (c.onu) {
					Map<String, String> row = wanAt(c.onu, c.after("ifindex"));
					if (row == null) {
						return "Warning: wan " + c.after("ifindex") + " does not exist";
					}
					c.onu.table("wan").remove(row);
				}
				return "";
			}
		});
		onu.on(f, "prolinecmd wanchange", new Reply() {
			public String answer(Call c) {
				synchronized (c.onu) {
					Map<String, String> row = wanAt(c.onu, c.after("ifindex"));
					if (row == null) {
						return "Warning: wan " + c.after("ifindex") + " does not exist";
					}
					String vlanmode = c.after("vlanmode");
					if ("TAG".equals(vlanmode)) {
						row.put("VLANID", c.after("vlan"));
					} else if ("UNTAG".equals(vlanmode)) {
						row.put("VLANID", "4096");
					} else if ("TRANSPARENT".equals(vlanmode)) {
						row.put("VLANID", "4097");
					}
					if (!c.after("multicastvlan").isEmpty()) {
						row.put("MulticastVID", c.after("multicastvlan"));
					}
					wanDetails(c, row);
					row.put("GUIInterfaceName", guiName(row));
				}
				return "";
			}
		});
		onu.on(f, "prolinecmd waniptypechange", new Reply() {
			public String answer(Call c) {
				synchronized (c.onu) {
					Map<String, String> row = wanAt(c.onu, c.after("ifindex"));
					if (row == null) {
						return "Warning: wan " + c.after("ifindex") + " does not exist";
					}
					row.put("WanIPType", c.after("waniptype"));
					wanDetails(c, row);
				}
				return "";
			}
		});
		onu.on(f, "prolinecmd wanactive", setting("lanmode", 3));
		onu.on(f, "prolinecmd acsreg", new Reply() {
			public String answer(Call c) {
				// the ITMS answers only over a connected TR069 WAN; on success it issues the
				// business settings: an INTERNET (PPPoE) WAN
				synchronized (c.onu) {
					if (findWan(c.onu, "TR069") != null && connected(c.onu)) {
						c.onu.set("itms.registered", "1");
						c.onu.set("Cwmp_Entry.Inform_Status", "8");
						c.onu.set("Cwmp_Entry.AcsConnStatus", "2");
						if (findWan(c.onu, "INTERNET") == null) {
							List<Map<String, String>> rows = c.onu.table("wan");
							Map<String, String> row = wan(String.valueOf(rows.size() + 1), "Route", "INTERNET", "pppoe", "41", "1");
							row.put("Username", "itms-user");
							row.put("Password", "itms-pass");
							rows.add(row);
						}
					}
				}
				return "";
			}
		});
		// the whole reply: chain V reads the success line, chain B the restart that follows it
		onu.on(f, "prolinecmd restore default", new Reply() {
			public String answer(Call c) {
				c.onu.factoryReset();
				return "restore default success\r\nThe system is going down NOW!";
			}
		});
		onu.on(f, "reboot", new Reply() {
			public String answer(Call c) {
				c.hangUp();
				return "The system is going down NOW!";
			}
		});
	}

	/** AuthStatus of the LOID authentication: 0 not yet, 1 success, 2 LOID refused. */
	static String tcAuthStatus(OnuStandIn onu) {
		String node = "2".equals(onu.get("XPON_LinkCfg.Mode")) ? "EPON_LOIDAuth" : "GPON_LOIDAuth";
		String loid = onu.get(node + ".LOID");
		if (loid.isEmpty() || !"1".equals(onu.get("fiber"))) {
			return "0";
		}
		String olt = onu.get("olt.loid");
		return olt.isEmpty() || olt.equals(loid) ? "1" : "2";
	}

	static boolean connected(OnuStandIn onu) {
		return "1".equals(tcAuthStatus(onu));
	}

	static String tcapiShow(OnuStandIn onu, String node) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : onu.settings().entrySet()) {
			String key = e.getKey();
			int dot = key.indexOf('.');
			if (dot < 0) {
				continue;
			}
			String n = key.substring(0, dot);
			if (n.equals(node) || n.startsWith(node + "_")) {
				sb.append(sb.length() > 0 ? "\r\n" : "").append(key.substring(dot + 1)).append('=').append(e.getValue());
			}
		}
		if (node.endsWith("_LOIDAuth")) {
			sb.append("\r\nAuthStatus=").append(tcAuthStatus(onu));
			if ("2".equals(tcAuthStatus(onu))) {
				sb.append("\r\nErrorCode=1");
			}
		} else if (node.equals("XPON_Common")) {
			boolean fiber = "1".equals(onu.get("fiber"));
			sb.append("phyStatus=").append(fiber ? "up" : "down").append("\r\ntrafficStatus=").append(connected(onu) ? "up" : "down");
		} else if (node.equals("XPON")) {
			sb.append(sb.length() > 0 ? "\r\n" : "").append("LinkSta=").append("1".equals(onu.get("fiber")) ? "1" : "0");
		} else if (node.equals("deviceAccount_Entry")) {
			boolean registered = "1".equals(onu.get("itms.registered"));
			sb.append("registerStatus=").append(registered ? "0" : "99").append("\r\nregisterResult=").append(registered ? "1" : "99");
		}
		return sb.toString();
	}

	static Map<String, String> wan(String index, String mode, String service, String ipType, String vlan, String mvlan) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("index", index);
		row.put("service", service);
		row.put("WanMode", mode);
		row.put("WanIPType", ipType);
		row.put("VLANID", vlan);
		row.put("MulticastVID", mvlan.isEmpty() ? "1" : mvlan);
		row.put("GUIInterfaceName", guiName(row));
		return row;
	}

	static String guiName(Map<String, String> row) {
		// the box names a VOIP service "VOICE"
		String service = "VOIP".equals(row.get("service")) ? "VOICE" : row.get("service");
		return row.get("index") + "_" + service + "_" + ("Bridge".equals(row.get("WanMode")) ? "B" : "R")
				+ "_VID_" + row.get("VLANID");
	}

	/** PPPoE account and static addresses given on a wanadd / wanchange / waniptypechange line. */
	static void wanDetails(Call c, Map<String, String> row) {
		if (!c.after("username").isEmpty()) {
			row.put("Username", c.after("username"));
			row.put("Password", c.after("password"));
		}
		for (int i = 0; i < c.words.length - 2; i++) {
			if ("ipaddr".equals(c.words[i])) {
				row.put("IP", OnuStandIn.unquote(c.words[i + 1]));
				row.put("NetMask", OnuStandIn.unquote(c.words[i + 2]));
			}
		}
		if (!c.after("gateway").isEmpty()) {
			row.put("GateWay", c.after("gateway"));
		}
		if (!c.after("primarydns").isEmpty()) {
			row.put("DNS", c.after("primarydns"));
		}
		if (!c.after("secondarydns").isEmpty()) {
			row.put("SecDNS", c.after("secondarydns"));
		}
	}

	static Map<String, String> wanAt(OnuStandIn onu, String index) {
		for (Map<String, String> row : onu.table("wan")) {
			if (row.get("index").equals(index)) {
				return row;
			}
		}
		return null;
	}

	static Map<String, String> findWan(OnuStandIn onu, String service) {
		for (Map<String, String> row : onu.table("wan")) {
			if (service.equals(row.get("service"))) {
				return row;
			}
		}
		return null;
	}

	static String waninfo(OnuStandIn onu) {
		StringBuilder sb = new StringBuilder();
		synchronized (onu) {
			for (Map<String, String> row : onu.table("wan")) {
				for (Map.Entry<String, String> e : row.entrySet()) {
					String key = e.getKey();
					if (key.equals("index") || key.equals("service")
							|| key.equals("WanIPType") && "Bridge".equals(row.get("WanMode"))) {
						continue;
					}
					sb.append(sb.length() > 0 ? "\r\n" : "").append(key).append('=').append(e.getValue());
				}
				// TR069 comes up once the LOID is accepted; the others once the ITMS has registered
				// (unless a test holds them down with "wan.held" = 1)
				boolean up = connected(onu) && ("TR069".equals(row.get("service"))
						|| "1".equals(onu.get("itms.registered")) && !"1".equals(onu.get("wan.held")));
				sb.append("\r\nConnectionError=").append(up ? "Connected" : "Not Connected");
			}
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ BCM96838 (prompt " > ")
	// These prefixes answer chain B too (OnuRepliesB registers its BCM replies only where these have none);
	// the LOID, MAC, fibre and ITMS settings are the ones chain B's replies read.

	private static final String IGD = "InternetGatewayDevice.";

	/** Factory settings of the BCM96838 box: its TR-069 data model is kept as "mdm.<parameter>". */
	private static void bcm(OnuStandIn onu) {
		onu.putDefault("bcm.loid", "");
		onu.putDefault("bcm.loidpwd", "");
		/** the base MAC; the SDK shows it 10 higher */
		onu.set("bcm.mac", "00:1A:06:11:22:29");
		/** the PON image the "active" command selects for the next start ("" none) */
		onu.set("bcm.nextPon", "");
		onu.set("mdm." + IGD + "X_CT-COM_UserInfo.SnName", "BRCM00A1B2C3");
		onu.putDefault("mdm." + IGD + "X_CT-COM_UserInfo.Password", "");
		onu.putDefault("mdm." + IGD + "ManagementServer.URL", "http://acs.factory.example:9090/ACS");
		onu.putDefault("mdm." + IGD + "ManagementServer.Username", "factory");
		onu.putDefault("mdm." + IGD + "ManagementServer.Password", "factory");
		onu.putDefault("mdm." + IGD + "ManagementServer.ConnectionRequestUsername", "factory");
		onu.putDefault("mdm." + IGD + "ManagementServer.ConnectionRequestPassword", "factory");
		onu.set("mdm." + IGD + "DeviceInfo.HardwareVersion", "V2.0");
		onu.set("mdm." + IGD + "DeviceInfo.SoftwareVersion", "V1.0.2");
		onu.set("mdm." + IGD + "DeviceInfo.ModelName", "X610");
		onu.set("mdm." + IGD + "DeviceInfo.ManufacturerOUI", "001A06");
		onu.set("mdm." + IGD + "DeviceInfo.SerialNumber", "0012AB34CD57");
		/** no connection request from the ITMS yet */
		onu.putDefault("mdm." + IGD + "X_BROADCOM_COM_AppCfg.Tr69cCfg.ConnReqState", "");
		List<Map<String, String>> wans = new ArrayList<Map<String, String>>();
		Map<String, String> tr069 = bcmWan("1", "veip0.1", "TR069", "route", "45");
		tr069.put("waniptype", "dhcp");
		wans.add(tr069);
		onu.putDefaultRows("bcmwan", wans);

		final Family f = Family.BCM;
		onu.on(f, "swversion", new Reply() {
			public String answer(Call c) {
				return "Customer Version: " + c.onu.get("mdm." + IGD + "DeviceInfo.SoftwareVersion") + "-11"
						+ ("EPON".equals(c.onu.get("ponType")) ? "E" : "G") + "-R0\r\nBuild Timestamp: 20180612_1030"
						+ "\r\nHardware Version: " + c.onu.get("mdm." + IGD + "DeviceInfo.HardwareVersion");
			}
		});
		// no light on the fibre: the receiver reads -inf, and the laser stays off until the OLT is seen
		onu.on(f, "laser power --rxread", laser("Rx", "rxPower"));
		onu.on(f, "laser power --txread", laser("Tx", "txPower"));
		onu.on(f, "loid show", new Reply() {
			public String answer(Call c) {
				return "LOID: " + c.onu.get("bcm.loid") + "\r\nPassword: " + c.onu.get("bcm.loidpwd")
						+ "\r\nOnu LoidState: " + bcmAuth(c.onu);
			}
		});
		onu.on(f, "loid showauthstatus", new Reply() {
			public String answer(Call c) {
				return "LOID Auth: " + ("1".equals(bcmAuth(c.onu)) ? "SUCCESS" : "FAIL");
			}
		});
		onu.on(f, "loid --loid", new Reply() {
			public String answer(Call c) {
				c.onu.set("bcm.loid", c.after("--loid"));
				c.onu.set("bcm.loidpwd", c.after("--password"));
				return "SUCCESS";
			}
		});
		onu.on(f, "addr ", new Reply() {
			public String answer(Call c) {
				if (c.arg(1).split(":").length != 6) {
					return "FAIL";
				}
				c.onu.set("bcm.mac", c.arg(1).toUpperCase());
				return "SUCCESS";
			}
		});
		onu.on(f, "addr show", new Reply() {
			public String answer(Call c) {
				return "wan mac:\r\n" + c.onu.get("bcm.mac");
			}
		});
		onu.on(f, "gpon status", new Reply() {
			public String answer(Call c) {
				return "ONU state: " + ("1".equals(bcmAuth(c.onu)) ? "O5" : "1".equals(c.onu.get("fiber")) ? "O3" : "O1");
			}
		});
		onu.on(f, "epon status", new Reply() {
			public String answer(Call c) {
				return "EPON link: " + ("1".equals(bcmAuth(c.onu)) ? "Up" : "1".equals(c.onu.get("fiber")) ? "Error" : "NoLink");
			}
		});
		// mdm prints the name, the value, and the value alone on a line (what the readers of numbers take)
		onu.on(f, "mdm getpv ", new Reply() {
			public String answer(Call c) {
				String value = bcmMdm(c.onu).get(c.arg(2));
				if (value == null) {
					return "getpv ret[9005] FAIL: no such parameter " + c.arg(2);
				}
				return "Param name=" + c.arg(2) + "\r\nParam value=" + value + "\r\n" + value;
			}
		});
		onu.on(f, "mdm setpv ", new Reply() {
			public String answer(Call c) {
				String value = rest(c.line, 3);
				if (c.arg(2).equals(IGD + "X_CT-COM_UserInfo.Password") && value.length() > 10) {
					// the GPON password holds 10 characters
					value = value.substring(0, 10);
				}
				c.onu.set("mdm." + c.arg(2), value);
				return "setpv ret[ 0] SUCCESS";
			}
		});
		// a shell, where "cwmp getvalues <prefix>" prints each parameter's name and then its value
		onu.on(f, "sh", new Reply() {
			public String answer(Call c) {
				if (!c.line.equals("sh")) {
					return "sh: " + c.arg(0) + ": not found";
				}
				c.setPrompt("# ");
				return "";
			}
		});
		onu.on(f, "exit", new Reply() {
			public String answer(Call c) {
				c.setPrompt(null);
				return "";
			}
		});
		onu.on(f, "cwmp getvalues", new Reply() {
			public String answer(Call c) {
				StringBuilder sb = new StringBuilder();
				for (Map.Entry<String, String> e : bcmMdm(c.onu).entrySet()) {
					if (e.getKey().startsWith(c.arg(2))) {
						sb.append(sb.length() > 0 ? "\r\n" : "").append(e.getKey()).append("\r\n").append(e.getValue());
					}
				}
				return sb.toString();
			}
		});
		onu.on(f, "ctwan showstatus", new Reply() {
			public String answer(Call c) {
				StringBuilder sb = new StringBuilder();
				synchronized (c.onu) {
					for (Map<String, String> row : c.onu.table("bcmwan")) {
						for (Map.Entry<String, String> e : row.entrySet()) {
							if (!e.getKey().equals("display")) {
								sb.append(sb.length() > 0 ? "\r\n" : "").append(e.getKey()).append(": ").append(e.getValue());
							}
						}
						sb.append("\r\nstatus: ").append(bcmUp(c.onu, row) ? "Connected" : "Disconnected");
					}
				}
				return sb.toString();
			}
		});
		onu.on(f, "wan show", new Reply() {
			public String answer(Call c) {
				StringBuilder sb = new StringBuilder("Description  Interface  Protocol  VlanId  Status");
				synchronized (c.onu) {
					for (Map<String, String> row : c.onu.table("bcmwan")) {
						sb.append("\r\n").append(row.get("display")).append("  ").append(row.get("name")).append("  ")
								.append("bridge".equals(row.get("mode")) ? "Bridge" : "Routed")
								.append("  ").append(row.get("vid")).append("  ").append(bcmUp(c.onu, row) ? "Up" : "Down");
					}
				}
				return sb.toString();
			}
		});
		onu.on(f, "ctwan add", new Reply() {
			public String answer(Call c) {
				String vid = c.after("--vlan");
				if (c.after("--mode").isEmpty() || vid.isEmpty() || c.after("--servicemode").isEmpty()) {
					return "FAIL: usage ctwan add --uplink <gpon|epon> --mode <route|bridge> --vlan <vid> ... --servicemode <service>";
				}
				synchronized (c.onu) {
					String i = bcmNextIndex(c.onu);
					Map<String, String> row = bcmWan(i, ("epon".equals(c.after("--uplink")) ? "epon0." : "veip0.") + i,
							c.after("--servicemode"), c.after("--mode"), vid);
					for (String key : new String[] {"waniptype", "ctmulticastvlan", "username", "password", "ipaddr",
							"gateway", "primarydns", "secondarydns"}) {
						if (!c.after("--" + key).isEmpty()) {
							row.put(key, c.after("--" + key));
						}
						if (key.equals("ipaddr") && row.containsKey(key)) {
							// "--ipaddr <address> <netmask>"
							row.put("netmask", c.arg(Arrays.asList(c.words).indexOf("--ipaddr") + 2));
						}
					}
					c.onu.table("bcmwan").add(row);
				}
				return "SUCCESS";
			}
		});
		onu.on(f, "ctwan delete", new Reply() {
			public String answer(Call c) {
				synchronized (c.onu) {
					for (Map<String, String> row : c.onu.table("bcmwan")) {
						if (row.get("name").equals(c.arg(2)) || row.get("index").equals(c.arg(2))) {
							c.onu.table("bcmwan").remove(row);
							return "SUCCESS";
						}
					}
				}
				return "FAIL: no wan " + c.arg(2);
			}
		});
		// the PON image and the data path type take effect at the next start
		onu.on(f, "active ", new Reply() {
			public String answer(Call c) {
				if (!c.arg(1).equals("gpon") && !c.arg(1).equals("epon")) {
					return "FAIL: usage active <gpon|epon|show>";
				}
				c.onu.set("bcm.nextPon", c.arg(1).toUpperCase());
				return "SUCCESS";
			}
		});
		onu.on(f, "pspctl set RdpaWanType", setting("bcm.rdpaWanType", 3));
		// the ITMS answers only over a connected TR069 WAN, and issues the internet (PPPoE) WAN
		onu.on(f, "register", new Reply() {
			public String answer(Call c) {
				synchronized (c.onu) {
					if (!bcmTr069Up(c.onu)) {
						return "register FAIL";
					}
					c.onu.set("itms.registered", "1");
					for (Map<String, String> row : c.onu.table("bcmwan")) {
						if ("INTERNET".equals(row.get("servicemode"))) {
							return "";
						}
					}
					String i = bcmNextIndex(c.onu);
					Map<String, String> row = bcmWan(i, ("EPON".equals(c.onu.get("ponType")) ? "epon0." : "veip0.") + i,
							"INTERNET", "route", "41");
					row.put("waniptype", "pppoe");
					row.put("username", "itms-user");
					row.put("password", "itms-pass");
					c.onu.table("bcmwan").add(row);
				}
				return "";
			}
		});
		onu.on(f, "restoredefault", new Reply() {
			public String answer(Call c) {
				c.onu.factoryReset();
				bcmStart(c.onu);
				return "The system shell is being reset. Please wait...";
			}
		});
		onu.on(f, "reboot", new Reply() {
			public String answer(Call c) {
				bcmStart(c.onu);
				c.hangUp();
				return "The system is going down NOW!";
			}
		});
	}

	static String bcmNextIndex(OnuStandIn onu) {
		int index = 0;
		for (Map<String, String> row : onu.table("bcmwan")) {
			index = Math.max(index, Integer.parseInt(row.get("index")));
		}
		return String.valueOf(index + 1);
	}

	/** A start of the BCM box: the PON image chosen with "active" runs. */
	static void bcmStart(OnuStandIn onu) {
		if (!onu.get("bcm.nextPon").isEmpty()) {
			onu.set("ponType", onu.get("bcm.nextPon"));
			onu.set("bcm.nextPon", "");
		}
	}

	static Reply laser(final String name, final String key) {
		return new Reply() {
			public String answer(Call c) {
				return name + " Optical Power:\r\n= " + ("1".equals(c.onu.get("fiber")) ? c.onu.get(key) : "-inf") + " dBm";
			}
		};
	}

	/** LOID authentication on the BCM box: 0 not yet, 1 success, 2 LOID refused. */
	static String bcmAuth(OnuStandIn onu) {
		String loid = onu.get("bcm.loid");
		if (loid.isEmpty() || !"1".equals(onu.get("fiber"))) {
			return "0";
		}
		String olt = onu.get("olt.loid");
		return olt.isEmpty() || olt.equals(loid) ? "1" : "2";
	}

	/** TR069 comes up once the LOID is accepted; the others once the ITMS has registered. */
	static boolean bcmUp(OnuStandIn onu, Map<String, String> row) {
		return "1".equals(bcmAuth(onu)) && ("TR069".equals(row.get("servicemode")) || "1".equals(onu.get("itms.registered")));
	}

	/** A connected TR069 WAN (synchronize on the stand-in). */
	static boolean bcmTr069Up(OnuStandIn onu) {
		for (Map<String, String> row : onu.table("bcmwan")) {
			if ("TR069".equals(row.get("servicemode")) && bcmUp(onu, row)) {
				return true;
			}
		}
		return false;
	}

	/** The data model: the stored parameters and the live ones (authentication, ITMS state). */
	static Map<String, String> bcmMdm(OnuStandIn onu) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		boolean tr069;
		synchronized (onu) {
			for (Map.Entry<String, String> e : onu.settings().entrySet()) {
				if (e.getKey().startsWith("mdm.")) {
					params.put(e.getKey().substring(4), e.getValue());
				}
			}
			tr069 = bcmTr069Up(onu);
		}
		boolean registered = "1".equals(onu.get("itms.registered"));
		params.put(IGD + "X_ITU_T_ORG.G_984_4.EquipmentManagement.LOID.AuthenticationStates", bcmAuth(onu));
		params.put(IGD + "X_CT-COM_UserInfo.Status", registered ? "0" : "99");
		params.put(IGD + "X_CT-COM_UserInfo.Result", registered ? "1" : "99");
		params.put(IGD + "X_BROADCOM_COM_AppCfg.Tr69cCfg.InformState", registered ? "Inform_Success" : tr069 ? "" : "WANConn_Down");
		return params;
	}

	/** A WAN row: "display" is the name "wan show" prints, "name" the interface. */
	static Map<String, String> bcmWan(String index, String ifname, String service, String mode, String vid) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("index", index);
		row.put("display", index + "_" + service + "_" + ("bridge".equals(mode) ? "B" : "R") + "_VID_" + ("-1".equals(vid) ? "" : vid));
		row.put("name", ifname);
		row.put("servicemode", service);
		row.put("mode", mode);
		row.put("vid", vid);
		return row;
	}

	// ------------------------------------------------------------------ helpers

	/** The words of the line from word i on, unquoted ("" if none). */
	static String rest(String line, int i) {
		String[] words = line.split("\\s+", i + 1);
		return words.length > i ? OnuStandIn.unquote(words[i].trim()) : "";
	}

	/** A set command: the value is the rest of the line from word i. */
	static Reply setting(final String key, final int i) {
		return new Reply() {
			public String answer(Call c) {
				c.onu.set(key, rest(c.line, i));
				return "";
			}
		};
	}

	static Reply nothing() {
		return new Reply() {
			public String answer(Call c) {
				return "";
			}
		};
	}
}
