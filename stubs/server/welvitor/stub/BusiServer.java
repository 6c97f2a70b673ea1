/*
 * BusiServer: a stand-in for the app's business server (the real one cannot be had).
 *
 * Test code only. It answers the HTTP POST calls the app sends to
 * http://<host>:7003/MOBILE/api/client/..., from data held in memory and loaded from the class path
 * resource /welvitor/stub/seed.json at start. Writes change the in-memory data, so a later read
 * shows them. Each start() loads the seed afresh.
 *
 * The app reaches it through an HTTP proxy setting, so the request target is usually a full URL
 * (the host is ignored); a plain path is accepted too. The route is the path after
 * /MOBILE/api/client.
 *
 * Request body: {"content": "<JSON string of the call's parameters>", "timestamp": n, "method": ...,
 * "signMethod": "DES", "appToken": "<staffId or -1>"}; a photo upload is a multipart form, whose
 * parts are the call's parameters.
 * Reply: {"resultCode":1000,"resultMsg":"成功","resultData":{...}} or {"resultCode":c,"resultMsg":"..."}.
 *
 * To add a call: add a route(...) line in registerRoutes() (and seed data if it needs any).
 */
package welvitor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.jackson.map.ObjectMapper;

public class BusiServer {

	public static final String SEED_RESOURCE = "/welvitor/stub/seed.json";
	public static final String API_PREFIX = "/MOBILE/api/client";

	// BaseConstants.OptCode
	public static final int OPT_SUCCESS = 1000;
	public static final int OPT_FAILURE = 1001;
	public static final int USERNAME_NULL = 2001;
	public static final int PASSWORD_NULL = 2002;
	public static final int USERNAME_ERROR = 2003;
	public static final int PASSWORD_ERROR = 2004;
	public static final int PARAMETER_ERROR = 2007;
	// LoginActivity: 需要修改密码
	public static final int MUST_CHANGE_PASSWORD = 2022;

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** A call's handler: gets the request, returns resultData (a Map) or throws Fail. */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** A failure reply with a resultCode and a resultMsg. */
	public static class Fail extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One parsed request. */
	public static class Req {
		/** route, e.g. "/staff/login" */
		public final String path;
		/** the whole body object */
		public final Map<String, Object> body;
		/** content parsed; an empty map when content is not a JSON object */
		public final Map<String, Object> content;
		/** content parsed as it is (object, array, string ...), or null */
		public final Object contentRaw;

		Req(String path, Map<String, Object> body, Object contentRaw) {
			this.path = path;
			this.body = body;
			this.contentRaw = contentRaw;
			this.content = contentRaw instanceof Map ? asMap(contentRaw) : new LinkedHashMap<String, Object>();
		}

		/** content field as a string, null when absent. */
		public String str(String key) {
			Object v = content.get(key);
			return v == null ? null : String.valueOf(v);
		}

		/** content field as a Long, null when absent or not a number. */
		public Long lng(String key) {
			return toLong(content.get(key));
		}
	}

	private final HttpServer server;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private final Map<String, Object> data;
	/** username -> lowercase hex MD5 of the current password */
	private final Map<String, String> passwdMd5 = new LinkedHashMap<String, String>();
	private final AtomicLong signinSeq = new AtomicLong(1000);

	private BusiServer(int port) throws IOException {
		this.data = loadSeed();
		for (Map<String, Object> s : list("staff")) {
			passwdMd5.put(String.valueOf(s.get("username")), md5(String.valueOf(s.get("password"))));
		}
		for (Map<String, Object> s : list("signins")) {
			Long id = toLong(s.get("staffSigninId"));
			if (id != null && id.longValue() > signinSeq.get())
				signinSeq.set(id.longValue());
		}
		registerRoutes();
		CoreRoutes.register(this);
		BzRoutes.register(this);
		OrderRoutes.register(this, KtRoutes.register(this));
		AssistRoutes.register(this);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				dispatch(ex);
			}
		});
		server.setExecutor(null);
	}

	/** Starts on 127.0.0.1:port (0 = any free port). */
	public static BusiServer start(int port) {
		try {
			BusiServer s = new BusiServer(port);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new RuntimeException("BusiServer could not start on port " + port, e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7003;
		BusiServer s = start(port);
		System.out.println("BusiServer listening on 127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}

	private final List<List<Map<String, Object>>> sharedOrders = new ArrayList<List<Map<String, Object>>>();

	/** Makes an area's work orders reachable by the calls that act on any order (transfer, reasons ...). */
	void shareOrders(List<Map<String, Object>> orders) {
		sharedOrders.add(orders);
	}

	/** The work orders of every area that shared them (the same maps, so writes show in each area). */
	public List<Map<String, Object>> allOrders() {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (List<Map<String, Object>> l : sharedOrders)
			all.addAll(l);
		return all;
	}

	/** The name of the staff the org tree (seed-core.json, as the pickers offer it) holds under staffId; null if none. */
	String orgStaffName(String staffId) {
		Long id = toLong(staffId);
		try {
			for (Object o : (List<?>) loadJson(CoreRoutes.SEED).get("orgTree")) {
				Map<String, Object> n = asMap(o);
				if ("STA".equals(n.get("partyType")) && id != null && id.equals(toLong(n.get("id"))))
					return String.valueOf(n.get("name"));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return null;
	}

	/** A call answered from the raw exchange (file downloads, icons, HTML pages). */
	public interface RawHandler {
		void handle(HttpExchange exchange, String path) throws IOException;
	}

	private final Map<String, RawHandler> rawRoutes = new LinkedHashMap<String, RawHandler>();

	/** Adds a raw route: the handler writes the whole reply itself. */
	public void rawRoute(String path, RawHandler handler) {
		rawRoutes.put(path, handler);
	}

	/** The handler of a route, or null (an area that shares a path hands other calls on to it). */
	Handler handlerOf(String path) {
		return routes.get(path);
	}

	/** Adds or replaces the handler of a route (path after /MOBILE/api/client). */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** The seed data held in memory (staff, menuSets, notices ...). */
	Map<String, Object> data() {
		return data;
	}

	/**
	 * Adds a menu to every menu set: catalog 101 (工单处理), 102 (辅助工具) or 103 (其他应用); type 0 built-in
	 * (uri = an activity class), 2 web, 1 integrated.
	 */
	void addMenu(long catalogId, long menuId, String name, int type, String uri) {
		for (Object o : asMap(data.get("menuSets")).values()) {
			Map<String, Object> set = asMap(o);
			Map<String, Object> menu = new LinkedHashMap<String, Object>();
			menu.put("menuId", Long.valueOf(menuId));
			menu.put("menuName", name);
			menu.put("menuType", Integer.valueOf(type));
			menu.put("menuIndex", Integer.valueOf(((List<?>) set.get("menu")).size() + 1));
			menu.put("menuIconUri", "/MOBILE/images/menu/app_icon.png");
			menu.put("menuCatalogId", Long.valueOf(catalogId));
			((List<Object>) set.get("menu")).add(menu);
			Map<String, Object> config = new LinkedHashMap<String, Object>();
			config.put("menuConfigId", Long.valueOf(menuId));
			config.put("menuId", Long.valueOf(menuId));
			config.put("menuType", Integer.valueOf(type));
			config.put("menuUri", uri);
			config.put("menuParam", "");
			config.put("configCode", "MENU_" + menuId);
			config.put("isMain", Integer.valueOf(1));
			((List<Object>) set.get("menuConfig")).add(config);
		}
	}

	// ------------------------------------------------------------------ routes

	private void registerRoutes() {
		route("/staff/login", new Handler() {
			public Object handle(Req req) throws Exception {
				return login(req);
			}
		});
		route("/staff/passwd/update", new Handler() {
			public Object handle(Req req) throws Exception {
				return updatePasswd(req);
			}
		});
		route("/menu/all", new Handler() {
			public Object handle(Req req) throws Exception {
				return menuAll(req);
			}
		});
		route("/common/notice/list", new Handler() {
			public Object handle(Req req) throws Exception {
				return noticeList(req);
			}
		});
		route("/staff/signin", new Handler() {
			public Object handle(Req req) throws Exception {
				return signin(req);
			}
		});
		route("/staff/signin/list", new Handler() {
			public Object handle(Req req) throws Exception {
				return signinList(req);
			}
		});
		route("/staff/othersys", new Handler() {
			public Object handle(Req req) throws Exception {
				return otherSys(req);
			}
		});
		route("/common/app/init/android", new Handler() {
			public Object handle(Req req) throws Exception {
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("AppList", copy(data.get("apps")));
				return r;
			}
		});
		route("/common/app/sync/android", new Handler() {
			public Object handle(Req req) throws Exception {
				return new LinkedHashMap<String, Object>();
			}
		});
	}

	/** /staff/login {username, password (MD5 hex), passwordCheck (DES, ignored)} */
	private Object login(Req req) throws Fail {
		String username = req.str("username");
		String password = req.str("password");
		if (isBlank(username))
			throw new Fail(USERNAME_NULL, "用户名不能为空");
		if (isBlank(password))
			throw new Fail(PASSWORD_NULL, "密码不能为空");
		Map<String, Object> staff = findStaff(username, null);
		if (staff == null)
			throw new Fail(USERNAME_ERROR, "用户名不正确");
		if (!password.equalsIgnoreCase(passwdMd5.get(staff.get("username"))))
			throw new Fail(PASSWORD_ERROR, "密码不正确");
		if (Boolean.TRUE.equals(staff.get("mustChangePassword")))
			throw new Fail(MUST_CHANGE_PASSWORD, "首次登录，请先修改密码");
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("staffInfo", copy(staff.get("staffInfo")));
		r.put("defaultJob", copy(staff.get("defaultJob")));
		r.put("normalJobList", copy(staff.get("normalJobList")));
		r.put("staffMappingList", copy(staff.get("staffMappingList")));
		return r;
	}

	/** /staff/passwd/update {username, staffId, oldPasswd, newPasswd (DES), oldPasswdMd5, newPasswdMd5}: the staff named, by staffId only where no username is sent */
	private Object updatePasswd(Req req) throws Fail {
		String name = req.str("username");
		Map<String, Object> staff = findStaff(name, isBlank(name) ? req.lng("staffId") : null);
		if (staff == null)
			throw new Fail(USERNAME_ERROR, "用户名不正确");
		String oldMd5 = req.str("oldPasswdMd5");
		String newMd5 = req.str("newPasswdMd5");
		if (isBlank(oldMd5) || isBlank(newMd5))
			throw new Fail(PARAMETER_ERROR, "参数错误");
		String username = String.valueOf(staff.get("username"));
		if (!oldMd5.equalsIgnoreCase(passwdMd5.get(username)))
			throw new Fail(PASSWORD_ERROR, "原密码不正确");
		passwdMd5.put(username, newMd5.toLowerCase());
		staff.put("mustChangePassword", Boolean.FALSE);
		return new LinkedHashMap<String, Object>();
	}

	/** /menu/all {staffId, osType, jobId, defaultJobId} -> {menuCatalog, menu, menuConfig} of the job's menu set */
	private Object menuAll(Req req) throws Fail {
		Long jobId = req.lng("jobId");
		if (jobId == null)
			jobId = req.lng("defaultJobId");
		Map<String, Object> jobMenuSet = asMap(data.get("jobMenuSet"));
		Object setName = jobId == null ? null : jobMenuSet.get(String.valueOf(jobId));
		if (setName == null)
			setName = data.get("defaultMenuSet");
		Map<String, Object> set = asMap(asMap(data.get("menuSets")).get(String.valueOf(setName)));
		if (set == null)
			throw new Fail(OPT_FAILURE, "岗位没有菜单: " + jobId);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("menuCatalog", copy(set.get("menuCatalog")));
		r.put("menu", copy(set.get("menu")));
		r.put("menuConfig", copy(set.get("menuConfig")));
		return r;
	}

	/** /common/notice/list {startNoticeTime, endNoticeTime} ("-1" = no bound) -> {noticeList}, newest first */
	private Object noticeList(Req req) {
		String start = req.str("startNoticeTime");
		String end = req.str("endNoticeTime");
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : list("notices")) {
			String t = String.valueOf(n.get("noticeTime"));
			if (isBound(start) && t.compareTo(start) <= 0)
				continue;
			if (isBound(end) && t.compareTo(end) > 0)
				continue;
			out.add(asMap(copy(n)));
		}
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(b.get("noticeTime")).compareTo(String.valueOf(a.get("noticeTime")));
			}
		});
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("noticeList", out);
		return r;
	}

	/** /staff/signin (an AppStaffSignin) -> {staffSigninId, signinTime}; stores the sign-in */
	private Object signin(Req req) throws Fail {
		if (req.lng("staffId") == null)
			throw new Fail(PARAMETER_ERROR, "参数错误: staffId");
		Map<String, Object> item = asMap(copy(req.content));
		long id = signinSeq.incrementAndGet();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		item.put("staffSigninId", Long.valueOf(id));
		item.put("signinTime", time);
		list("signins").add(item);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("staffSigninId", Long.valueOf(id));
		r.put("signinTime", time);
		return r;
	}

	/** /staff/signin/list {staffId} -> {sigininList} (sic), newest first */
	private Object signinList(Req req) throws Fail {
		Long staffId = req.lng("staffId");
		if (staffId == null)
			throw new Fail(PARAMETER_ERROR, "参数错误: staffId");
		List<Object> out = new ArrayList<Object>();
		List<Map<String, Object>> all = list("signins");
		for (int i = all.size() - 1; i >= 0; i--) {
			if (staffId.equals(toLong(all.get(i).get("staffId"))))
				out.add(copy(all.get(i)));
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("sigininList", out);
		return r;
	}

	/** /staff/othersys {staffId, busiSysId} -> {mapStaffId, mapUserName} from the staff's staffMappingList */
	private Object otherSys(Req req) throws Fail {
		Long staffId = req.lng("staffId");
		Long busiSysId = req.lng("busiSysId");
		Map<String, Object> staff = findStaff(null, staffId);
		if (staff == null)
			throw new Fail(PARAMETER_ERROR, "参数错误: staffId");
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		List<?> mappings = (List<?>) staff.get("staffMappingList");
		for (Object o : mappings == null ? new ArrayList<Object>() : mappings) {
			Map<String, Object> m = asMap(o);
			if (busiSysId != null && busiSysId.equals(toLong(m.get("busiSysId")))) {
				r.put("mapStaffId", String.valueOf(m.get("mappingStaffId")));
				r.put("mapUserName", String.valueOf(m.get("mappingUsername")));
				return r;
			}
		}
		// 无映射时使用本系统工号
		r.put("mapStaffId", String.valueOf(asMap(staff.get("staffInfo")).get("staffId")));
		r.put("mapUserName", String.valueOf(staff.get("username")));
		return r;
	}

	// ------------------------------------------------------------------ data helpers

	/** The staff whose staffInfo.staffId matches, else (no staffId given) whose username matches; null if none. */
	private Map<String, Object> findStaff(String username, Long staffId) {
		for (Map<String, Object> s : list("staff")) {
			if (staffId != null ? staffId.equals(toLong(asMap(s.get("staffInfo")).get("staffId")))
					: username != null && username.equals(s.get("username")))
				return s;
		}
		return null;
	}

	/** A top-level seed list (created empty if absent); changes to it are kept. */
	@SuppressWarnings("unchecked")
	List<Map<String, Object>> list(String key) {
		Object v = data.get(key);
		if (v == null) {
			v = new ArrayList<Object>();
			data.put(key, v);
		}
		return (List<Map<String, Object>>) v;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> loadSeed() throws IOException {
		return loadJson(SEED_RESOURCE);
	}

	/** Loads a JSON object from a class path resource (an area's own seed). */
	@SuppressWarnings("unchecked")
	static Map<String, Object> loadJson(String resource) throws IOException {
		InputStream in = BusiServer.class.getResourceAsStream(resource);
		if (in == null)
			throw new IOException("seed not on the class path: " + resource);
		try {
			return MAPPER.readValue(in, LinkedHashMap.class);
		} finally {
			in.close();
		}
	}

	/** Deep copy through JSON, so replies never share objects with the stored data. */
	private static Object copy(Object o) {
		if (o == null)
			return null;
		try {
			return MAPPER.readValue(MAPPER.writeValueAsBytes(o), Object.class);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> asMap(Object o) {
		return (Map<String, Object>) o;
	}

	static Long toLong(Object v) {
		if (v instanceof Number)
			return Long.valueOf(((Number) v).longValue());
		if (v instanceof String) {
			try {
				return Long.valueOf(((String) v).trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static boolean isBound(String s) {
		return !isBlank(s) && !"-1".equals(s.trim());
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// ------------------------------------------------------------------ HTTP

	private synchronized void dispatch(HttpExchange ex) throws IOException {
		Map<String, Object> reply;
		String path = routeOf(ex.getRequestURI());
		RawHandler raw = rawRoutes.get(path);
		if (raw != null) {
			raw.handle(ex, path);
			return;
		}
		try {
			Handler h = routes.get(path);
			if (h == null)
				throw new Fail(OPT_FAILURE, "未知的接口: " + path);
			byte[] body = readAll(ex.getRequestBody());
			// a photo upload is a multipart form (the app labels it JSON too): its parts are the call's content
			Map<String, Object> parts = multipart(body);
			Req req = parts.isEmpty() ? parse(path, body) : new Req(path, new LinkedHashMap<String, Object>(), parts);
			Object resultData = h.handle(req);
			reply = new LinkedHashMap<String, Object>();
			reply.put("resultCode", Integer.valueOf(OPT_SUCCESS));
			reply.put("resultMsg", "成功");
			reply.put("resultData", resultData == null ? new LinkedHashMap<String, Object>() : resultData);
		} catch (Fail f) {
			reply = failure(f.code, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply = failure(OPT_FAILURE, "服务器内部错误: " + e);
		}
		send(ex, "application/json; charset=UTF-8", MAPPER.writeValueAsBytes(reply));
	}

	/** Answers 200 with the body, of the content type. */
	static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static Map<String, Object> failure(int code, String msg) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("resultCode", Integer.valueOf(code));
		r.put("resultMsg", msg);
		return r;
	}

	/** The path after /MOBILE/api/client of a full URL or a plain path, without a trailing '/'. */
	static String routeOf(URI uri) {
		String p = uri.getPath();
		if (p == null || p.length() == 0) {
			// e.g. an absolute target the URI class could not split
			String s = uri.toString();
			int i = s.indexOf(API_PREFIX);
			p = i >= 0 ? s.substring(i) : s;
			int q = p.indexOf('?');
			if (q >= 0)
				p = p.substring(0, q);
		}
		if (p.startsWith(API_PREFIX))
			p = p.substring(API_PREFIX.length());
		while (p.length() > 1 && p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		return p;
	}

	private static Req parse(String path, byte[] raw) throws Fail {
		Map<String, Object> body;
		Object content = null;
		try {
			String text = new String(raw, StandardCharsets.UTF_8).trim();
			body = text.length() == 0 ? new LinkedHashMap<String, Object>() : asMap(MAPPER.readValue(text, LinkedHashMap.class));
			Object c = body.get("content");
			if (c instanceof String) {
				String cs = ((String) c).trim();
				content = cs.length() == 0 ? null : MAPPER.readValue(cs, Object.class);
			} else {
				content = c;
			}
		} catch (Exception e) {
			throw new Fail(PARAMETER_ERROR, "参数错误: " + e.getMessage());
		}
		return new Req(path, body, content);
	}

	/** Parts of a multipart/form-data body (boundary taken from its first line): text as String, files as byte[]. */
	private static Map<String, Object> multipart(byte[] body) {
		Map<String, Object> parts = new LinkedHashMap<String, Object>();
		String latin = new String(body, StandardCharsets.ISO_8859_1);
		int eol = latin.indexOf("\r\n");
		if (!latin.startsWith("--") || eol < 0)
			return parts;
		String boundary = latin.substring(0, eol);
		int pos = eol + 2;
		while (true) {
			int headEnd = latin.indexOf("\r\n\r\n", pos);
			int next = latin.indexOf("\r\n" + boundary, pos);
			if (headEnd < 0 || next < 0 || headEnd > next)
				break;
			String head = latin.substring(pos, headEnd);
			int n = head.indexOf("name=\"");
			if (n >= 0) {
				String name = head.substring(n + 6, head.indexOf('"', n + 6));
				byte[] value = new byte[next - headEnd - 4];
				System.arraycopy(body, headEnd + 4, value, 0, value.length);
				parts.put(name, head.contains("filename=") ? (Object) value : new String(value, StandardCharsets.UTF_8));
			}
			pos = next + 2 + boundary.length() + 2;
			if (latin.startsWith("--", next + 2 + boundary.length()))
				break;
		}
		return parts;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			bos.write(buf, 0, n);
		in.close();
		return bos.toByteArray();
	}
}
