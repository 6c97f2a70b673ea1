// Stand-in part: replies of the ONU telnet stand-in (OnuStandIn) that chain B (StOnuInspect / OnuInspector)
// needs beyond those of chain V (OnuReplies): where chain B sends another form of a command (shell-quoted
// values), a longer prefix answers that form; the BCM96838 replies chain B needs are registered here only
// where chain V has not registered the prefix itself.
package welvitor.stub.devices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import welvitor.stub.devices.OnuStandIn.Call;
import welvitor.stub.devices.OnuStandIn.Family;
import welvitor.stub.devices.OnuStandIn.Reply;

public class OnuRepliesB {

	public static void register(OnuStandIn onu) {
		zte(onu);
		tc(onu);
		bcm(onu);
	}

	// ------------------------------------------------------------------ ZTE

	private static void zte(OnuStandIn onu) {
		final Family f = Family.ZTE;
		// The same command as chain V's: the box prints every link-state line, the ones chain V reads
		// and also the EPON "Onu AuthStatus" and the GPON "gpon Onu LoidState" that chain B reads.
		onu.on(f, "sendcmd 71 pondbg getponlinkstate", new Reply() {
			public String answer(Call c) {
				boolean fiber = "1".equals(c.onu.get("fiber"));
				String auth = OnuReplies.zteAuth(c.onu);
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
		// progress of the ITMS registration: "Key value" fields separated by ':'
		onu.on(f, "sendcmd 71 othertest tr069test showregist", new Reply() {
			public String answer(Call c) {
				if ("1".equals(c.onu.get("itms.registered"))) {
					return "Result 0:RegisterStatus 1:ErrorCode 0:";
				}
				String auth = OnuReplies.zteAuth(c.onu);
				return "ErrorCode " + ("1".equals(auth) ? "32" : "1".equals(c.onu.get("fiber")) ? "31" : "2") + ":";
			}
		});
	}

	// ------------------------------------------------------------------ TC

	private static void tc(OnuStandIn onu) {
		final Family f = Family.TC;
		// chain B shell-quotes the SN and password and reads "writeflash:" as success
		onu.on(f, "prolinecmd xponsn set '", flash("xponsn"));
		onu.on(f, "prolinecmd xponpwd set '", flash("xponpwd"));
		onu.on(f, "prolinecmd xponpwd set \"\"", flash("xponpwd"));
	}

	private static Reply flash(final String key) {
		return new Reply() {
			public String answer(Call c) {
				c.onu.set(key, OnuReplies.rest(c.line, 3));
				return "writeflash: ok";
			}
		};
	}

	// ------------------------------------------------------------------ BCM96838 (prompt " > ")

	private static void bcm(OnuStandIn onu) {
		onu.putDefault("bcm.loid", "");
		onu.putDefault("bcm.loidpwd", "");
		onu.set("bcm.mac", "00:1A:06:11:22:29");
		onu.putDefault("bcm.testmode", "0");
		onu.set("mdm.InternetGatewayDevice.X_CT-COM_UserInfo.SnName", "BRCM00A1B2C3");
		onu.putDefault("mdm.InternetGatewayDevice.X_CT-COM_UserInfo.Password", "");
		onu.set("mdm.InternetGatewayDevice.DeviceInfo.AccessType", "GPON");
		List<Map<String, String>> wans = new ArrayList<Map<String, String>>();
		wans.add(bcmWan("1", "route", "dhcp", "TR069", "45"));
		onu.putDefaultRows("bwan", wans);

		on(onu, "swversion", new Reply() {
			public String answer(Call c) {
				String pon = "EPON".equals(c.onu.get("ponType")) ? "E" : "G";
				return "Customer Version: V1.0.2-11" + pon + "-R0\r\nBuild Timestamp: 20180612_1030\r\nHardware Version: V2.0";
			}
		});
		on(onu, "laser power --rxread", new Reply() {
			public String answer(Call c) {
				return "Rx Optical Power:\r\n= " + ("1".equals(c.onu.get("fiber")) ? c.onu.get("rxPower") : "-inf") + " dBm";
			}
		});
		on(onu, "loid show", new Reply() {
			public String answer(Call c) {
				return "LOID: " + c.onu.get("bcm.loid") + "\r\nPassword: " + c.onu.get("bcm.loidpwd")
						+ "\r\nOnu LoidState: " + bcmAuth(c.onu);
			}
		});
		on(onu, "loid --loid", new Reply() {
			public String answer(Call c) {
				c.onu.set("bcm.loid", c.after("--loid"));
				c.onu.set("bcm.loidpwd", c.after("--password"));
				return "SUCCESS";
			}
		});
		on(onu, "addr show", new Reply() {
			public String answer(Call c) {
				return "wan mac:\r\n" + c.onu.get("bcm.mac");
			}
		});
		on(onu, "addr ", new Reply() {
			public String answer(Call c) {
				if (c.arg(1).split(":").length != 6) {
					return "FAIL";
				}
				c.onu.set("bcm.mac", c.arg(1).toUpperCase());
				return "SUCCESS";
			}
		});
		on(onu, "mdm getpv ", new Reply() {
			public String answer(Call c) {
				return "Param name=" + c.arg(2) + "\r\nParam value=" + c.onu.get("mdm." + c.arg(2));
			}
		});
		on(onu, "mdm setpv ", new Reply() {
			public String answer(Call c) {
				c.onu.set("mdm." + c.arg(2), OnuReplies.rest(c.line, 3));
				return "setpv ret[ 0] SUCCESS";
			}
		});
		on(onu, "testmode", new Reply() {
			public String answer(Call c) {
				return "testmode: " + c.onu.get("bcm.testmode");
			}
		});
		on(onu, "testmode ", new Reply() {
			public String answer(Call c) {
				c.onu.set("bcm.testmode", c.arg(1));
				return "";
			}
		});
		on(onu, "ctwan showstatus", new Reply() {
			public String answer(Call c) {
				StringBuilder sb = new StringBuilder();
				synchronized (c.onu) {
					for (Map<String, String> row : c.onu.table("bwan")) {
						boolean up = "1".equals(bcmAuth(c.onu))
								&& ("TR069".equals(row.get("servicemode")) || "1".equals(c.onu.get("itms.registered")));
						for (Map.Entry<String, String> e : row.entrySet()) {
							sb.append(sb.length() > 0 ? "\r\n" : "").append(e.getKey()).append(": ").append(e.getValue());
						}
						sb.append("\r\nstatus: ").append(up ? "Connected" : "Disconnected");
					}
				}
				return sb.toString();
			}
		});
		on(onu, "ctwan add", new Reply() {
			public String answer(Call c) {
				String vid = c.after("--vlan");
				if (c.after("--mode").isEmpty() || vid.isEmpty() || c.after("--servicemode").isEmpty()) {
					return "FAIL: usage ctwan add --uplink <pon> --mode <route|bridge> ...";
				}
				synchronized (c.onu) {
					List<Map<String, String>> rows = c.onu.table("bwan");
					int index = 0;
					for (Map<String, String> row : rows) {
						index = Math.max(index, Integer.parseInt(row.get("index")));
					}
					Map<String, String> row = bcmWan(String.valueOf(index + 1), c.after("--mode"), c.after("--waniptype"),
							c.after("--servicemode"), vid);
					if (!c.after("--username").isEmpty()) {
						row.put("username", c.after("--username"));
						row.put("password", c.after("--password"));
					}
					rows.add(row);
				}
				return "SUCCESS";
			}
		});
		on(onu, "ctwan delete", new Reply() {
			public String answer(Call c) {
				synchronized (c.onu) {
					for (Map<String, String> row : c.onu.table("bwan")) {
						if (row.get("name").equals(c.arg(2)) || row.get("index").equals(c.arg(2))) {
							c.onu.table("bwan").remove(row);
							return "SUCCESS";
						}
					}
				}
				return "FAIL: no wan " + c.arg(2);
			}
		});
		on(onu, "save", new Reply() {
			public String answer(Call c) {
				return "config saved";
			}
		});
		on(onu, "restoredefault", new Reply() {
			public String answer(Call c) {
				c.onu.factoryReset();
				return "The system shell is being reset. Please wait...";
			}
		});
		// registration to the ITMS: only over an authenticated PON link
		on(onu, "register", new Reply() {
			public String answer(Call c) {
				if (!"1".equals(bcmAuth(c.onu))) {
					return "register FAIL";
				}
				c.onu.set("itms.registered", "1");
				return "";
			}
		});
		on(onu, "getregState", new Reply() {
			public String answer(Call c) {
				if ("1".equals(c.onu.get("itms.registered"))) {
					return "REGISTER_OK";
				}
				return "1".equals(bcmAuth(c.onu)) ? "REGISTER_OLT_OK" : "1".equals(c.onu.get("fiber")) ? "REGISTER_OLT" : "REGISTER_POK";
			}
		});
	}

	/** Registers a BCM reply unless chain V's replies already answer that prefix. */
	private static void on(OnuStandIn onu, String prefix, Reply reply) {
		if (!onu.prefixes(Family.BCM).contains(prefix)) {
			onu.on(Family.BCM, prefix, reply);
		}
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

	static Map<String, String> bcmWan(String index, String mode, String ipType, String service, String vid) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("index", index);
		row.put("name", index + "_" + service + "_" + ("bridge".equals(mode) ? "B" : "R") + "_VID_" + ("-1".equals(vid) ? "" : vid));
		row.put("servicemode", service);
		row.put("mode", mode);
		if (!"bridge".equals(mode)) {
			row.put("waniptype", ipType);
		}
		row.put("vid", vid);
		return row;
	}
}
