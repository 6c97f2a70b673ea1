// Stand-in for the tester's shell (sh -c / senteragent with busybox, setprop, start/stop services,
// /proc and /sys writes). Selected by the system property ralvivan.shell=welvitor.stub.devices.DeviceShell;
// ShellRunner then hands every command here instead of to the host. It records each command and answers
// from its own state: files under /proc and /sys, the eth0 and ppp0 interfaces, the default routes, the
// dhcpcd-eth and pppd_aim_pppoe services, and system properties (setprop goes to
// android.os.SystemProperties, which Robolectric keeps in memory). Nothing on this machine is changed.
// It also stands in for the barcode scan engine: `echo on > /sys/devices/platform/scan_se955/start_scan`
// (the trigger pin) appends the barcode set with barcode(..) to the scanner's serial device, the file
// dev/ttyHS1 under the directory named by ralvivan.serial.root (see SerialPort).
package welvitor.stub.devices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceShell implements Function<String[], Process> {
	private static final List<String> log = new ArrayList<String>();
	private static final Map<String, String> files = new LinkedHashMap<String, String>();
	private static final Map<String, String> routes = new LinkedHashMap<String, String>();
	private static final Iface eth0 = new Iface("eth0");
	private static final Iface ppp0 = new Iface("ppp0");
	/** pppoe account the "server" accepts; dhcp lease the "server" hands out */
	private static String pppUser = "pppoe-user", pppPassword = "pppoe-pass";
	private static final String[] DEFAULT_LEASE = {"192.168.10.20", "255.255.255.0", "192.168.10.1", "192.168.10.1", "8.8.8.8"};
	private static String[] dhcpLease = DEFAULT_LEASE;
	private static long pppStartedAt = 0, dhcpStartedAt = 0;
	private static String barcode = null;
	/** ms after `start pppd_aim_pppoe` until pppd has an answer */
	private static final long PPP_DELAY = 300;
	/** ms after `start dhcpcd-eth` until dhcpcd has its lease */
	private static final long DHCP_DELAY = 300;
	/** ms the scan engine takes to decode after the trigger */
	private static final long DECODE = 300;

	static final class Iface {
		final String name;
		boolean present, up;
		String ip = "", mask = "", mac = "00:1E:3A:12:34:56";
		long rx, tx;

		Iface(String name) {
			this.name = name;
		}
	}

	/** Back to power-on state: no card, no link, empty log, the default lease. */
	public static synchronized void reset() {
		log.clear();
		files.clear();
		routes.clear();
		eth0.present = eth0.up = false;
		eth0.ip = eth0.mask = "";
		eth0.rx = eth0.tx = 0;
		ppp0.present = false;
		ppp0.ip = "";
		pppStartedAt = dhcpStartedAt = 0;
		barcode = null;
		dhcpLease = DEFAULT_LEASE;
	}

	/** Every command the SDK ran, in order. */
	public static synchronized List<String> commands() {
		return new ArrayList<String>(log);
	}

	/** Contents last written to a device file (e.g. /proc/gpio13_ctl), or null. */
	public static synchronized String file(String path) {
		return files.get(path);
	}

	/** Bytes that went through eth0 since it came up. */
	public static synchronized void traffic(long rx, long tx) {
		eth0.rx = rx;
		eth0.tx = tx;
		ppp0.rx = rx / 2;
		ppp0.tx = tx / 2;
	}

	/** The barcode the scan engine reads on the next trigger (without CR/LF), or null for none. */
	public static synchronized void barcode(String code) {
		barcode = code;
	}

	public static synchronized void pppoeAccount(String user, String password) {
		pppUser = user;
		pppPassword = password;
	}

	/** The lease dhcpcd gets: address, netmask, gateway, DNS 1 and 2. */
	public static synchronized void dhcpLease(String... lease) {
		dhcpLease = lease;
	}

	public Process apply(String[] cmd) {
		String command = cmd[cmd.length - 1];
		List<String> out = new ArrayList<String>();
		List<String> err = new ArrayList<String>();
		synchronized (DeviceShell.class) {
			log.add(command);
			tick();
			for (String part : split(command, ';'))
				if (part.trim().length() > 0)
					pipeline(part, out, err);
		}
		return new Answer(out, err);
	}

	// ---- state machines of dhcpcd and pppd ---------------------------------------------------
	private static void tick() {
		if (dhcpStartedAt != 0 && System.currentTimeMillis() - dhcpStartedAt >= DHCP_DELAY) {
			dhcpStartedAt = 0;
			if (eth0.present) {
				eth0.ip = dhcpLease[0];
				eth0.mask = dhcpLease[1];
				routes.put("eth0", dhcpLease[2]);
				prop("dhcp.eth0.ipaddress", dhcpLease[0]);
				prop("dhcp.eth0.mask", dhcpLease[1]);
				prop("dhcp.eth0.gateway", dhcpLease[2]);
				prop("dhcp.eth0.dns1", dhcpLease[3]);
				prop("dhcp.eth0.dns2", dhcpLease[4]);
			}
		}
		if (pppStartedAt == 0 || System.currentTimeMillis() - pppStartedAt < PPP_DELAY)
			return;
		pppStartedAt = 0;
		String aim = files.get("/data/data/com.android.providers.telephony/aimInfo");
		String expected = "user " + pppUser + " password " + pppPassword;
		if (eth0.present && aim != null && aim.trim().equals(expected)) {
			ppp0.present = true;
			ppp0.ip = "10.8.0.15";
			prop("net.ppp0.local-ip", ppp0.ip);
			prop("net.ppp0.remote-ip", "10.8.0.1");
			prop("net.ppp0.dns1", "10.8.0.1");
			prop("net.ppp0.dns2", "114.114.114.114");
			prop("net.gprs.ppp-exit", "");
		} else {
			// pppd exits with EXIT_PEER_AUTH_FAILED (19 in pppd is AUTH_TOPEER; 11 is PEER_AUTH)
			prop("init.svc.pppd_aim_pppoe", "stopped");
			prop("net.gprs.ppp-exit", "11");
		}
	}

	private static void prop(String key, String value) {
		android.os.SystemProperties.set(key, value);
	}

	// ---- parsing ------------------------------------------------------------------------------
	private static List<String> split(String s, char sep) {
		List<String> parts = new ArrayList<String>();
		StringBuilder cur = new StringBuilder();
		char quote = 0;
		for (char c : s.toCharArray()) {
			if (quote != 0) {
				if (c == quote)
					quote = 0;
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == sep) {
				parts.add(cur.toString());
				cur.setLength(0);
				continue;
			}
			cur.append(c);
		}
		parts.add(cur.toString());
		return parts;
	}

	/** Words with quotes removed; "'a'\''b'" style quoting is understood. */
	private static List<String> words(String s) {
		List<String> words = new ArrayList<String>();
		StringBuilder cur = null;
		char quote = 0;
		for (char c : s.toCharArray()) {
			if (quote != 0) {
				if (c == quote)
					quote = 0;
				else
					cur.append(c);
			} else if (c == '\'' || c == '"') {
				quote = c;
				if (cur == null)
					cur = new StringBuilder();
			} else if (c == '\\') {
				if (cur == null)
					cur = new StringBuilder();
			} else if (Character.isWhitespace(c)) {
				if (cur != null)
					words.add(cur.toString());
				cur = null;
			} else {
				if (cur == null)
					cur = new StringBuilder();
				cur.append(c);
			}
		}
		if (cur != null)
			words.add(cur.toString());
		return words;
	}

	private static void pipeline(String command, List<String> out, List<String> err) {
		List<String> input = null;
		for (String stage : split(command, '|')) {
			String target = null;
			List<String> redirect = split(stage, '>');
			if (redirect.size() > 1) {
				stage = redirect.get(0);
				target = words(redirect.get(1)).get(0);
			}
			List<String> w = words(stage);
			if (w.size() > 0 && w.get(0).equals("busybox"))
				w.remove(0);
			List<String> result = new ArrayList<String>();
			if (w.size() > 0)
				run(w, input == null ? new ArrayList<String>() : input, result, err);
			if (target != null) {
				StringBuilder content = new StringBuilder();
				for (String line : result)
					content.append(line).append('\n');
				files.put(target, content.toString());
				result.clear();
				if (target.equals("/sys/devices/platform/scan_se955/start_scan") && content.toString().trim().equals("on"))
					scanned();
			}
			input = result;
		}
		out.addAll(input);
	}

	private static void run(List<String> w, List<String> in, List<String> out, List<String> err) {
		String name = w.get(0);
		List<String> args = w.subList(1, w.size());
		if (name.equals("echo")) {
			out.add(join(args));
		} else if (name.equals("cat")) {
			for (String path : args)
				cat(path, out, err);
		} else if (name.equals("grep")) {
			Pattern p = Pattern.compile(args.get(args.size() - 1));
			for (String line : in)
				if (p.matcher(line).find())
					out.add(line);
		} else if (name.equals("awk")) {
			Matcher m = Pattern.compile("print\\s*\\$(\\d+)").matcher(join(args));
			int field = m.find() ? Integer.parseInt(m.group(1)) : 0;
			for (String line : in) {
				String[] f = line.trim().split("\\s+");
				out.add(field == 0 ? line : field <= f.length ? f[field - 1] : "");
			}
		} else if (name.equals("tr") && args.size() == 2 && args.get(0).equals("-d")) {
			for (String line : in)
				out.add(line.replaceAll("[" + Pattern.quote(args.get(1)) + "]", ""));
		} else if (name.equals("setprop")) {
			prop(args.get(0), args.size() > 1 ? args.get(1) : "");
		} else if (name.equals("getprop")) {
			out.add(android.os.SystemProperties.get(args.get(0)));
		} else if (name.equals("start") || name.equals("stop")) {
			service(name.equals("start"), args.get(0));
		} else if (name.equals("ifconfig")) {
			ifconfig(args, out, err);
		} else if (name.equals("route")) {
			route(args, out);
		}
		// ndc, chmod, rm, killall, ps, am ...: accepted without output
	}

	/** The scan engine decodes the barcode (DECODE ms after the trigger) and sends it down the serial line, ended by CR LF. */
	private static void scanned() {
		final String root = System.getProperty("ralvivan.serial.root");
		final String code = barcode;
		if (code == null || root == null)
			return;
		Thread engine = new Thread() {
			public void run() {
				try {
					Thread.sleep(DECODE);
					java.io.FileOutputStream serial = new java.io.FileOutputStream(root + "/dev/ttyHS1", true);
					serial.write((code + "\r\n").getBytes());
					serial.close();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		engine.setDaemon(true);
		engine.start();
	}

	private static String join(List<String> args) {
		StringBuilder b = new StringBuilder();
		for (String a : args)
			b.append(b.length() == 0 ? "" : " ").append(a);
		return b.toString();
	}

	private static void service(boolean start, String svc) {
		prop("init.svc." + svc, start ? "running" : "stopped");
		if (svc.equals("openlan") && start) {
			eth0.present = true;
			eth0.up = true;
		} else if (svc.equals("closelan") && start) {
			eth0.present = eth0.up = false;
			eth0.ip = eth0.mask = "";
			ppp0.present = false;
			routes.clear();
		} else if (svc.equals("dhcpcd-eth")) {
			dhcpStartedAt = start ? System.currentTimeMillis() : 0;
		} else if (svc.equals("pppd_aim_pppoe")) {
			ppp0.present = false;
			routes.remove("ppp0");
			pppStartedAt = start ? System.currentTimeMillis() : 0;
			if (start)
				prop("net.gprs.ppp-exit", "");
		}
	}

	private static void cat(String path, List<String> out, List<String> err) {
		if (path.equals("/proc/net/dev")) {
			out.add("Inter-|   Receive                                                |  Transmit");
			out.add(" face |bytes    packets errs drop fifo frame compressed multicast|bytes    packets errs drop fifo colls carrier compressed");
			out.add("    lo:       0       0    0    0    0     0          0         0        0       0    0    0    0     0       0          0");
			for (Iface i : new Iface[]{eth0, ppp0})
				if (i.present)
					out.add(String.format("%6s: %7d %7d    0    0    0     0          0         0  %7d %7d    0    0    0     0       0          0",
							i.name, i.rx, i.rx / 1000, i.tx, i.tx / 1000));
		} else if (path.equals("/sys/class/net/ppp0/operstate")) {
			if (ppp0.present)
				out.add("unknown");
			else
				err.add("cat: /sys/class/net/ppp0/operstate: No such file or directory");
		} else if (files.containsKey(path)) {
			for (String line : files.get(path).split("\n"))
				out.add(line);
		} else {
			err.add("cat: " + path + ": No such file or directory");
		}
	}

	private static void ifconfig(List<String> args, List<String> out, List<String> err) {
		List<String> a = new ArrayList<String>(args);
		a.remove("-a");
		if (a.isEmpty()) {
			for (Iface i : new Iface[]{eth0, ppp0})
				if (i.present)
					show(i, out);
			return;
		}
		Iface i = a.get(0).equals("eth0") ? eth0 : a.get(0).equals("ppp0") ? ppp0 : null;
		if (i == null || !i.present) {
			err.add("ifconfig: " + a.get(0) + ": error fetching interface information: Device not found");
			return;
		}
		if (a.size() == 1) {
			show(i, out);
		} else if (a.get(1).equals("up") || a.get(1).equals("down")) {
			i.up = a.get(1).equals("up");
		} else if (a.get(1).equals("hw") && a.size() > 3) {
			i.mac = a.get(3);
		} else {
			i.ip = a.get(1);
			int m = a.indexOf("netmask");
			i.mask = m > 0 && m + 1 < a.size() ? a.get(m + 1) : "255.255.255.0";
		}
	}

	private static void show(Iface i, List<String> out) {
		out.add(String.format("%-10sLink encap:%s  %s", i.name, i == eth0 ? "Ethernet" : "Point-to-Point Protocol",
				i == eth0 ? "HWaddr " + i.mac + "  " : ""));
		if (i.ip.length() > 0)
			out.add("          inet addr:" + i.ip + "  Bcast:" + i.ip.replaceAll("\\d+$", "255") + "  Mask:" + i.mask);
		out.add("          " + (i.up ? "UP " : "") + "BROADCAST " + (i.up ? "RUNNING " : "") + "MULTICAST  MTU:1500  Metric:1");
		out.add("          RX packets:" + i.rx / 1000 + " errors:0 dropped:0 overruns:0 frame:0");
		out.add("          TX packets:" + i.tx / 1000 + " errors:0 dropped:0 overruns:0 carrier:0");
		out.add("          collisions:0 txqueuelen:1000 ");
		out.add("          RX bytes:" + i.rx + " (" + i.rx / 1024 + ".0 KiB)  TX bytes:" + i.tx + " (" + i.tx / 1024 + ".0 KiB)");
	}

	private static void route(List<String> args, List<String> out) {
		if (args.isEmpty()) {
			out.add("Kernel IP routing table");
			out.add("Destination     Gateway         Genmask         Flags Metric Ref    Use Iface");
			for (Map.Entry<String, String> r : routes.entrySet())
				out.add(String.format("default         %-15s 0.0.0.0         UG    0      0        0 %s", r.getValue(), r.getKey()));
			if (eth0.present && eth0.ip.length() > 0)
				out.add(String.format("%-15s *               %-15s U     0      0        0 eth0",
						eth0.ip.replaceAll("\\d+$", "0"), eth0.mask));
		} else if (args.get(0).equals("del")) {
			routes.remove(args.get(args.size() - 1));
		} else if (args.get(0).equals("add") && args.contains("gw")) {
			int g = args.indexOf("gw");
			routes.put(args.get(args.size() - 1), args.get(g + 1));
		}
	}

	/** A finished process whose output is already known. */
	static final class Answer extends Process {
		private final InputStream out, err;

		Answer(List<String> stdout, List<String> stderr) {
			out = stream(stdout);
			err = stream(stderr);
		}

		private static InputStream stream(List<String> lines) {
			StringBuilder b = new StringBuilder();
			for (String l : lines)
				b.append(l).append('\n');
			return new ByteArrayInputStream(b.toString().getBytes());
		}

		public OutputStream getOutputStream() {
			return new ByteArrayOutputStream();
		}

		public InputStream getInputStream() {
			return out;
		}

		public InputStream getErrorStream() {
			return err;
		}

		public int waitFor() {
			return 0;
		}

		public int exitValue() {
			return 0;
		}

		public void destroy() {
		}
	}
}
