/*
 * Part of the business-server stand-in (see BusiServer): the calls of one area of the app.
 * GC (挂测) orders: list and search, data and line tests, reply, detail; the server-described order
 * detail (sections + action buttons) and action forms (form, data, submit, photo upload); alarm query.
 * Data: seed-order.json, kept per server instance; writes change it so later reads show them. The
 * customer-service orders whose detail is described here are KtRoutes' own (seed-kt.json as that
 * area keeps it): a form's submit writes their state there.
 */
package welvitor.stub;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

final class OrderRoutes {

	private static final String OPEN = "open";

	private OrderRoutes() {
	}

	static void register(final BusiServer server, final Map<String, Object> kt) {
		final Map<String, Object> od;
		try {
			od = BusiServer.loadJson("/welvitor/stub/seed-order.json");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		final List<Map<String, Object>> gcOrders = list(od, "gcOrders");
		final List<Map<String, Object>> ktOrders = list(kt, "ktOrders");
		final List<Map<String, Object>> photos = list(od, "photos");
		final List<Map<String, Object>> submits = list(od, "submits");

		// 挂测工单 {username, jobId, orgId, staffId, prjCode, prjName, orderCode, OltIdinems, PORTNO, pageIndex, pageSize}:
		// the open orders of the caller's org; names/codes match by part, OLT and PON port together exactly
		server.route("/gc/private/page", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				String orgId = req.str("orgId");
				if (blank(orgId))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: orgId");
				String olt = req.str("OltIdinems");
				String pon = req.str("PORTNO");
				if (blank(olt) != blank(pon))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "所属OLT与所属PON口须同时给出");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : gcOrders) {
					if (!OPEN.equals(o.get("state")) || !orgId.equals(String.valueOf(o.get("orgId"))))
						continue;
					if (!part(o.get("PrjCode"), req.str("prjCode")) || !part(o.get("PrjName"), req.str("prjName"))
							|| !part(o.get("OrderCode"), req.str("orderCode")))
						continue;
					if (!blank(olt) && !(olt.equals(o.get("OltIdinems")) && samePort(pon, (String) o.get("PORTNO"))))
						continue;
					rows.add(o);
				}
				int size = req.lng("pageSize") == null || req.lng("pageSize").intValue() <= 0 ? 10 : req.lng("pageSize").intValue();
				int index = req.lng("pageIndex") == null ? 1 : Math.max(1, req.lng("pageIndex").intValue());
				List<Object> out = new ArrayList<Object>();
				for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(rows.get(i));
					for (String k : new String[] { "orgId", "state", "dataTest", "lineTest", "tested", "Remark", "ReplyStaffId" })
						row.remove(k);
					out.add(row);
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("WorkOrderList", out);
				r.put("TotalNum", Integer.valueOf(rows.size()));
				return r;
			}
		});

		// 挂测操作 {staffId|StaffId, OrderID, WorkOrderID, Type dataTest|lineTest|reply, Remark}: a test records that
		// it ran and answers its items ("对象;实测值;参考值;达标|不达标"); reply needs both tests run and passed
		server.route("/gc/order/oper", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = gcOrder(gcOrders, req.str("WorkOrderID"));
				if (!OPEN.equals(o.get("state")))
					throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "工单已回单: " + o.get("OrderCode"));
				String type = req.str("Type");
				Map<String, Object> tested = BusiServer.asMap(o.get("tested"));
				if (tested == null) {
					tested = new LinkedHashMap<String, Object>();
					o.put("tested", tested);
				}
				if ("dataTest".equals(type) || "lineTest".equals(type)) {
					List<?> items = (List<?>) o.get(type);
					tested.put(type, Boolean.valueOf(passed(items)));
					Map<String, Object> title = new LinkedHashMap<String, Object>();
					title.put("Title", ("dataTest".equals(type) ? "资料测试" : "线路测试") + ";实测值;参考值;是否达标");
					Map<String, Object> content = new LinkedHashMap<String, Object>();
					for (int i = 0; i < items.size(); i++)
						content.put("node" + i, join((List<?>) items.get(i)));
					Map<String, Object> r = new LinkedHashMap<String, Object>();
					r.put("TitleList", one(title));
					r.put("ContentList", one(content));
					return r;
				}
				if ("reply".equals(type)) {
					if (!Boolean.TRUE.equals(tested.get("dataTest")) || !Boolean.TRUE.equals(tested.get("lineTest")))
						throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "资料测试与线路测试均达标后才能回单");
					o.put("state", "replied");
					o.put("ExtState", "已回单");
					o.put("Remark", req.str("Remark"));
					o.put("ReplyStaffId", req.str("StaffId"));
					return null;
				}
				throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: Type " + type);
			}
		});

		// 挂测工单详情 {OrderID, WorkOrderID, tacheCode}
		server.route("/gc/order/orderdetail", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = gcOrder(gcOrders, req.str("WorkOrderID"));
				List<Object> titles = new ArrayList<Object>();
				List<Object> contents = new ArrayList<Object>();
				section(titles, contents, "工单信息", o, new String[][] { { "订单编码", "OrderCode" }, { "业务类型", "ServiceName" },
						{ "项目编码", "PrjCode" }, { "项目名称", "PrjName" }, { "工单状态", "ExtState" }, { "创建时间", "CreateDate" } });
				section(titles, contents, "OLT信息", o, new String[][] { { "OLT IP", "OltTelenetIpaddr" }, { "所属OLT", "OltIdinems" },
						{ "上联端口", "UpBaspor" }, { "CVLAN", "OltCvlan" }, { "SVLAN", "OLTSVLAN" }, { "上级分光器", "Parent_ObdCode" }, { "LOID", "Loid" } });
				return detail(titles, contents, buttons(od.get("detailButtons"), req.str("tacheCode")), "WorkOrderID:" + o.get("WorkOrderID") + ",OrderID:" + o.get("OrderID"));
			}
		});

		// 开通工单动态详情 {OrderID, WorkOrderID, tacheCode}: sections from the order, buttons of the tache
		server.route("/workorder/dynamicdetail/query", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = ktOrder(ktOrders, req.str("WorkOrderID"));
				List<Object> titles = new ArrayList<Object>();
				List<Object> contents = new ArrayList<Object>();
				section(titles, contents, "工单信息", o, new String[][] { { "工单编号", "OrderCode" }, { "业务类型", "ServiceName" },
						{ "工单类型", "WorkOrderType" }, { "当前环节", "TacheName" }, { "工单状态", "ExtState" }, { "派单时间", "CreateDate" },
						{ "要求完成", "FinishTime" } });
				section(titles, contents, "客户信息", o, new String[][] { { "客户名称", "CustName" }, { "业务号码", "AccNbr" },
						{ "联系电话", "ContactPhone" }, { "装机地址", "Address" } });
				// the tache's buttons, those of the order's type, and 在线改资源 where there is device data for the order
				List<Object> buttons = buttons(od.get("detailButtons"), req.str("tacheCode"));
				buttons.addAll(buttons(od.get("typeButtons"), o.get("WorkOrderType")));
				for (Map<String, Object> d : list(kt, "devices")) {
					if (d.get("WorkOrderID").equals(o.get("WorkOrderID"))) {
						buttons.add(od.get("deviceButton"));
						break;
					}
				}
				// the pairs the screens a button opens read (each as an extra of its own)
				StringBuilder params = new StringBuilder();
				for (String k : new String[] { "WorkOrderID", "OrderID", "OrderCode", "WorkOrderCode", "AccNbr", "AlertState" })
					params.append(params.length() == 0 ? "" : ",").append(k).append(':').append(o.get(k));
				return detail(titles, contents, buttons, params.toString());
			}
		});

		// 告警查询 (ServiceType SVC00016, detail params): the alarm on the order's line; the path's other
		// service types stay with the handler registered before (KtRoutes)
		final BusiServer.Handler before = server.handlerOf("/gs/yidong/ktworkorder/opertion");
		server.route("/gs/yidong/ktworkorder/opertion", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				if (!"SVC00016".equals(req.str("ServiceType"))) {
					if (before == null)
						throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: ServiceType " + req.str("ServiceType"));
					return before.handle(req);
				}
				String accNbr = req.str("AccNbr");
				if (blank(accNbr) && !blank(req.str("WorkOrderID")))
					accNbr = (String) ktOrder(ktOrders, req.str("WorkOrderID")).get("AccNbr");
				for (Map<String, Object> a : list(od, "alarms")) {
					if (a.get("AccNbr").equals(accNbr)) {
						Map<String, Object> r = new LinkedHashMap<String, Object>(a);
						r.remove("AccNbr");
						return r;
					}
				}
				throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "未查到告警信息: " + accNbr);
			}
		});

		// 动态表单元素 {OperName queryFormEleForEBiz, buttonCode, staffId, ...}
		server.route("/sx/mobile/dynamic/form", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Object form = BusiServer.asMap(od.get("forms")).get(req.str("buttonCode"));
				if (form == null)
					throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "未配置表单: " + req.str("buttonCode"));
				return new ObjectMapper().readValue(new ObjectMapper().writeValueAsBytes(form), LinkedHashMap.class);
			}
		});

		// 动态表单数据 {buttonCode, submit and detail params, [OperName queryOverTimeValue]}: the order's values
		server.route("/sx/mobile/dynamic/data", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = ktOrder(ktOrders, req.str("WorkOrderID"));
				List<Object> eles = new ArrayList<Object>();
				for (String code : new String[] { "AccNbr", "ContactPhone" })
					eles.add(ele(code, o.get(code)));
				if ("queryOverTimeValue".equals(req.str("OperName")))
					eles.add(ele("OverTimeDesc", "要求完成 " + o.get("FinishTime")));
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("EleList", eles);
				return r;
			}
		});

		// 动态表单提交 {okType, WorkOrderID, the form's codes, fileIds, signUrl, StaffId ...}
		server.route("/sx/mobile/dynamic/submit", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> o = ktOrder(ktOrders, req.str("WorkOrderID"));
				String okType = req.str("okType");
				String state = (String) BusiServer.asMap(od.get("okTypes")).get(okType);
				if (state == null)
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: okType " + okType);
				if ("01".equals(okType) && blank(req.str("HandleResult")))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "处理结果不能为空");
				if ("02".equals(okType) && blank(req.str("FeedbackContent")))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "反馈内容不能为空");
				if ("已回单".equals(o.get("ExtState")))
					throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "工单已回单: " + o.get("OrderCode"));
				String fileIds = req.str("fileIds");
				if (!blank(fileIds)) {
					for (String id : fileIds.split(",")) {
						if (photo(photos, id) == null)
							throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "照片不存在: " + id);
					}
				}
				Map<String, Object> s = new LinkedHashMap<String, Object>(req.content);
				s.put("submitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				submits.add(s);
				o.put("ExtState", state);
				if ("01".equals(okType))
					o.put("state", "replied"); // 回单: the order leaves the open lists, as KtRoutes' reply does
				return null;
			}
		});

		// 照片/电子签名上传 (multipart: photoFile, StaffId, StaffName, Type PH|ES, [SignName]) -> {photoRecordId, filePath}
		server.route("/upload/dynamic/photo", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				byte[] file = (byte[]) req.content.get("photoFile");
				String staffId = req.str("StaffId");
				if (file == null || file.length == 0 || blank(staffId))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: photoFile/StaffId");
				String id = String.valueOf(5000 + photos.size() + 1);
				String type = String.valueOf(req.content.get("Type"));
				String name = "ES".equals(type) ? req.content.get("SignName") + ".jpg" : "photo_" + id + ".jpg";
				Map<String, Object> p = new LinkedHashMap<String, Object>();
				p.put("photoRecordId", id);
				p.put("filePath", "/MOBILE/upload/dynamic/" + staffId + "/" + name);
				p.put("Type", type);
				p.put("StaffId", staffId);
				p.put("size", Integer.valueOf(file.length));
				p.put("jpeg", Boolean.valueOf(file.length > 2 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8));
				photos.add(p);
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("photoRecordId", id);
				data.put("filePath", p.get("filePath"));
				return data;
			}
		});
	}

	// ------------------------------------------------------------------ helpers

	private static Map<String, Object> detail(List<Object> titles, List<Object> contents, List<Object> buttons, String params) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("TitleList", titles);
		r.put("ContentList", contents);
		r.put("ButtonList", buttons);
		r.put("params", params);
		return r;
	}

	private static void section(List<Object> titles, List<Object> contents, String title, Map<String, Object> o, String[][] rows) {
		Map<String, Object> t = new LinkedHashMap<String, Object>();
		t.put("Title", title);
		titles.add(t);
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		for (int i = 0; i < rows.length; i++) {
			Object v = o.get(rows[i][1]);
			c.put("node" + i, rows[i][0] + ";" + (v == null ? "" : v));
		}
		contents.add(c);
	}

	/** A copy of the buttons a group (detailButtons by tache, typeButtons by order type) holds under the key. */
	private static List<Object> buttons(Object group, Object key) {
		Object b = BusiServer.asMap(group).get(key);
		return b == null ? new ArrayList<Object>() : new ArrayList<Object>((List<?>) b);
	}

	private static Map<String, Object> ele(String code, Object value) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("code", code);
		e.put("value", value == null ? "" : String.valueOf(value));
		return e;
	}

	private static Map<String, Object> gcOrder(List<Map<String, Object>> orders, String workOrderId) throws BusiServer.Fail {
		for (Map<String, Object> o : orders) {
			if (o.get("WorkOrderID").equals(workOrderId))
				return o;
		}
		throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "工单不存在: " + workOrderId);
	}

	private static Map<String, Object> ktOrder(List<Map<String, Object>> orders, String workOrderId) throws BusiServer.Fail {
		return gcOrder(orders, workOrderId);
	}

	private static Map<String, Object> photo(List<Map<String, Object>> photos, String id) {
		for (Map<String, Object> p : photos) {
			if (p.get("photoRecordId").equals(id.trim()))
				return p;
		}
		return null;
	}

	private static boolean passed(List<?> items) {
		for (Object i : items) {
			if (!"达标".equals(((List<?>) i).get(3)))
				return false;
		}
		return !items.isEmpty();
	}

	private static String join(List<?> parts) {
		StringBuilder sb = new StringBuilder();
		for (Object p : parts)
			sb.append(sb.length() == 0 ? "" : ";").append(p);
		return sb.toString();
	}

	private static List<Object> one(Object o) {
		List<Object> l = new ArrayList<Object>();
		l.add(o);
		return l;
	}

	/** "01" and "1" are one port */
	private static boolean samePort(String a, String b) {
		return b != null && a.trim().replaceFirst("^0+(?=.)", "").equals(b.replaceFirst("^0+(?=.)", ""));
	}

	private static boolean part(Object value, String search) {
		return blank(search) || (value != null && String.valueOf(value).contains(search.trim()));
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
