// Stand-in part: replies of the ONU telnet stand-in (OnuStandIn) that chain B (StOnuInspect / OnuInspector)
// needs beyond those of chain V (OnuReplies): where chain B sends another form of a command (shell-quoted
// values), a longer prefix answers that form; for the BCM96838 box, the commands only chain B sends.
package welvitor.stub.devices;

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

	/** Chain V's BCM replies (OnuReplies) answer the rest; these are the commands only chain B sends. */
	private static void bcm(OnuStandIn onu) {
		final Family f = Family.BCM;
		onu.putDefault("bcm.testmode", "0");
		onu.on(f, "addr ", new Reply() {
			public String answer(Call c) {
				if (c.arg(1).split(":").length != 6) {
					return "FAIL";
				}
				c.onu.set("bcm.mac", c.arg(1).toUpperCase());
				return "SUCCESS";
			}
		});
		onu.on(f, "testmode", new Reply() {
			public String answer(Call c) {
				return "testmode: " + c.onu.get("bcm.testmode");
			}
		});
		onu.on(f, "testmode ", new Reply() {
			public String answer(Call c) {
				c.onu.set("bcm.testmode", c.arg(1));
				return "";
			}
		});
		onu.on(f, "save", new Reply() {
			public String answer(Call c) {
				return "config saved";
			}
		});
		onu.on(f, "getregState", new Reply() {
			public String answer(Call c) {
				if ("1".equals(c.onu.get("itms.registered"))) {
					return "REGISTER_OK";
				}
				String auth = OnuReplies.bcmAuth(c.onu);
				return "1".equals(auth) ? "REGISTER_OLT_OK" : "1".equals(c.onu.get("fiber")) ? "REGISTER_OLT" : "REGISTER_POK";
			}
		});
	}
}
