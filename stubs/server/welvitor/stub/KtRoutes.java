/*
 * Part of the business-server stand-in (see BusiServer): the calls of one area of the app.
 * Customer-service (kt) orders: my / my org's list, monitor, return (退单), wait, appoint with time
 * slots, delay, reply (with materials and photos), online resource change, self-built orders; the
 * construction statistics page (orders per state, as HTML).
 * Data: seed-kt.json, kept per server instance; writes change it so later reads show them.
 */
package welvitor.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class KtRoutes {

	private static final String OPEN = "open";

	private KtRoutes() {
	}

	/** Returns the area's data (orders, devices), which OrderRoutes' order detail and forms share. */
	static Map<String, Object> register(final BusiServer server) {
		final Map<String, Object> kt;
		try {
			kt = BusiServer.loadJson("/welvitor/stub/seed-kt.json");
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		final List<Map<String, Object>> orders = list(kt, "ktOrders");
		server.shareOrders(orders);

		server.addMenu(101, 1301, "开通工单", 0, "com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity");
		server.addMenu(101, 1302, "自建单", 0, "com.welvitor.app.ui.workform.revision.kt.InsideSelfBuiltOrderActivity");

		// 施工统计页面：各状态的工单数
		server.rawRoute("/MOBILE/demo/constructionCount.html", new BusiServer.RawHandler() {
			public void handle(HttpExchange ex, String path) throws IOException {
				Map<String, Integer> perState = new TreeMap<String, Integer>();
				for (Map<String, Object> o : orders)
					CoreRoutes.count(perState, o.get("ExtState"));
				CoreRoutes.servePage(ex, "施工统计", "工单状态", perState);
			}
		});

		// 个人(STA: 处理人为本人) / 组织(ORG: 本岗位所在组织) 的在途工单；分页字段为 PageIndex/PageSize
		server.route("/xj/kt/private/page", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> job = jobOf(server, req.str("username"), req.lng("jobId"));
				String pageType = req.str("PageType");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : orders) {
					if (!OPEN.equals(o.get("state")))
						continue;
					if ("ORG".equals(pageType) ? !same(o.get("orgId"), job.get("orgId"))
							: !same(o.get("staffId"), job.get("staffId")))
						continue;
					if (!matches(o, req.str("SearchType"), req.str("SearchValue")))
						continue;
					rows.add(o);
				}
				sort(rows, req.str("KeyWord"), req.str("Direction"));
				return page(rows, req.lng("PageIndex"), req.lng("PageSize"));
			}
		});

		// 开通工单监控：本岗位组织内的在途工单
		server.route("/xj/kt/workorder/barrier/query", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> job = jobOf(server, null, req.lng("jobId"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : orders) {
					if (OPEN.equals(o.get("state")) && same(o.get("orgId"), job.get("orgId")))
						rows.add(o);
				}
				sort(rows, "CreateDate", "ASC");
				return page(rows, req.lng("pageIndex"), req.lng("pageSize"));
			}
		});

		server.route("/xj/kt/workorder/barrier/detail", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = order(orders, req.str("WorkOrderID"));
				Map<String, Object> detail = new LinkedHashMap<String, Object>();
				for (String k : new String[] { "OrderCode", "ServiceName", "AccNbr", "CustName", "ContactPhone",
						"Address", "WorkOrderType", "TacheName", "ExtState", "BokTime", "CreateDate", "AcceptDate",
						"FinishTime" }) {
					detail.put(k, o.get(k));
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("workorderDetail", detail);
				return r;
			}
		});

		reasons(server, "/xj/kt/jiankong/reason/query", list(kt, "returnReasons"), orders);
		reasons(server, "/xj/kt/waitorder/reason/query", list(kt, "waitReasons"), orders);
		reasons(server, "/xj/kt/appoint/reason/query", list(kt, "appointReasons"), orders);
		reasons(server, "/xj/kt/delayorder/reason/query", list(kt, "delayReasons"), orders);
		reasons(server, "/xj/kt/workorder/reason/query", list(kt, "timeoutReasons"), orders);

		// 退单：工单离开在途列表
		server.route("/xj/kt/workorder/return", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = openOrder(orders, req.str("WorkOrderID"));
				if (blank(req.str("cancelReason")))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "退单原因不能为空");
				o.put("state", "returned");
				o.put("ReturnReasonId", req.str("cancelReasonId"));
				o.put("ReturnReason", req.str("cancelReason"));
				return null;
			}
		});

		// 待装
		server.route("/xj/kt/waitorder/submit", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = openOrder(orders, req.str("WorkOrderID"));
				requireReason(list(kt, "waitReasons"), req.str("ReasonCode"));
				o.put("ExtState", "待装");
				o.put("IsPause", "1");
				o.put("WaitReason", req.str("ReasonDesc"));
				return null;
			}
		});

		// 预约时段：该处理人当天已约的时段不再给出
		server.route("/xj/workorder/timeSeq/query", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				String date = req.str("BokDate");
				if (blank(date) || req.lng("StaffId") == null)
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: StaffId/BokDate");
				List<Object> out = new ArrayList<Object>();
				for (Map<String, Object> seq : list(kt, "timeSeqs")) {
					boolean taken = false;
					for (Map<String, Object> o : server.allOrders()) {
						taken |= same(o.get("HandleStaffId"), req.lng("StaffId")) && seq.get("ReasonCode").equals(o.get("TimeSeqId"))
								&& String.valueOf(o.get("BokTime")).startsWith(normDate(date) + " ");
					}
					if (!taken)
						out.add(new LinkedHashMap<String, Object>(seq));
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("CANCEL_REASON_LIST", out);
				return r;
			}
		});

		// 预约 (also of a fault order, from the fault lists)
		server.route("/xj/kt/appointorder/submit", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = openOrder(server.allOrders(), req.str("WorkOrderID"));
				String seqId = req.str("TimeSeqId");
				if (blank(seqId))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "预约时段不能为空");
				requireReason(list(kt, "timeSeqs"), seqId);
				String begin = req.str("AppointBeginDate");
				String date = begin == null ? "" : begin.split(" ")[0];
				o.put("BookState", "1");
				o.put("ExtState", "已预约");
				o.put("BokTime", normDate(date) + " " + begin.substring(begin.indexOf(' ') + 1));
				o.put("TimeSeqId", seqId);
				o.put("HandleStaffId", req.lng("HandleStaffId"));
				o.put("AppointDesc", req.str("Desc"));
				return null;
			}
		});

		// 缓装
		server.route("/xj/kt/delayorder/submit", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = openOrder(orders, req.str("WorkOrderID"));
				requireReason(list(kt, "delayReasons"), req.str("ReasonCode"));
				o.put("ExtState", "缓装");
				o.put("DelayStaffId", req.lng("ExecStaffId"));
				o.put("DelayReason", req.str("ReasonDesc"));
				return null;
			}
		});

		server.route("/xj/zy/material/query", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("MaterialList", new ArrayList<Object>(list(kt, "materials")));
				return r;
			}
		});

		// 回单照片(每张一次, multipart: photoFile2, StaffId, StaffName, OrderID, WorkOrderID, TypeName)；记在工单上
		server.route("/upload/kt/photo", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				byte[] file = (byte[]) req.content.get("photoFile2");
				if (file == null || file.length == 0)
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: photoFile2");
				Map<String, Object> o = openOrder(orders, req.str("WorkOrderID"));
				List<Object> photos = (List<Object>) o.get("photos");
				if (photos == null) {
					photos = new ArrayList<Object>();
					o.put("photos", photos);
				}
				photos.add(req.content.get("TypeName"));
				return null;
			}
		});

		// 回单：工单离开在途列表，记下SN、处理结果、材料
		server.route("/xj/kt/replyorder/submit", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = openOrder(orders, req.str("WorkOrderID"));
				if ("10V".equals(o.get("AlertState")) && blank(req.str("overTimeReasonId")))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "超时工单须填写超时原因");
				o.put("state", "replied");
				o.put("SNCode", req.str("SNCode"));
				o.put("HandleResult", req.str("handleResult"));
				o.put("MaterialList", req.str("MaterialList"));
				o.put("BuilderId", req.lng("builderId"));
				return null;
			}
		});

		// 在线改资源：SVC00013 覆盖方式(设备)、SVC00014 空闲端口、SVC00015 提交
		server.route("/gs/yidong/ktworkorder/opertion", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				String svc = req.str("ServiceType");
				String woId = req.str("WorkOrderID");
				List<Object> out = new ArrayList<Object>();
				if ("SVC00013".equals(svc)) {
					order(orders, woId);
					for (Map<String, Object> d : list(kt, "devices")) {
						if (woId.equals(d.get("WorkOrderID"))) {
							Map<String, Object> row = new LinkedHashMap<String, Object>(d);
							row.remove("ports");
							out.add(row);
						}
					}
				} else if ("SVC00014".equals(svc)) {
					for (Map<String, Object> p : ports(device(kt, woId, req.str("DeviceId")))) {
						if (!Boolean.TRUE.equals(p.get("used"))) {
							Map<String, Object> row = new LinkedHashMap<String, Object>(p);
							row.remove("used");
							out.add(row);
						}
					}
				} else if ("SVC00015".equals(svc)) {
					Map<String, Object> o = openOrder(orders, woId);
					Map<String, Object> port = null;
					for (Map<String, Object> p : ports(device(kt, woId, req.str("DeviceId")))) {
						if (p.get("DevicePortId").equals(req.str("DevicePortId")))
							port = p;
					}
					if (port == null || Boolean.TRUE.equals(port.get("used")))
						throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "端口不可用: " + req.str("DevicePortName"));
					port.put("used", Boolean.TRUE);
					o.put("DeviceId", req.str("DeviceId"));
					o.put("DevicePortId", req.str("DevicePortId"));
					return null;
				} else {
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: ServiceType " + svc);
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("RetList", out);
				return r;
			}
		});

		// 自建单：新建一张由本人处理的在途工单
		server.route("/gs/self/built/order", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				if (blank(req.str("AccNbr")))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "业务号码不能为空");
				if (blank(req.str("OprType")))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "操作类型不能为空");
				long id = 7000 + orders.size() + 1;
				Map<String, Object> o = new LinkedHashMap<String, Object>();
				o.put("WorkOrderID", String.valueOf(id));
				o.put("OrderID", String.valueOf(id + 2000));
				o.put("OrderCode", "ZJ" + id);
				o.put("WorkOrderCode", "ZJ" + id);
				o.put("ServiceName", req.str("OprTypeName"));
				o.put("AccNbr", req.str("AccNbr"));
				o.put("CustName", req.str("CustName"));
				o.put("ContactPhone", "");
				o.put("Address", req.str("Address"));
				o.put("WorkOrderType", req.str("OprType"));
				o.put("BokTime", "");
				o.put("BookState", "0");
				o.put("ExtState", "自建");
				o.put("CreateDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
				o.put("AlertState", "10N");
				o.put("Event", "1");
				o.put("IsPause", "0");
				o.put("PressTimes", Integer.valueOf(0));
				o.put("staffId", req.lng("staffId"));
				o.put("orgId", req.lng("orgId"));
				o.put("state", OPEN);
				orders.add(o);
				return null;
			}
		});
		return kt;
	}

	/** CANCEL_REASON_LIST of a reason list, for an existing order. */
	private static void reasons(final BusiServer server, String path, final List<Map<String, Object>> reasons,
			final List<Map<String, Object>> orders) {
		server.route(path, new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				order(server.allOrders(), req.str("WorkOrderID"));
				List<Object> out = new ArrayList<Object>();
				for (Map<String, Object> r : reasons)
					out.add(new LinkedHashMap<String, Object>(r));
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("CANCEL_REASON_LIST", out);
				return r;
			}
		});
	}

	/** staffId and orgId of the caller's job: by username when given, else by jobId. */
	private static Map<String, Object> jobOf(BusiServer server, String username, Long jobId) throws BusiServer.Fail {
		for (Map<String, Object> s : server.list("staff")) {
			if (username != null && !username.equals(s.get("username")))
				continue;
			for (Object j : (List<?>) s.get("normalJobList")) {
				Map<String, Object> job = BusiServer.asMap(j);
				if (jobId != null && jobId.equals(BusiServer.toLong(job.get("jobId")))) {
					Map<String, Object> r = new LinkedHashMap<String, Object>();
					r.put("staffId", BusiServer.asMap(s.get("staffInfo")).get("staffId"));
					r.put("orgId", job.get("orgId"));
					return r;
				}
			}
		}
		throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: username/jobId");
	}

	private static Map<String, Object> order(List<Map<String, Object>> orders, String workOrderId) throws BusiServer.Fail {
		for (Map<String, Object> o : orders) {
			if (String.valueOf(o.get("WorkOrderID")).equals(workOrderId))
				return o;
		}
		throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "工单不存在: " + workOrderId);
	}

	private static Map<String, Object> openOrder(List<Map<String, Object>> orders, String workOrderId) throws BusiServer.Fail {
		Map<String, Object> o = order(orders, workOrderId);
		if (!OPEN.equals(o.get("state")) && !OPEN.equals(o.get("Status"))) // a kt order's state, a fault order's Status
			throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "工单已处理: " + o.get("OrderCode"));
		return o;
	}

	private static void requireReason(List<Map<String, Object>> reasons, String code) throws BusiServer.Fail {
		for (Map<String, Object> r : reasons) {
			if (r.get("ReasonCode").equals(code))
				return;
		}
		throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "原因不正确: " + code);
	}

	private static Map<String, Object> device(Map<String, Object> kt, String woId, String deviceId) throws BusiServer.Fail {
		for (Map<String, Object> d : list(kt, "devices")) {
			if (d.get("WorkOrderID").equals(woId) && d.get("DeviceId").equals(deviceId))
				return d;
		}
		throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "设备不存在: " + deviceId);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> ports(Map<String, Object> device) {
		return (List<Map<String, Object>>) device.get("ports");
	}

	private static boolean matches(Map<String, Object> o, String field, String value) {
		if (blank(value))
			return true;
		Object v = o.get(field);
		return v != null && String.valueOf(v).contains(value.trim());
	}

	private static void sort(List<Map<String, Object>> rows, final String key, String direction) {
		if (blank(key))
			return;
		final int sign = "DESC".equalsIgnoreCase(direction) ? -1 : 1;
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				Object x = a.get(key), y = b.get(key);
				if (x instanceof Number && y instanceof Number)
					return sign * Long.compare(((Number) x).longValue(), ((Number) y).longValue());
				return sign * String.valueOf(x == null ? "" : x).compareTo(String.valueOf(y == null ? "" : y));
			}
		});
	}

	/** {WorkOrderList: rows of page index (1-based) and size, totalCount} without the stand-in's own keys. */
	private static Map<String, Object> page(List<Map<String, Object>> rows, Long index, Long size) {
		int s = size == null || size.longValue() <= 0 ? 10 : size.intValue();
		int from = Math.max(0, ((index == null ? 1 : index.intValue()) - 1) * s);
		List<Object> out = new ArrayList<Object>();
		for (int i = from; i < rows.size() && i < from + s; i++) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(rows.get(i));
			row.remove("staffId");
			row.remove("orgId");
			row.remove("state");
			out.add(row);
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("WorkOrderList", out);
		r.put("totalCount", Integer.valueOf(rows.size()));
		return r;
	}

	/** "2024-5-4" -> "2024-05-04" */
	private static String normDate(String date) {
		String[] p = date.trim().split("-");
		if (p.length != 3)
			return date.trim();
		return p[0] + "-" + (p[1].length() == 1 ? "0" + p[1] : p[1]) + "-" + (p[2].length() == 1 ? "0" + p[2] : p[2]);
	}

	private static boolean same(Object a, Object b) {
		Long x = BusiServer.toLong(a), y = BusiServer.toLong(b);
		return x != null && x.equals(y);
	}

	private static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> data, String key) {
		Object v = data.get(key);
		if (v == null) {
			v = new ArrayList<Object>();
			data.put(key, v);
		}
		return (List<Map<String, Object>>) v;
	}
}
