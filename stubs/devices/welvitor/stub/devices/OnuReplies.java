// Stand-in part: the replies of the ONU telnet stand-in (OnuStandIn) to the command texts of chain V
// (ONUHelper / IConfigure: the Command/ValueCodec classes of the ZTE, BCM96838 and TC families), kept
// consistent with the stand-in's settings, which the set commands change.
package welvitor.stub.devices;

import java.util.ArrayList;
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
				c.onu.set("zte.loid", c.arg(4));
				return "fttxcmd success";
			}
		});
		onu.on(f, "sendcmd 71 pondbg setloidpwd", new Reply() {
			public String answer(Call c) {
				c.onu.set("zte.loidpwd", c.arg(4));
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
		onu.on(f, "sendcmd 71 pondbg getponlinkstate", new Reply() {
			public String answer(Call c) {
				boolean fiber = "1".equals(c.onu.get("fiber"));
				boolean auth = "1".equals(zteAuth(c.onu));
				return "gpon Onu RegState: " + (auth ? "5" : fiber ? "2" : "1")
						+ "\r\nepon Onu AuthState: " + (auth ? "0" : fiber ? "1" : "2")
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
		onu.on(f, "sendcmd 71 othertest tr069test showtr069status", new Reply() {
			public String answer(Call c) {
				boolean registered = "1".equals(c.onu.get("itms.registered"));
				return "ConnectStatus: " + (registered ? "CONN_SUCC" : "NOT_CONN")
						+ "\r\nInformStatus: " + (registered ? "SUCC" : "NOT_START_NO_REASON")
						+ "\r\nServiceStatus: " + (registered ? "SETCONFIG_SUCCESS" : "NO_RESULT");
			}
		});
		onu.on(f, "sendcmd 71 othertest tr069test regist", new Reply() {
			public String answer(Call c) {
				if (!"1".equals(zteAuth(c.onu))) {
					return "regist FAIL";
				}
				c.onu.set("itms.registered", "1");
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
		onu.on(f, "prolinecmd restore default", new Reply() {
			public String answer(Call c) {
				c.onu.factoryReset();
				return "restore default success";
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
				boolean up = connected(onu) && ("TR069".equals(row.get("service")) || "1".equals(onu.get("itms.registered")));
				sb.append("\r\nConnectionError=").append(up ? "Connected" : "Not Connected");
			}
		}
		return sb.toString();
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
