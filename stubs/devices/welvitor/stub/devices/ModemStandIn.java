// Stand-in for the xDSL modem the tester plugs into (normally 192.168.1.1:23): a loopback TCP server
// that greets with the chip's login banner, takes a user and password, then answers the SDK's
// commands with canned line data and a prompt. Broadcom ADSL (BCM96338) and VDSL (BCM963268) speak
// through a telnet client, Conexant through a raw socket; the text is the same either way. The SDK
// reaches it through the system properties ralvivan.dsl.host / ralvivan.dsl.port (and
// ralvivan.dsl.local for the Conexant socket's local address). Nothing leaves this machine.
package welvitor.stub.devices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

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

	public ModemStandIn(Chip chip) throws IOException {
		this.chip = chip;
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
	private String reply(String cmd) {
		boolean vdsl = chip == Chip.BROADCOM_VDSL;
		if (cmd.equals("adsl info --stats"))
			return vdsl ? VDSL_STATS : ADSL_STATS;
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
			return cmd + "\r\nadsl: ADSL driver and PHY status\r\nStatus: Showtime";
		if (cmd.equals("get dsl config"))
			return "Oper Status          : Showtime\r\n"
					+ "Conn Standard        : G.993.2 VDSL2\r\n"
					+ "Annex Type           : Annex A";
		if (cmd.equals("get dsl params"))
			return "Tx Line Rate(kbps)   : 10240\r\n"
					+ "Rx Line Rate(kbps)   : 51200\r\n"
					+ "Tx Line Capability   : 20480\r\n"
					+ "Rx Line Capability   : 102400\r\n"
					+ "Local SNR Margin(dB) : 11.2\r\n"
					+ "Remote SNR Margin(dB) : 9.8\r\n"
					+ "Local Line Atten(dB) : 12.4\r\n"
					+ "Remote Line Atten(dB) : 6.1\r\n"
					+ "Local Tx. Power(dB)  : 7.5\r\n"
					+ "Remote Tx.Power(dB)  : 13.9";
		if (cmd.equals("get dsl stats cntrs"))
			return "Rmt CRC0             : 3\r\n"
					+ "Local CRC0           : 12\r\n"
					+ "Rmt FEC0             : 7\r\n"
					+ "Local FEC0           : 100\r\n"
					+ "Rmt HEC0             : 1\r\n"
					+ "Local HEC0           : 5\r\n"
					+ "Rmt NCD0             : 0\r\n"
					+ "Local NCD0           : 2\r\n"
					+ "Rmt OCD0             : 0\r\n"
					+ "Local OCD0           : 0";
		if (cmd.equals("get atm vc intf"))
			return "VC IfName       : aal5-0      \r\n"
					+ "LowIf           : atm-0                   VPI : 0     VCI : 35";
		return cmd + "\r\n" + cmd.split(" ")[0] + ": command not found";
	}

	private static final String ADSL_STATS = "adsl info --stats\r\n"
			+ "adsl: ADSL driver and PHY status\r\n"
			+ "Status: Showtime\r\n"
			+ "Retrain Reason: 0\r\n"
			+ "Max:    Upstream rate = 1216 Kbps, Downstream rate = 24540 Kbps\r\n"
			+ "Channel:        INTR, Upstream rate = 1024 Kbps, Downstream rate = 8000 Kbps\r\n"
			+ "\r\n"
			+ "Link Power State:       L0\r\n"
			+ "Mode:                   ADSL2+\r\n"
			+ "Trellis:                U:ON /D:ON\r\n"
			+ "                Down            Up\r\n"
			+ "SNR (dB):        12.5           10.1\r\n"
			+ "Attn(dB):        20.5           10.3\r\n"
			+ "Pwr(dBm):        18.2           12.1\r\n"
			+ "\r\n"
			+ "CRC:             12             3\r\n"
			+ "HEC:             5              1\r\n"
			+ "FEC:             100            7\r\n"
			+ "OCD:             0              0\r\n"
			+ "INP:             1.00           0.50\r\n"
			+ "Latest 15 minutes time = 3 min 20 sec\r\n"
			+ "CRC:             1              0";

	private static final String VDSL_STATS = "adsl info --stats\r\n"
			+ "adsl: ADSL driver and PHY status\r\n"
			+ "Status: Showtime\r\n"
			+ "Retrain Reason: 0\r\n"
			+ "Max:    Upstream rate = 20480 Kbps, Downstream rate = 102400 Kbps\r\n"
			+ "Channel:        FAST, Upstream rate = 10240 Kbps, Downstream rate = 51200 Kbps\r\n"
			+ "\r\n"
			+ "Link Power State:       L0\r\n"
			+ "Mode:                   VDSL2 Annex A\r\n"
			+ "VDSL2 Profile:          Profile 17a\r\n"
			+ "TPS-TC:                 PTM Mode(0x0)\r\n"
			+ "                Down            Up\r\n"
			+ "SNR (dB):        11.2           9.8\r\n"
			+ "Attn(dB):        12.4           6.1\r\n"
			+ "Pwr(dBm):        13.9           7.5\r\n"
			+ "\r\n"
			+ "CRC:             12             3\r\n"
			+ "HEC:             5              1\r\n"
			+ "FEC:             100            7\r\n"
			+ "OCD:             0              0\r\n"
			+ "INP:             1.00           0.50\r\n"
			+ "SFErr:           0              0\r\n"
			+ "Latest 15 minutes time = 3 min 20 sec\r\n"
			+ "CRC:             1              0";
}
