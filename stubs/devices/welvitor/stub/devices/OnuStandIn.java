// Stand-in for the ONU (optical network unit) the tester drives over telnet at 192.168.2.1:23: a telnet
// server on loopback that answers as one of the three ONU families the SDK knows (ZTE "X460/X660",
// Broadcom "BCM96838 Broadband Router", TC "tc login:"): banner, login, prompt, and the replies the
// parsers read. It keeps the state that the set commands change (LOID, SN, WANs, ITMS settings, ...).
// Point the SDK at it with the system properties ralvivan.onu.host / ralvivan.onu.port (useAsOnu()).
// The replies are pluggable: OnuReplies (chain V's command texts) and OnuRepliesB (chain B's) register
// them with on(family, prefix, reply); the longest matching prefix wins.
package welvitor.stub.devices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OnuStandIn {

	/** The three ONU families: banner, user, password and prompt of each. */
	public enum Family {
		ZTE("root", "Zte521", "/ # "),
		BCM("admin", "admin", " > "),
		TC("admin", "1234", "# ");

		public final String user, password, prompt;

		Family(String user, String password, String prompt) {
			this.user = user;
			this.password = password;
			this.prompt = prompt;
		}
	}

	/** One command line received in a session. */
	public static final class Call {
		public final OnuStandIn onu;
		/** the whole line, trimmed */
		public final String line;
		/** the line split on blanks */
		public final String[] words;
		private final Conn conn;

		Call(OnuStandIn onu, Conn conn, String line) {
			this.onu = onu;
			this.conn = conn;
			this.line = line;
			this.words = line.isEmpty() ? new String[0] : line.split("\\s+");
		}

		/** word i of the line, "" if there is none */
		public String arg(int i) {
			return i < words.length ? words[i] : "";
		}

		/** the value after the word named key ("... ifindex 2 ..." gives "2"), "" if absent */
		public String after(String key) {
			for (int i = 0; i < words.length - 1; i++) {
				if (words[i].equals(key)) {
					return unquote(words[i + 1]);
				}
			}
			return "";
		}

		/** changes the prompt of this session (a sub-shell); null restores the family's prompt */
		public void setPrompt(String prompt) {
			conn.prompt = prompt == null ? onu.family.prompt : prompt;
		}

		/** closes the session after this reply (reboot, reset) */
		public void hangUp() {
			conn.hangUp = true;
		}
	}

	/** A reply: the text printed before the prompt (lines joined with "\r\n"). */
	public interface Reply {
		String answer(Call call);
	}

	private final Map<Family, Map<String, Reply>> replies = new EnumMap<Family, Map<String, Reply>>(Family.class);
	private final Map<String, String> state = new LinkedHashMap<String, String>();
	private final Map<String, String> factory = new LinkedHashMap<String, String>();
	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, List<Map<String, String>>> factoryTables = new HashMap<String, List<Map<String, String>>>();
	private final List<String> commands = new ArrayList<String>();
	private final List<Socket> sockets = new ArrayList<Socket>();
	private volatile Family family;
	private ServerSocket server;
	private int logins;

	public OnuStandIn(Family family) {
		this.family = family;
		for (Family f : Family.values()) {
			replies.put(f, new HashMap<String, Reply>());
		}
		OnuReplies.register(this);
		OnuRepliesB.register(this);
		factoryReset();
	}

	// ---------------------------------------------------------------- replies and state

	public synchronized void on(Family f, String prefix, Reply reply) {
		replies.get(f).put(prefix, reply);
	}

	public Family family() {
		return family;
	}

	/** The next login shows the banner of another family (the same box with other firmware). */
	public void setFamily(Family family) {
		this.family = family;
	}

	/** Factory value of a setting (and its current value). */
	public synchronized void putDefault(String key, String value) {
		factory.put(key, value);
		state.put(key, value);
	}

	/** Factory rows of a table (WANs ...). */
	public synchronized void putDefaultRows(String table, List<Map<String, String>> rows) {
		factoryTables.put(table, rows);
		tables.put(table, copy(rows));
	}

	public synchronized String get(String key) {
		String v = state.get(key);
		return v == null ? "" : v;
	}

	public synchronized void set(String key, String value) {
		state.put(key, value);
	}

	/** A snapshot of the settings (key to value), in the order they were first set. */
	public synchronized Map<String, String> settings() {
		return new LinkedHashMap<String, String>(state);
	}

	/** The rows of a table; callers change them in place (synchronize on the stand-in). */
	public synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** Back to the factory settings (what "restore default" does); settings without a factory value stay. */
	public synchronized void factoryReset() {
		state.putAll(factory);
		tables.clear();
		for (Map.Entry<String, List<Map<String, String>>> e : factoryTables.entrySet()) {
			tables.put(e.getKey(), copy(e.getValue()));
		}
	}

	/** Every command line received, in order. */
	public synchronized List<String> commands() {
		return new ArrayList<String>(commands);
	}

	/** How many logins succeeded. */
	public synchronized int logins() {
		return logins;
	}

	private static List<Map<String, String>> copy(List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : rows) {
			out.add(new LinkedHashMap<String, String>(row));
		}
		return out;
	}

	static String unquote(String s) {
		if (s.length() >= 2 && (s.startsWith("'") && s.endsWith("'") || s.startsWith("\"") && s.endsWith("\""))) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	synchronized String answer(Conn conn, String line) {
		commands.add(line);
		Map<String, Reply> map = replies.get(family);
		String best = null;
		for (String prefix : map.keySet()) {
			if (line.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
				best = prefix;
			}
		}
		if (line.isEmpty()) {
			return "";
		}
		if (best == null) {
			return "sh: " + line.split("\\s+")[0] + ": not found";
		}
		String out = map.get(best).answer(new Call(this, conn, line));
		return out == null ? "" : out;
	}

	// ---------------------------------------------------------------- telnet server

	/** Listens on a free loopback port; returns it. */
	public synchronized int start() throws IOException {
		server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "onu-standin");
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	/** Points the SDK's ONU link at this stand-in. */
	public void useAsOnu() {
		System.setProperty("ralvivan.onu.host", "127.0.0.1");
		System.setProperty("ralvivan.onu.port", String.valueOf(server.getLocalPort()));
	}

	public synchronized void stop() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
		for (Socket s : sockets) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
		sockets.clear();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				synchronized (this) {
					sockets.add(s);
				}
				Thread t = new Thread(new Runnable() {
					public void run() {
						new Conn(s).run();
					}
				}, "onu-standin-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private String banner(Family f) {
		switch (f) {
			case ZTE:
				return "\r\nZTE Corporation. Model " + ("EPON".equals(get("ponType")) ? "X460" : "X660") + "\r\nLogin: ";
			case BCM:
				return "\r\nBCM96838 Broadband Router\r\nLogin: ";
			default:
				return "\r\ntc login: ";
		}
	}

	final class Conn {
		final Socket socket;
		final Family f = family;
		String prompt = family.prompt;
		boolean hangUp;

		Conn(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				InputStream in = socket.getInputStream();
				OutputStream out = socket.getOutputStream();
				write(out, banner(f));
				int step = 0;
				String line;
				while ((line = readLine(in)) != null) {
					if (step == 0) {
						step = f.user.equals(line) ? 1 : -1;
						write(out, "Password: ");
					} else if (step != 2) {
						if (step == 1 && f.password.equals(line)) {
							step = 2;
							synchronized (OnuStandIn.this) {
								logins++;
							}
							write(out, "\r\n" + prompt);
						} else {
							step = 0;
							write(out, "\r\nLogin incorrect\r\nLogin: ");
						}
					} else {
						String body = answer(this, line);
						write(out, (body.isEmpty() ? "\r\n" : "\r\n" + body + "\r\n") + prompt);
						if (hangUp) {
							break;
						}
					}
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
				}
				synchronized (OnuStandIn.this) {
					sockets.remove(socket);
				}
			}
		}

		private void write(OutputStream out, String text) throws IOException {
			out.write(text.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}

		/** the last line ended with "\r": a "\n" or "\0" right after it belongs to that end */
		private boolean afterCr;

		/** One line without its end, telnet commands (IAC ...) dropped; null at the end of the stream. */
		private String readLine(InputStream in) throws IOException {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			while (true) {
				int b = in.read();
				if (afterCr) {
					afterCr = false;
					if (b == '\n' || b == 0) {
						continue;
					}
				}
				if (b < 0) {
					return buf.size() == 0 ? null : buf.toString("UTF-8").trim();
				}
				if (b == 255) {
					int cmd = in.read();
					if (cmd == 250) {
						// sub-negotiation: skip to IAC SE
						int prev = 0, c;
						while ((c = in.read()) >= 0 && !(prev == 255 && c == 240)) {
							prev = c;
						}
					} else if (cmd >= 251 && cmd <= 254) {
						in.read();
					} else if (cmd == 255) {
						buf.write(255);
					}
					continue;
				}
				if (b == '\n' || b == '\r') {
					afterCr = b == '\r';
					return buf.toString("UTF-8").trim();
				}
				buf.write(b);
			}
		}
	}

	/** The family's prompt, for replies that print it themselves. */
	public String prompt() {
		return family.prompt;
	}

	/** Rows as "key=value" lines. */
	public static String lines(Map<String, String> row) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : row.entrySet()) {
			if (sb.length() > 0) {
				sb.append("\r\n");
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	/** An unmodifiable view of the registered prefixes of a family (for OnuRepliesB to check what exists). */
	public synchronized java.util.Set<String> prefixes(Family f) {
		return Collections.unmodifiableSet(new java.util.HashSet<String>(replies.get(f).keySet()));
	}
}
