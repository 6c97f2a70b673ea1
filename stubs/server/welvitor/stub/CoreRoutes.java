/*
 * Part of the business-server stand-in (see BusiServer): the calls of one area of the app.
 *
 * Core: the tree pickers (org/staff tree and its auth variant, the reason trees, the staff choice of
 * the multi-level tree) and the download of an app's package (HTTP GET with Range) named by the
 * "apps" of seed.json; the menus' icons (a placeholder image of one colour each, made from the
 * path) and the user statistics page (staff per org, as HTML). Data: seed-core.json ("orgTree",
 * "faultReasons", "treeReasons", "largeFaultReasons"), one copy per server. Menus 1101-1108 open the
 * core screens no other screen starts.
 */
package welvitor.stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoreRoutes {

	static final String SEED = "/welvitor/stub/seed-core.json";

	private CoreRoutes() {
	}

	static void register(final BusiServer server) {
		final Map<String, Object> data;
		try {
			data = BusiServer.loadJson(SEED);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		final List<Map<String, Object>> orgTree = list(data, "orgTree");

		server.addMenu(102, 1101, "故障原因树", 0, "com.welvitor.app.treelist.TreeViewActivity");
		server.addMenu(102, 1102, "描述原因树", 0, "com.welvitor.app.treelist.DescReasonActivity");
		server.addMenu(102, 1103, "报障原因树", 0, "com.welvitor.app.treelist.LargeFaultReasonTreeViewActivity");
		server.addMenu(102, 1104, "选择人员", 0, "com.welvitor.app.treelist.multitree.MultiTreeActivity");
		server.addMenu(102, 1105, "报障原因", 0, "com.welvitor.app.ui.workform.revision.LargeReasonTreeView");
		server.addMenu(103, 1106, "天气预报", 0, "com.welvitor.app.ui.base.WeatherForcastActivity");
		server.addMenu(103, 1107, "用户统计", 0, "com.welvitor.app.ui.stat.UserCountActivity");
		server.addMenu(103, 1108, "施工统计", 0, "com.welvitor.app.ui.stat.ConstructionCountActivity");

		// 组织人员树 {OrgId, IsFirst}: the first load gives the node OrgId itself ("0": the top orgs), a
		// later load the children of OrgId
		server.route("/xj/tree/org/query", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				return orgRows(orgTree, req, null);
			}
		});
		// 有权限的组织人员树 {OrgId, ParentOrgId, IsFirst}: as above; "allowed" is "1" inside ParentOrgId
		server.route("/xj/tree/auth_org/query", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				String parentOrgId = req.str("ParentOrgId");
				if (parentOrgId == null)
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: ParentOrgId");
				return orgRows(orgTree, req, parentOrgId);
			}
		});
		// 故障原因树 {JobId, FaultKind}: the reasons of the fault kind, "fold" = expanded
		server.route("/xj/tree/fault/reason/query", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				List<Map<String, Object>> reasons = listOf(data.get("faultReasons"), req.str("FaultKind"));
				return listdata(reasonRows(reasons, "fold", false));
			}
		});
		// 原因树 {jobId, staffId, TreeType}: the tree of the type, else the general one; "expanded"
		server.route("/xj/treeview/reason/query", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> trees = BusiServer.asMap(data.get("treeReasons"));
				String type = req.str("TreeType");
				List<Map<String, Object>> reasons = listOf(trees, type != null && trees.containsKey(type) ? type : "default");
				return listdata(reasonRows(reasons, "expanded", false));
			}
		});
		// 报障原因树 {OrgId}: the reasons of the org (the caller's org when absent); "expanded", "partyType"
		server.route("/xj/tree/largefault/reason/query", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				String orgId = req.str("OrgId");
				if (orgId == null || orgId.length() == 0)
					orgId = String.valueOf(callerOrg(server, req));
				return listdata(reasonRows(listOf(data.get("largeFaultReasons"), orgId), "expanded", true));
			}
		});
		// 选择人员 {OrgId?}: the org's subtree (the caller's org when absent) as LEADER_LIST {pid, id, text, type, value}
		server.route("/sx/todo/detail/choosestaff", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				String orgId = req.str("OrgId");
				if (orgId == null || orgId.length() == 0)
					orgId = String.valueOf(callerOrg(server, req));
				List<Object> rows = new ArrayList<Object>();
				for (Map<String, Object> n : orgTree) {
					if (!within(orgTree, String.valueOf(n.get("id")), orgId))
						continue;
					Map<String, Object> r = new LinkedHashMap<String, Object>();
					r.put("pid", n.get("id").equals(orgId) ? "0" : n.get("parent"));
					r.put("id", n.get("id"));
					r.put("text", n.get("name"));
					r.put("type", n.get("partyType"));
					r.put("value", n.get("id"));
					rows.add(r);
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("LEADER_LIST", rows);
				return r;
			}
		});

		// 应用安装包 GET appFilePath (Range: bytes=a-b answered with 206)
		for (Object o : (List<?>) server.data().get("apps")) {
			final Map<String, Object> app = BusiServer.asMap(o);
			server.rawRoute(String.valueOf(app.get("appFilePath")), new BusiServer.RawHandler() {
				public void handle(HttpExchange ex, String path) throws IOException {
					serveApk(ex, apkBytes(app));
				}
			});
		}

		// 菜单与目录图标 GET menuIconUri / catalogIconUri
		BusiServer.RawHandler icon = new BusiServer.RawHandler() {
			public void handle(HttpExchange ex, String path) throws IOException {
				BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 48; x++)
					for (int y = 0; y < 48; y++)
						image.setRGB(x, y, path.hashCode() & 0x7f7f7f);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				javax.imageio.ImageIO.write(image, "png", png);
				BusiServer.send(ex, "image/png", png.toByteArray());
			}
		};
		for (Object set : BusiServer.asMap(server.data().get("menuSets")).values()) {
			for (String[] k : new String[][] { { "menu", "menuIconUri" }, { "menuCatalog", "catalogIconUri" } })
				for (Map<String, Object> m : list(BusiServer.asMap(set), k[0]))
					server.rawRoute(String.valueOf(m.get(k[1])), icon);
		}

		// 用户统计页面：各组织的人员数
		server.rawRoute("/MOBILE/demo/userCount.html", new BusiServer.RawHandler() {
			public void handle(HttpExchange ex, String path) throws IOException {
				Map<String, Integer> perOrg = new TreeMap<String, Integer>();
				for (Map<String, Object> s : server.list("staff"))
					count(perOrg, BusiServer.asMap(s.get("defaultJob")).get("orgName"));
				servePage(ex, "用户统计", "组织", perOrg);
			}
		});
	}

	static void count(Map<String, Integer> counts, Object key) {
		Integer n = counts.get(String.valueOf(key));
		counts.put(String.valueOf(key), n == null ? 1 : n + 1);
	}

	/** An HTML page with a table of the counts. */
	static void servePage(HttpExchange ex, String title, String keyName, Map<String, Integer> counts) throws IOException {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>").append(title)
				.append("</title></head><body><h3>").append(title).append("</h3><table border=\"1\"><tr><th>")
				.append(keyName).append("</th><th>数量</th></tr>");
		for (Map.Entry<String, Integer> e : counts.entrySet())
			html.append("<tr><td>").append(e.getKey()).append("</td><td>").append(e.getValue()).append("</td></tr>");
		BusiServer.send(ex, "text/html; charset=UTF-8", html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Rows of the org tree for {OrgId, IsFirst}; with authOrg each row says if it lies inside authOrg. */
	private static Object orgRows(List<Map<String, Object>> tree, BusiServer.Req req, String authOrg) throws BusiServer.Fail {
		String orgId = req.str("OrgId");
		if (orgId == null || orgId.length() == 0)
			throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: OrgId");
		boolean first = "true".equals(req.str("IsFirst")) && !"0".equals(orgId);
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> n : tree) {
			String id = String.valueOf(n.get("id"));
			if (first ? !id.equals(orgId) : !orgId.equals(n.get("parent")))
				continue;
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("id", id);
			r.put("name", n.get("name"));
			r.put("mhasParent", Boolean.valueOf(!"0".equals(n.get("parent"))));
			r.put("mhasChild", Boolean.valueOf(hasChild(tree, id)));
			r.put("parent", n.get("parent"));
			r.put("level", Integer.valueOf(depth(tree, id)));
			r.put("expanded", Boolean.FALSE);
			r.put("partyType", n.get("partyType"));
			if (authOrg != null)
				r.put("allowed", within(tree, id, authOrg) ? "1" : "0");
			rows.add(r);
		}
		return listdata(rows);
	}

	/** Reason nodes {id, name, parent} as tree rows; foldKey names the expanded flag the caller reads. */
	private static List<Object> reasonRows(List<Map<String, Object>> reasons, String foldKey, boolean partyType) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> n : reasons) {
			String id = String.valueOf(n.get("id"));
			boolean child = hasChild(reasons, id);
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("id", id);
			r.put("level", Integer.valueOf(depth(reasons, id)));
			r.put("name", n.get("name"));
			r.put(foldKey, Boolean.FALSE);
			r.put("mhasChild", Boolean.valueOf(child));
			r.put("mhasParent", Boolean.valueOf(!"0".equals(n.get("parent"))));
			r.put("parent", n.get("parent"));
			if (partyType)
				r.put("partyType", "REASON");
			rows.add(r);
		}
		return rows;
	}

	private static Map<String, Object> listdata(List<Object> rows) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("Listdata", rows);
		return r;
	}

	private static boolean hasChild(List<Map<String, Object>> nodes, String id) {
		for (Map<String, Object> n : nodes) {
			if (id.equals(n.get("parent")))
				return true;
		}
		return false;
	}

	private static Map<String, Object> node(List<Map<String, Object>> nodes, String id) {
		for (Map<String, Object> n : nodes) {
			if (id.equals(n.get("id")))
				return n;
		}
		return null;
	}

	/** 0 for a node whose parent is not in the list. */
	private static int depth(List<Map<String, Object>> nodes, String id) {
		int d = 0;
		Map<String, Object> p = node(nodes, String.valueOf(node(nodes, id).get("parent")));
		while (p != null && d < nodes.size()) {
			d++;
			p = node(nodes, String.valueOf(p.get("parent")));
		}
		return d;
	}

	/** True when the node id is ancestor or lies below it. */
	private static boolean within(List<Map<String, Object>> nodes, String id, String ancestor) {
		Map<String, Object> n = node(nodes, id);
		for (int i = 0; n != null && i <= nodes.size(); i++) {
			if (ancestor.equals(n.get("id")))
				return true;
			n = node(nodes, String.valueOf(n.get("parent")));
		}
		return false;
	}

	/** The org of the staff whose id the request's appToken carries. */
	private static Object callerOrg(BusiServer server, BusiServer.Req req) throws BusiServer.Fail {
		Long staffId = BusiServer.toLong(req.body.get("appToken"));
		for (Object o : (List<?>) server.data().get("staff")) {
			Map<String, Object> s = BusiServer.asMap(o);
			if (staffId != null && staffId.equals(BusiServer.toLong(BusiServer.asMap(s.get("staffInfo")).get("staffId"))))
				return BusiServer.asMap(s.get("defaultJob")).get("orgId");
		}
		throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: appToken");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> listOf(Object map, String key) {
		Object v = key == null ? null : BusiServer.asMap(map).get(key);
		return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> data, String key) {
		return (List<Map<String, Object>>) data.get(key);
	}

	/** The package's bytes: appSize bytes made from its file name. */
	static byte[] apkBytes(Map<String, Object> app) {
		int size = BusiServer.toLong(app.get("appSize")).intValue();
		byte[] name = String.valueOf(app.get("appFileName")).getBytes();
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++)
			b[i] = (byte) (name[i % name.length] + i / name.length);
		return b;
	}

	/**
	 * Answers a GET: 200 with all bytes, or 206 with the part a "Range: bytes=a-b" header asks for. The body
	 * is written on its own thread, so the server serves the app's parallel range requests at once.
	 */
	static void serveApk(final HttpExchange ex, final byte[] bytes) throws IOException {
		int from = 0;
		int to = bytes.length - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] ft = range.substring(6).split("-", -1);
			from = Integer.parseInt(ft[0].trim());
			if (ft.length > 1 && ft[1].trim().length() > 0)
				to = Math.min(to, Integer.parseInt(ft[1].trim()));
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
		}
		final int start = from;
		final int len = Math.max(0, to - from + 1);
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(status, len);
		new Thread(new Runnable() {
			public void run() {
				try {
					OutputStream os = ex.getResponseBody();
					os.write(bytes, start, len);
					os.close();
				} catch (IOException e) {
					// the app closed the connection early (it reads only the length first)
				} finally {
					ex.close();
				}
			}
		}).start();
	}
}
