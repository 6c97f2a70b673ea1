// Stand-in for the xDSL modem the tester plugs into (normally 192.168.1.1:23): a loopback TCP server
// that greets with the chip's login banner, takes a user and password, then answers the SDK's
// commands, and a prompt, from the line it holds (status, rates, SNR, attenuation, power, error
// counters), which a run sets and changes as a retrain would. Broadcom ADSL (BCM96338) and VDSL
// (BCM963268) speak through a telnet client, Conexant through a raw socket; the text is the same
// either way. The SDK reaches it through the system properties ralvivan.dsl.host /
// ralvivan.dsl.port (and ralvivan.dsl.local for the Conexant socket's local address). Nothing
// leaves this machine.
package welvitor.stub.devices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModemStandIn {
	public enum Chip {
		BROADCOM_ADSL("BCM96338 ADSL2+ Router", " > "),
		BROADCOM_VDSL("BCM963268 VDSL2 Router", " > "),
		CONEXANT("Conexant CX94610 ADSL Router", "$ "),
		/** a banner the SDK does not know */
		UNKNOWN("Generic Router", " > ");

		final String banner, prompt;

		Chip(String banner, String prompt) {
			this.banner = banner;
			this.prompt = prompt;
		}
	}

	private final Chip chip;
	private final ServerSocket server;
	private final List<String> commands = new ArrayList<String>();
	private final List<Socket> sessions = new ArrayList<Socket>();
	/** The line: its status and each reading as {down, up}. */
	private String status = "Showtime";
	private final Map<String, String[]> line = new HashMap<String, String[]>();

	public ModemStandIn(Chip chip) throws IOException {
		this.chip = chip;
		boolean adsl = chip == Chip.BROADCOM_ADSL;
		line("rate", adsl ? "8000" : "51200", adsl ? "1024" : "10240");
		line("max", adsl ? "24540" : "102400", adsl ? "1216" : "20480");
		line("SNR", adsl ? "12.5" : "11.2", adsl ? "10.1" : "9.8");
		line("Attn", adsl ? "20.5" : "12.4", adsl ? "10.3" : "6.1");
		line("Pwr", adsl ? "18.2" : "13.9", adsl ? "12.1" : "7.5");
		for (String[] c : new String[][]{{"CRC", "12", "3"}, {"HEC", "5", "1"}, {"FEC", "100", "7"},
				{"NCD", "2", "0"}, {"OCD", "0", "0"}, {"INP", "1.00", "0.50"}, {"SFErr", "0", "0"}})
			line(c[0], c[1], c[2]);
		server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread t = new Thread("modem-stand-in") {
			public void run() {
				accept();
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	/**
	 * Sets a reading of the line, downstream then upstream: "rate", "max" (Kbps), "SNR", "Attn",
	 * "Pwr" (dB), "INP" (symbols) or an error counter ("CRC", "HEC", "FEC", "NCD", "OCD", "SFErr").
	 */
	public synchronized void line(String reading, String down, String up) {
		line.put(reading, new String[]{down, up});
	}

	/** The line's state, e.g. "Showtime"; leaving it and coming back is a retrain. */
	public synchronized void status(String status) {
		this.status = status;
	}

	/** Commands received after login, in order. */
	public synchronized List<String> commands() {
		return new ArrayList<String>(commands);
	}

	/** Sessions the SDK still holds open. */
	public synchronized int openSessions() {
		return sessions.size();
	}

	public synchronized void stop() {
		try {
			server.close();
			for (Socket s : new ArrayList<Socket>(sessions))
				s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				synchronized (this) {
					sessions.add(s);
				}
				Thread t = new Thread("modem-session") {
					public void run() {
						session(s);
					}
				};
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void session(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			send(out, "\r\n" + chip.banner + "\r\nLogin: ");
			readLine(in);
			send(out, "Password: ");
			readLine(in);
			send(out, "\r\n" + chip.prompt);
			String cmd;
			while ((cmd = readLine(in)) != null) {
				cmd = cmd.trim();
				if (cmd.length() == 0)
					continue;
				synchronized (this) {
					commands.add(cmd);
				}
				if (cmd.equals("quit"))
					break;
				send(out, reply(cmd) + "\r\n" + chip.prompt);
			}
		} catch (IOException e) {
			// the SDK hung up
		} finally {
			synchronized (this) {
				sessions.remove(s);
			}
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static void send(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("ISO-8859-1"));
		out.flush();
	}

	/** One line without its CR/LF; null at end of stream. */
	private static String readLine(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n')
				return b.toString();
			if (c != '\r')
				b.append((char) c);
		}
		return b.length() > 0 ? b.toString() : null;
	}

	// ---- replies --------------------------------------------------------------------------
	private synchronized String reply(String cmd) {
		boolean vdsl = chip == Chip.BROADCOM_VDSL;
		if (cmd.equals("adsl info --stats"))
			return stats(vdsl);
		if (cmd.equals("wan show"))
			return cmd + "\r\n"
					+ "VCC     Con.    Service         Interface       Proto.  IGMP    Status  IP\r\n"
					+ "        ID      Name            Name                            address\r\n"
					+ (vdsl ? "0.1.32  1       br_0_1_32       ptm0.0          Bridge  N/A     Up      N/A"
							: "0.8.35  1       br_0_8_35       atm0            Bridge  N/A     Up      N/A");
		if (cmd.equals("adsl profile --show"))
			return cmd + "\r\n"
					+ "Modulations:\r\n"
					+ "        G.Dmt   Enabled\r\n"
					+ "        ADSL2+  Enabled\r\n"
					+ "        VDSL2   Enabled\r\n"
					+ "VDSL2 profiles:\r\n"
					+ "        17a     Enabled\r\n"
					+ "Phone line pair:\r\n"
					+ "        Inner pair";
		if (cmd.equals("adsl info --vendor"))
			return cmd + "\r\nadsl: ADSL driver and PHY status\r\nChipSet Vendor Id:      BDCM:0xa48c";
		if (cmd.startsWith("adsl info --"))
			return cmd + "\r\nadsl: ADSL driver and PHY status\r\nStatus: " + status;
		if (cmd.equals("get dsl config"))
			return "Oper Status          : " + status + "\r\n"
					+ "Conn Standard        : G.993.2 VDSL2\r\n"
					+ "Annex Type           : Annex A";
		if (cmd.equals("get dsl params"))
			return "Tx Line Rate(kbps)   : " + up("rate") + "\r\n"
					+ "Rx Line Rate(kbps)   : " + down("rate") + "\r\n"
					+ "Tx Line Capability   : " + up("max") + "\r\n"
					+ "Rx Line Capability   : " + down("max") + "\r\n"
					+ "Local SNR Margin(dB) : " + down("SNR") + "\r\n"
					+ "Remote SNR Margin(dB) : " + up("SNR") + "\r\n"
					+ "Local Line Atten(dB) : " + down("Attn") + "\r\n"
					+ "Remote Line Atten(dB) : " + up("Attn") + "\r\n"
					+ "Local Tx. Power(dB)  : " + up("Pwr") + "\r\n"
					+ "Remote Tx.Power(dB)  : " + down("Pwr");
		if (cmd.equals("get dsl stats cntrs")) {
			StringBuilder b = new StringBuilder();
			for (String c : new String[]{"CRC", "FEC", "HEC", "NCD", "OCD"})
				b.append(String.format("Rmt %s0             : %s\r\nLocal %s0           : %s\r\n", c, up(c), c, down(c)));
			return b.toString().trim();
		}
		if (cmd.equals("get atm vc intf"))
			return "VC IfName       : aal5-0      \r\n"
					+ "LowIf           : atm-0                   VPI : 0     VCI : 35";
		return cmd + "\r\n" + cmd.split(" ")[0] + ": command not found";
	}

	private String down(String reading) {
		return line.get(reading)[0];
	}

	private String up(String reading) {
		return line.get(reading)[1];
	}

	/** One "label:  down  up" row of the stats table, in the columns the SDK splits on. */
	private void row(StringBuilder b, String label, String reading) {
		b.append(String.format("%-17s%-15s%s\r\n", label + ":", down(reading), up(reading)));
	}

	/** "adsl info --stats": the line's table, then a "Latest 15 minutes" block that is not its total. */
	private String stats(boolean vdsl) {
		StringBuilder b = new StringBuilder("adsl info --stats\r\n"
				+ "adsl: ADSL driver and PHY status\r\n"
				+ "Status: " + status + "\r\n"
				+ "Retrain Reason: 0\r\n"
				+ "Max:    Upstream rate = " + up("max") + " Kbps, Downstream rate = " + down("max") + " Kbps\r\n"
				+ "Channel:        " + (vdsl ? "FAST" : "INTR") + ", Upstream rate = " + up("rate")
				+ " Kbps, Downstream rate = " + down("rate") + " Kbps\r\n"
				+ "\r\n"
				+ "Link Power State:       L0\r\n"
				+ (vdsl ? "Mode:                   VDSL2 Annex A\r\n"
						+ "VDSL2 Profile:          Profile 17a\r\n"
						+ "TPS-TC:                 PTM Mode(0x0)\r\n"
						: "Mode:                   ADSL2+\r\n"
						+ "Trellis:                U:ON /D:ON\r\n")
				+ "                Down            Up\r\n");
		for (String r : new String[]{"SNR (dB)", "Attn(dB)", "Pwr(dBm)"})
			row(b, r, r.replaceAll("\\s*\\(.*", ""));
		b.append("\r\n");
		for (String r : new String[]{"CRC", "HEC", "FEC", "NCD", "OCD", "INP", "SFErr"})
			row(b, r, r);
		return b.append("Latest 15 minutes time = 3 min 20 sec\r\n"
				+ "CRC:             1              0").toString();
	}
}
