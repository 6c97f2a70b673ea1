/*
 * Part of the business-server stand-in (see BusiServer): the calls of one area of the app.
 *
 * Fault orders (bz): my / public / monitor lists, accept, cancel, reply, the shared order actions
 * (transfer, appoint, dispatch, hang up, release, feedback, change appointment), the one-key
 * network operations, fault diagnosis, the network-fault (pnet) actions and the year-end summary.
 * Data: seed-bz.json ("orders", "cancelReasons", "dispatchReasons", "tosendReasons", "timeoutReasons",
 * "diagnose"), one copy per server.
 */
package welvitor.stub;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class BzRoutes {

	static final String SEED = "/welvitor/stub/seed-bz.json";

	private BzRoutes() {
	}

	static void register(final BusiServer server) {
		final Map<String, Object> data;
		try {
			data = BusiServer.loadJson(SEED);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		final List<Map<String, Object>> orders = list(data, "orders");
		server.shareOrders(orders);

		server.addMenu(101, 1201, "公众障碍", 0, "com.welvitor.app.ui.workform.revision.bz.WorkOrderQueryFaultBzActivity");
		server.addMenu(101, 1202, "故障待办", 0, "com.welvitor.app.ui.workform.revision.bz.CopyOfWorkOrderQueryFaultBzActivity");
		server.addMenu(101, 1203, "故障待办(公有)", 0, "com.welvitor.app.ui.workform.revision.bz.PublicWorkOrderQueryBzActivity");
		server.addMenu(101, 1204, "故障监控", 0, "com.welvitor.app.ui.workform.revision.bz.BarrierOrderControlActivity");
		server.addMenu(103, 1205, "年终总结", 0, "com.welvitor.app.ui.workform.revision.bz.YearEndSummaryActivity");

		// 我的故障单 {username, jobId, pageIndex, pageSize, KeyWord, Direction, SearchType, SearchValue}
		server.route("/xj/bz/faultorder/private/page", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				String username = required(req, "username");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : orders) {
					if ("private".equals(o.get("Pool")) && username.equals(o.get("DealStaff")) && "open".equals(o.get("Status"))
							&& matches(o, req.str("SearchType"), req.str("SearchValue")))
						rows.add(o);
				}
				return page(rows, req, "FirstDealTime");
			}
		});
		// 公有故障单 {username, jobId, KeyWord, Direction, pageIndex, pageSize}: the org's unassigned orders
		server.route("/xj/bz/faultorder/public/page", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Long orgId = orgOf(server, required(req, "username"), req.lng("jobId"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : orders) {
					if ("public".equals(o.get("Pool")) && "open".equals(o.get("Status")) && orgId.equals(BusiServer.toLong(o.get("OrgId"))))
						rows.add(o);
				}
				return page(rows, req, "FirstDealTime");
			}
		});
		// 故障监控 {username, jobId, staffId, KeyWord, Direction, pageIndex, pageSize}: every open order of the org
		server.route("/xj/bz/workorder/barrier/query", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Long orgId = orgOf(server, required(req, "username"), req.lng("jobId"));
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : orders) {
					if ("open".equals(o.get("Status")) && orgId.equals(BusiServer.toLong(o.get("OrgId"))))
						rows.add(o);
				}
				return page(rows, req, "FirstDealTime");
			}
		});
		// 接单 {staffId, Username, WorkOrderID, AcceptTime, AcceptComment}
		server.route("/xj/bz/faultorder/accept", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = order(orders, req, "WorkOrderID");
				String username = required(req, "Username");
				if (!"N".equals(o.get("WorkOrderState")))
					throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "工单已被接单");
				Map<String, Object> staff = staff(server, username);
				o.put("WorkOrderState", "2");
				o.put("AcceptDate", req.str("AcceptTime"));
				o.put("Pool", "private");
				o.put("DealStaff", username);
				o.put("DealManName", BusiServer.asMap(staff.get("staffInfo")).get("staffName"));
				log(o, "accept", req);
				return null;
			}
		});
		server.route("/xj/bz/cancelorder/reason/query", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				order(orders, req, "WorkOrderID");
				return listReply(data.get("cancelReasons"));
			}
		});
		// 退单 {cancelReason, cancelReasonId, staffId, userName, workOrderID}
		server.route("/xj/bz/cancelorder/submit", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = order(orders, req, "workOrderID");
				required(req, "cancelReason");
				o.put("Status", "cancelled");
				log(o, "cancel", req);
				return null;
			}
		});
		// 回单 {workOrderId, OrderID, recoverReasonId, recoverTime, arriveTime, maintainStaffId, ...}
		server.route("/xj/bz/faultorder/reply", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = order(orders, req, "workOrderId");
				required(req, "recoverReasonId");
				required(req, "recoverConfirmStaff");
				required(req, "confirmTel");
				required(req, "maintainStaffId");
				if ("10V".equals(o.get("AlertState")))
					required(req, "timeOutReasonId");
				o.put("Status", "replied");
				log(o, "reply", req);
				return null;
			}
		});

		// Shared order actions (screens in publiccontrol): each needs the order and writes to it.
		action(server, orders, "/xj/workorder/barrier/tosend", "WorkOrderID", new String[] { "TransPartyId" }, "tosend");
		action(server, orders, "/xj/workorder/barrier/appoint", "WorkOrderID", new String[] { "DispPartyId" }, "appoint");
		action(server, orders, "/xj/workorder/barrier/dispatch", "WorkOrderID", new String[] { "AddPartyId" }, "dispatch");
		server.route("/xj/workorder/dispatch/reason/query", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				order(server.allOrders(), req, "WorkOrderID");
				return listReply(data.get("dispatchReasons"));
			}
		});
		server.route("/xj/workorder/tosend/reason/query", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				order(server.allOrders(), req, "WorkOrderID");
				return listReply(data.get("tosendReasons"));
			}
		});
		action(server, orders, "/xj/workorder/feedback", "WorkOrderID", new String[] { "FeedbackContent" }, "feedback");
		action(server, orders, "/xj/workorder/changeappoint/apply", "WorkOrderID", new String[] { "NewBokTime", "ChangeReason" }, "changeappoint");
		action(server, orders, "/xj/workorder/changeappoint/submit", "WorkOrderID", new String[] { "NewBokTime", "ChangeReason" }, "changeappoint");
		action(server, orders, "/xj/workorder/barrier/hangup", "WorkOrderID", new String[] { "PauseComments" }, "hangup");
		action(server, orders, "/xj/workorder/barrier/solution", "WorkOrderID", new String[] { "SolutionComments" }, "solution");

		// 一键装维 network operations {UserName, WorkOrderID, ServiceType, ...}
		String[] zy = { "/xj/zy/account/bindAccount/submit", "/xj/zy/account/reset/submit", "/xj/zy/port/redo/submit",
				"/xj/zy/ponPort/register", "/xj/zy/ponPort/cancle", "/xj/zy/itms/adslPortSynch/submit",
				"/xj/zy/itms/adslReset/submit", "/xj/zy/itms/broadbandUnwrap/submit", "/xj/zy/config/reset/submit",
				"/xj/zy/config/reboot/submit", "/xj/zy/itms/resetItvPassword/submit", "/xj/zy/itms/unbind/submit",
				"/xj/zy/itv/itvRecovery/submit", "/xj/zy/itms/changeMac/submit", "/xj/zy/itms/resetMacPassword/submit",
				"/xj/zy/itms/rebootMac/submit", "/xj/zy/account/delete/submit" };
		for (String path : zy) {
			server.route(path, new BusiServer.Handler() {
				public Object handle(BusiServer.Req req) throws Exception {
					required(req, "ServiceType");
					if (req.path.endsWith("/account/delete/submit")) {
						String value = required(req, "SearchValue");
						for (Map<String, Object> o : orders) {
							if (value.equals(o.get("AccNbr"))) {
								log(o, req.path, req);
								return null;
							}
						}
						throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "用户不存在");
					}
					Map<String, Object> o = order(orders, req, "WorkOrderID");
					if (req.path.contains("/itms/changeMac/"))
						required(req, "MacAddr");
					log(o, req.path, req);
					return null;
				}
			});
		}
		// 故障诊断 {WorkOrderId, orderId, workOrderCode, AccNbr, UserName, ServiceType}
		server.route("/faultDiagnose/operations", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = order(orders, req, "WorkOrderId");
				Map<String, Object> result = new LinkedHashMap<String, Object>(
						BusiServer.asMap(BusiServer.asMap(data.get("diagnose")).get(o.get("ProfType"))));
				result.put("AccNbr", o.get("AccNbr"));
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("Result", Collections.singletonList(result));
				return r;
			}
		});
		// 网络故障单
		action(server, orders, "/xj/bz/pnet/reply", "workOrderId", new String[] { "deal_staff", "fault_kind", "reason" }, "pnetReply");
		action(server, orders, "/xj/bz/workorder/pnet/report", "workOrderId", new String[] { "reportContent" }, "pnetReport");
		action(server, orders, "/xj/bz/pause/pnet/apply", "workOrderId", new String[] { "PauseTime", "UnPauseTime", "PauseComments" }, "pnetPause");
		action(server, orders, "/xj/bz/workorder/pnet/sign", "workOrderId", new String[] { "optMethod", "signContent" }, "pnetSign");
		server.route("/xj/bz/workorder/detail", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = order(server.allOrders(), req, "WorkOrderID");
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("workOrderCode", o.get("WorkOrderCode"));
				d.put("workOrderServiceName", o.get("ProfType"));
				d.put("workOrderServiceNbr", o.get("AccNbr"));
				d.put("workOrderCustName", o.get("CustLinkPerson"));
				d.put("workOrderCustLinkPhone", o.get("CustLinkPhone"));
				d.put("workOrderAddress", o.get("Address"));
				d.put("workOrderSubscribeTime", o.get("BokTime"));
				d.put("workOrderAccount", o.get("AccNbr"));
				d.put("workOrderAcceptTime", o.get("AcceptDate"));
				d.put("workOrderId", BusiServer.toLong(o.get("WorkOrderID")));
				d.put("workOrderType", o.get("OrderTitle"));
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("workorderDetail", d);
				return r;
			}
		});
		// 年终总结 {staffId}: counted from the staff's orders
		server.route("/xj/bz/faultorder/my2014", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Long staffId = req.lng("staffId");
				if (staffId == null)
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误");
				String username = null;
				for (Map<String, Object> s : server.list("staff")) {
					if (staffId.equals(BusiServer.toLong(BusiServer.asMap(s.get("staffInfo")).get("staffId"))))
						username = String.valueOf(s.get("username"));
				}
				int total = 0, adsl = 0, phone = 0, itv = 0, replied = 0, accepted = 0;
				long minutes = 0;
				String last = "";
				// orders per week (its Monday) and per day they were created
				Map<String, Integer> weeks = new TreeMap<String, Integer>();
				Map<String, Integer> days = new TreeMap<String, Integer>();
				for (Map<String, Object> o : orders) {
					if (username == null || !username.equals(o.get("DealStaff")))
						continue;
					total++;
					LocalDateTime created = LocalDateTime.parse(String.valueOf(o.get("CreateDate")), TIME);
					CoreRoutes.count(weeks, created.toLocalDate().with(DayOfWeek.MONDAY).toString());
					CoreRoutes.count(days, created.toLocalDate().toString());
					String accept = String.valueOf(o.get("AcceptDate"));
					if (accept.length() >= 16) {
						accepted++;
						minutes += Duration.between(created, LocalDateTime.parse(accept, TIME)).toMinutes();
						if (accept.substring(11, 16).compareTo(last) > 0)
							last = accept.substring(11, 16);
					}
					if ("宽带".equals(o.get("ProfType")))
						adsl++;
					else if ("固话".equals(o.get("ProfType")))
						phone++;
					else
						itv++;
					if ("replied".equals(o.get("Status")))
						replied++;
				}
				Map<String, Object> s = new LinkedHashMap<String, Object>();
				s.put("TOTAL_ORDER_NUM", String.valueOf(total));
				s.put("DEFEAT_RATE", total == 0 ? "0%" : (100 * (total - replied) / total) + "%");
				s.put("ADSL_CUST_NUM", String.valueOf(adsl));
				s.put("PHONE_CUST_NUM", String.valueOf(phone));
				s.put("ITV_CUST_NUM", String.valueOf(itv));
				String week = busiest(weeks);
				s.put("BUSY_WEEK_BEGIN", week);
				s.put("BUSY_WEEK_END", week.length() == 0 ? "" : LocalDate.parse(week).plusDays(6).toString());
				s.put("BUSY_WEEK_ORDER", String.valueOf(week.length() == 0 ? 0 : weeks.get(week)));
				// hours from an order's creation to its acceptance, on average; the latest hour of an acceptance
				s.put("BUSY_AVERAGE_TIME", String.format(Locale.ROOT, "%.1f", accepted == 0 ? 0.0 : minutes / 60.0 / accepted));
				s.put("BUSY_LAST_TIME", last);
				String day = busiest(days);
				s.put("BAD_DAY", day);
				s.put("BAD_DAY_ORDER", String.valueOf(day.length() == 0 ? 0 : days.get(day)));
				s.put("RETURN_VISIT_CUST_NUM", String.valueOf(replied));
				s.put("RETURN_VISIT_SATISFY_NUM", String.valueOf(replied));
				s.put("RETURN_VISIT_RATE", replied == 0 ? "0%" : "100%");
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("WorkOrderList", s);
				return r;
			}
		});
	}

	/** A write on one order: required fields, then a log entry (and the state the action sets). */
	private static void action(final BusiServer server, final List<Map<String, Object>> orders, String path, final String idKey,
			final String[] requiredKeys, final String what) {
		server.route(path, new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = order(server.allOrders(), req, idKey);
				for (String k : requiredKeys)
					required(req, k);
				if ("hangup".equals(what) || "pnetPause".equals(what))
					o.put("IsPause", "1");
				else if ("solution".equals(what))
					o.put("IsPause", "0");
				else if ("changeappoint".equals(what)) {
					o.put("BokTime", req.str("NewBokTime"));
					o.put("BookState", "1");
				} else if ("appoint".equals(what)) {
					// 指派: the order goes to the chosen staff of the org tree (by username for a staff who logs in)
					String staffId = req.str("DispPartyId");
					String name = server.orgStaffName(staffId);
					if (name == null)
						throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: 未知人员 " + staffId);
					String dealStaff = staffId;
					for (Map<String, Object> s : server.list("staff")) {
						if (staffId.equals(String.valueOf(BusiServer.asMap(s.get("staffInfo")).get("staffId"))))
							dealStaff = String.valueOf(s.get("username"));
					}
					o.put("Pool", "private");
					o.put("DealStaff", dealStaff);
					o.put("DealManName", name);
				} else if ("tosend".equals(what)) {
					o.put("Pool", "public");
					o.put("DealStaff", "");
					o.put("DealManName", "");
				} else if ("pnetReply".equals(what))
					o.put(o.containsKey("state") ? "state" : "Status", "replied"); // a kt list's order leaves it too
				log(o, what, req);
				return null;
			}
		});
	}

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** The key with the highest count (the earliest of equals), "" when none. */
	private static String busiest(Map<String, Integer> counts) {
		String best = "";
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			if (best.length() == 0 || e.getValue().intValue() > counts.get(best).intValue())
				best = e.getKey();
		}
		return best;
	}

	private static List<Map<String, Object>> list(Map<String, Object> data, String key) {
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> l = (List<Map<String, Object>>) data.get(key);
		return l;
	}

	private static String required(BusiServer.Req req, String key) throws BusiServer.Fail {
		String v = req.str(key);
		if (v == null || v.trim().length() == 0 || "null".equals(v))
			throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: " + key + " 不能为空");
		return v;
	}

	private static Map<String, Object> order(List<Map<String, Object>> orders, BusiServer.Req req, String idKey)
			throws BusiServer.Fail {
		String id = required(req, idKey);
		for (Map<String, Object> o : orders) {
			if (id.equals(String.valueOf(o.get("WorkOrderID"))))
				return o;
		}
		throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "工单不存在: " + id);
	}

	private static Map<String, Object> staff(BusiServer server, String username) throws BusiServer.Fail {
		for (Map<String, Object> s : server.list("staff")) {
			if (username.equals(s.get("username")))
				return s;
		}
		throw new BusiServer.Fail(BusiServer.USERNAME_ERROR, "用户名不正确");
	}

	/** The org of the staff's job (jobId), or of the default job. */
	private static Long orgOf(BusiServer server, String username, Long jobId) throws BusiServer.Fail {
		Map<String, Object> s = staff(server, username);
		for (Object j : (List<?>) s.get("normalJobList")) {
			Map<String, Object> job = BusiServer.asMap(j);
			if (jobId != null && jobId.equals(BusiServer.toLong(job.get("jobId"))))
				return BusiServer.toLong(job.get("orgId"));
		}
		return BusiServer.toLong(BusiServer.asMap(s.get("defaultJob")).get("orgId"));
	}

	private static boolean matches(Map<String, Object> o, String searchType, String searchValue) {
		if (searchValue == null || searchValue.length() == 0 || searchType == null)
			return true;
		Object v = o.get(searchType);
		return v != null && String.valueOf(v).contains(searchValue);
	}

	/** Sorts by KeyWord/Direction (the given key by default) and cuts the page pageIndex/pageSize. */
	private static Map<String, Object> page(List<Map<String, Object>> rows, BusiServer.Req req, String defaultKey) {
		String key = req.str("KeyWord");
		final String sortKey = key == null || key.length() == 0 || "null".equals(key) ? defaultKey : key;
		final boolean desc = "DESC".equalsIgnoreCase(req.str("Direction"));
		List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(sorted, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = String.valueOf(a.get(sortKey)).compareTo(String.valueOf(b.get(sortKey)));
				return desc ? -c : c;
			}
		});
		Long idx = req.lng("pageIndex");
		Long size = req.lng("pageSize");
		int pageIndex = idx == null || idx.intValue() < 1 ? 1 : idx.intValue();
		int pageSize = size == null || size.intValue() < 1 ? 10 : size.intValue();
		List<Object> page = new ArrayList<Object>();
		for (int i = (pageIndex - 1) * pageSize; i < sorted.size() && i < pageIndex * pageSize; i++)
			page.add(new LinkedHashMap<String, Object>(sorted.get(i)));
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("WorkOrderList", page);
		r.put("totalCount", Integer.valueOf(sorted.size()));
		return r;
	}

	private static Map<String, Object> listReply(Object list) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("CANCEL_REASON_LIST", list);
		return r;
	}

	@SuppressWarnings("unchecked")
	private static void log(Map<String, Object> o, String what, BusiServer.Req req) {
		List<Object> log = (List<Object>) o.get("Log");
		if (log == null) {
			log = new ArrayList<Object>();
			o.put("Log", log);
		}
		Map<String, Object> e = new LinkedHashMap<String, Object>(req.content);
		e.put("action", what);
		e.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		log.add(e);
	}

}
