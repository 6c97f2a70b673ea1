// Stand-in part: replies of the ONU telnet stand-in (OnuStandIn) that chain B (StOnuInspect / OnuInspector)
// needs beyond those of chain V (OnuReplies): where chain B sends another form of a command (shell-quoted
// values), a longer prefix answers that form; for the BCM96838 box, the commands only chain B sends.
package welvitor.stub.devices;

import welvitor.stub.devices.OnuStandIn.Call;
import welvitor.stub.devices.OnuStandIn.Family;
import welvitor.stub.devices.OnuStandIn.Reply;

public class OnuRepliesB {

	public static void register(OnuStandIn onu) {
		tc(onu);
		bcm(onu);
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
