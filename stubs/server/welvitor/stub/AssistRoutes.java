/*
 * Part of the business-server stand-in (see BusiServer): the calls of one area of the app.
 *
 * Area "assist": the assistant searches (user query, broadband, IPv6 check, LOID write-in, modem SN,
 * modem super password, set-top-box MAC, terminal online / user error info, terminal version, order
 * track), business quality verification, the reports (entrance list and detail) and the task orders
 * (list, detail, sign, dispatch, audit, archive). Data: /welvitor/stub/seed-assist.json, held per
 * server instance; writes (user query operations, LOID write-in, task steps) change it.
 */
package welvitor.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AssistRoutes {

	/** The line break the app's result texts carry (the screens turn "\\n" into a new line). */
	private static final String NL = "\\n";

	private AssistRoutes() {
	}

	static void register(final BusiServer server) {
		final Map<String, Object> seed;
		try {
			seed = BusiServer.loadJson("/welvitor/stub/seed-assist.json");
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}

		server.addMenu(102, 1501, "宽带信息查询", 0, "com.welvitor.app.ui.workform.revision.assist.BroadbandSearchActivity");
		server.addMenu(102, 1502, "IPv6一键检测", 0, "com.welvitor.app.ui.workform.revision.assist.IPv6CheckQryActivity");
		server.addMenu(102, 1503, "LOID写入", 0, "com.welvitor.app.ui.workform.revision.assist.LoidWriteInActivity");
		server.addMenu(102, 1504, "光猫串号查询", 0, "com.welvitor.app.ui.workform.revision.assist.ModemSNSearchActivity");
		server.addMenu(102, 1505, "光猫超级密码", 0, "com.welvitor.app.ui.workform.revision.assist.ModemSuperPwdSearchActivity");
		server.addMenu(102, 1506, "机顶盒MAC查询", 0, "com.welvitor.app.ui.workform.revision.assist.SetTopBoxMacSearchActivity");
		server.addMenu(102, 1507, "终端在线信息", 0, "com.welvitor.app.ui.workform.revision.assist.TerminalSearchActivity");
		server.addMenu(102, 1508, "用户错误信息", 0, "com.welvitor.app.ui.workform.revision.assist.UserErrorInfoSearchActivity");
		server.addMenu(102, 1509, "终端版本信息", 0, "com.welvitor.app.ui.workform.revision.assist.TerminalVersionSearchActivity");
		server.addMenu(101, 1510, "工单轨迹", 0, "com.welvitor.app.ui.workform.revision.assist.WorkOrderTrackActivity");
		server.addMenu(101, 1511, "业务质量验证", 0, "com.welvitor.app.ui.workform.revision.publiccontrol.BusiQualityVerifyActivity");
		server.addMenu(103, 1512, "报表视图", 0, "com.welvitor.app.ui.workform.revision.reportform.ReportEntranceActivity");
		server.addMenu(101, 1513, "任务单待办", 0, "com.welvitor.app.ui.workform.revision.taskunit.TaskWorkformQueryActivity");

		// 用户查询: SearchType picks the key field, InputType the operation
		server.route("/sx/assist/operations", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				if (!"search".equals(req.str("OperName")))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: OperName");
				String searchType = req.str("SearchType");
				String inputType = req.str("InputType");
				Map<String, Object> acc = find(list(seed, "accounts"), searchType, req.str("InputValue"));
				List<Object> result = new ArrayList<Object>();
				if (acc != null) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("ResultInfo", assistOperation(searchType, inputType, acc));
					result.add(item);
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("Result", result);
				return r;
			}
		});

		// 宽带信息查询 (menuId 1001) and IPv6一键检测 (menuId 1002)
		server.route("/networkmain/list", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				String menuId = req.str("menuId");
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				if ("1001".equals(menuId)) {
					Map<String, Object> b = find(list(seed, "broadband"), "accId", req.str("accId"));
					if (b == null)
						throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "未找到宽带账号: " + req.str("accId"));
					r.put("Result", b.get("info"));
				} else if ("1002".equals(menuId)) {
					Map<String, Object> dev = find(list(seed, "ipv6Devices"), "ip", req.str("ip"));
					if (dev == null)
						throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "未找到设备: " + req.str("ip"));
					Map<String, Object> checks = BusiServer.asMap(dev.get("checks"));
					String type = req.str("cheType");
					StringBuilder sb = new StringBuilder(String.valueOf(dev.get("name")));
					for (Map.Entry<String, Object> e : checks.entrySet()) {
						if ("全部".equals(type) || e.getKey().equals(type))
							sb.append("\n").append(e.getKey()).append(": ").append(e.getValue());
					}
					if (!"全部".equals(type) && !checks.containsKey(type))
						sb.append("\n").append(type).append(": 无检测数据");
					r.put("Result", sb.toString());
				} else {
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: menuId");
				}
				return r;
			}
		});

		// LOID写入: writes the LOID into the modem at the given IP
		server.route("/xj/zy/itms/loidWriteIn/submit", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				String loid = req.str("LOID");
				if (blank(loid))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: LOID不能为空");
				Map<String, Object> modem = find(list(seed, "modems"), "IpAddr", req.str("IpAddr"));
				if (modem == null)
					throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "未找到设备: " + req.str("IpAddr"));
				modem.put("LOID", loid.trim());
				Map<String, Object> w = new LinkedHashMap<String, Object>(req.content);
				w.put("WriteTime", now());
				list(seed, "loidWrites").add(w);
				return new LinkedHashMap<String, Object>();
			}
		});

		// 光猫串号
		server.route("/modemSN/operations", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> modem = find(list(seed, "modems"), "SN", req.str("SN"));
				if (modem == null)
					throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "未找到串号: " + req.str("SN"));
				return pick(modem, "Attribution", "Status");
			}
		});

		// 光猫超级密码: InputType is the key field (BearingNbr, BroadbandAccNbr, ..., LOID)
		server.route("/modemSuperPwd/operations", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				String field = req.str("InputType");
				if (!Arrays.asList("BearingNbr", "BroadbandAccNbr", "BroadbandInterNbr", "ITVAccNbr", "LOID").contains(field))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: InputType");
				Map<String, Object> modem = find(list(seed, "modems"), field, req.str("InputValue"));
				if (modem == null)
					throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "未找到光猫: " + req.str("InputValue"));
				return pick(modem, "LOID", "Password");
			}
		});

		// 机顶盒MAC
		server.route("/setTopBoxMac/operations", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				String mac = req.str("Mac") == null ? null : req.str("Mac").trim().toUpperCase().replace('-', ':');
				Map<String, Object> stb = find(list(seed, "setTopBoxes"), "Mac", mac);
				if (stb == null)
					throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "未找到机顶盒: " + req.str("Mac"));
				return pick(stb, "Attribution", "Status");
			}
		});

		// 终端在线信息 (also sent by the user error info screen)
		server.route("/terminalInfo/operations", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> acc = account(seed, req);
				Map<String, Object> r = pick(acc, "AccountState", "LimitTemplate", "OnlineState", "OnlineTime",
						"InOutFlow", "OutlineReason");
				r.put("BindState", acc.get("Bind"));
				return r;
			}
		});

		// 终端版本信息
		server.route("/terminalVersion/operations", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Map<String, Object> acc = account(seed, req);
				Map<String, Object> r = pick(acc, "LOID", "IsUpgrade");
				r.put("ReturnTips", acc.get("VersionTips"));
				return r;
			}
		});

		// 工单轨迹
		server.route("/xj/kt/workorder/track/query", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				String id = req.str("WorkOrderId");
				if (blank(id))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: WorkOrderId");
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				Object steps = BusiServer.asMap(seed.get("tracks")).get(id.trim());
				r.put("WorkOrderList", steps == null ? orderTrack(server, id.trim()) : steps);
				return r;
			}
		});

		// 业务质量验证: by AccNbr, else by the order's number
		server.route("/xj/zy/qualityVerify/operations", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				String accNbr = req.str("AccNbr");
				if (blank(accNbr) && !blank(req.str("WorkOrderId")))
					accNbr = (String) BusiServer.asMap(seed.get("qualityOrders")).get(req.str("WorkOrderId").trim());
				if (blank(accNbr))
					throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: 缺少工单或业务号码");
				Map<String, Object> acc = find(list(seed, "accounts"), "AccNbr", accNbr);
				List<Object> result = new ArrayList<Object>();
				if (acc != null) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("ResultInfo", acc.get("QualityResult"));
					item.put("ReferenceInfo", acc.get("QualityReference"));
					result.add(item);
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("Result", result);
				return r;
			}
		});

		// 报表入口: the job's reports with this and last month's values
		server.route("/xj/bz/faultorder/reportEntrance", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Long jobId = req.lng("JobId");
				List<Object> out = new ArrayList<Object>();
				for (Map<String, Object> rep : list(seed, "reports")) {
					List<?> jobs = (List<?>) rep.get("jobIds");
					boolean mine = false;
					for (Object j : jobs)
						mine |= BusiServer.toLong(j).equals(jobId);
					if (mine) {
						Map<String, Object> row = rateRow(rep);
						row.put("reportCode", rep.get("reportCode"));
						out.add(row);
					}
				}
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("WorkOrderList", out);
				return r;
			}
		});

		// 报表详情: one report's rows for a month
		server.route("/xj/bz/faultorder/reportDetailEntrance", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				Object rep = BusiServer.asMap(seed.get("reportDetails")).get(req.str("reportCode"));
				if (rep == null)
					throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "没有该报表: " + req.str("reportCode"));
				String month = req.str("qryMonth");
				String key = req.str("qryYear") + "-" + (month != null && month.length() == 1 ? "0" + month : month);
				List<Object> out = new ArrayList<Object>();
				List<?> rows = (List<?>) BusiServer.asMap(rep).get(key);
				for (Object o : rows == null ? new ArrayList<Object>() : rows)
					out.add(rateRow(BusiServer.asMap(o)));
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("WorkOrderList", out);
				return r;
			}
		});

		// 任务单: list, detail and the steps 签收 → 调度 → 审核 → 归档
		server.route("/xj/task/operations", new BusiServer.Handler() {
			public Object handle(BusiServer.Req req) throws Exception {
				String op = req.str("OperName");
				if ("queryTaskPageForEBiz".equals(op))
					return taskPage(seed, req);
				if ("queryTaskDetailForEBiz".equals(op))
					return taskDetail(seed, req);
				if ("signTaskOrderForEBiz".equals(op))
					return taskSign(server, seed, req);
				if ("dispatchTaskOrderForEBiz".equals(op))
					return taskDispatch(server, seed, req);
				if ("verifyTaskOrderForEBiz".equals(op))
					return taskVerify(server, seed, req);
				if ("replyTaskOrderForEBiz".equals(op))
					return taskReply(server, seed, req);
				throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: OperName");
			}
		});
	}

	// ------------------------------------------------------------------ 用户查询

	private static String assistOperation(String searchType, String inputType, Map<String, Object> acc)
			throws BusiServer.Fail {
		boolean iptv = "IPTVAccNbr".equals(searchType);
		if ("AccountInfo".equals(inputType) && iptv)
			return "IPTV账号: " + acc.get("IPTVAccNbr") + NL + "用户: " + acc.get("UserName") + NL + "状态: "
					+ acc.get("IPTVState") + NL + "绑定: " + acc.get("IPTVBind");
		if ("AccountInfo".equals(inputType))
			return "宽带账号: " + acc.get("AccNbr") + NL + "用户: " + acc.get("UserName") + NL + "地址: "
					+ acc.get("Address") + NL + "产品: " + acc.get("Product") + NL + "状态: " + acc.get("AccountState")
					+ NL + "绑定: " + acc.get("Bind") + NL + "实际用户数: " + acc.get("UserCount");
		if ("UnBind".equals(inputType)) {
			acc.put("Bind", "未绑定");
			return "账号 " + acc.get("AccNbr") + " 清除绑定成功";
		}
		if ("Line".equals(inputType)) {
			acc.put("IPTVBind", "未绑定");
			return "IPTV账号 " + acc.get("IPTVAccNbr") + " 清除绑定成功";
		}
		if ("Error691".equals(inputType)) {
			String e = String.valueOf(acc.get("Error691"));
			return e.length() == 0 ? "无691错误记录" : "最近一次691错误: " + e;
		}
		if ("Count0".equals(inputType)) {
			acc.put("UserCount", Integer.valueOf(0));
			return "账号 " + acc.get("AccNbr") + " 实际用户数已清零";
		}
		if ("ReSet".equals(inputType)) {
			acc.put("AccountState", "正常");
			return "账号 " + acc.get("AccNbr") + " 已激活";
		}
		if ("FaultQuery".equals(inputType))
			return "故障查询: " + acc.get("Fault");
		if ("TestSpeed".equals(inputType))
			return "在线测速: " + acc.get("Speed");
		if ("PortSpeed".equals(inputType))
			return "端口 " + acc.get("PortNo") + " 速率: " + acc.get("PortSpeed");
		if ("PortStatus".equals(inputType))
			return "端口 " + acc.get("PortNo") + " 状态: " + acc.get("PortStatus");
		if ("UserInfo".equals(inputType))
			return "IP: " + acc.get("IPAddress") + NL + "宽带账号: " + acc.get("AccNbr") + NL + "用户: "
					+ acc.get("UserName") + NL + "在线状态: " + acc.get("OnlineState");
		throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: InputType");
	}

	/** The account whose InputType field (AccNbr or UserTel) is InputValue; fails when none. */
	private static Map<String, Object> account(Map<String, Object> seed, BusiServer.Req req) throws BusiServer.Fail {
		String field = req.str("InputType");
		if (!"AccNbr".equals(field) && !"UserTel".equals(field))
			throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: InputType");
		Map<String, Object> acc = find(list(seed, "accounts"), field, req.str("InputValue"));
		if (acc == null)
			throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "未找到用户: " + req.str("InputValue"));
		return acc;
	}

	/** A work order's track read off the order: dispatched, accepted, then its current step while open. */
	private static List<Object> orderTrack(BusiServer server, String workOrderId) {
		List<Object> steps = new ArrayList<Object>();
		for (Map<String, Object> o : server.allOrders()) {
			if (!workOrderId.equals(String.valueOf(o.get("WorkOrderID"))))
				continue;
			String[][] rows = { { "派单", "CreateDate" }, { "接单", "AcceptDate" }, { String.valueOf(o.get("TacheName")), "" } };
			for (String[] row : rows) {
				Map<String, Object> step = new LinkedHashMap<String, Object>();
				step.put("OperAction", row[0]);
				step.put("OperTime", row[1].length() == 0 ? "" : o.get(row[1]));
				step.put("OperStaffName", "");
				step.put("Comments", "");
				steps.add(step);
			}
		}
		return steps;
	}

	// ------------------------------------------------------------------ 报表

	/** rateName, currentMon, lastMon, and the chain rate and direction computed from them. */
	private static Map<String, Object> rateRow(Map<String, Object> src) {
		BigDecimal cur = new BigDecimal(String.valueOf(src.get("currentMon")));
		BigDecimal last = new BigDecimal(String.valueOf(src.get("lastMon")));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("rateName", src.get("rateName"));
		row.put("currentMon", src.get("currentMon"));
		row.put("lastMon", src.get("lastMon"));
		BigDecimal diff = cur.subtract(last);
		String chain = last.signum() == 0 ? "-" : diff.multiply(new BigDecimal(100)).divide(last, 2, RoundingMode.HALF_UP) + "%";
		row.put("chainRate", chain);
		row.put("direction", diff.signum() > 0 ? "up" : diff.signum() < 0 ? "down" : "flat");
		return row;
	}

	// ------------------------------------------------------------------ 任务单

	private static Object taskPage(Map<String, Object> seed, BusiServer.Req req) {
		Long jobId = req.lng("JobId");
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : list(seed, "tasks")) {
			if (jobId != null && jobId.equals(BusiServer.toLong(t.get("JobId"))) && !"已归档".equals(t.get("OrderState")))
				mine.add(t);
		}
		final String key = "UrgeNum".equals(req.str("KeyWord")) ? "UrgeNum" : "ReportTime".equals(req.str("KeyWord")) ? "BeginTime" : null;
		if (key != null) {
			final boolean desc = "DESC".equals(req.str("Direction"));
			Collections.sort(mine, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					int c = "UrgeNum".equals(key)
							? BusiServer.toLong(a.get(key)).compareTo(BusiServer.toLong(b.get(key)))
							: String.valueOf(a.get(key)).compareTo(String.valueOf(b.get(key)));
					return desc ? -c : c;
				}
			});
		}
		Long pageIndex = req.lng("pageIndex");
		Long pageSize = req.lng("pageSize");
		int size = pageSize == null || pageSize.intValue() <= 0 ? 10 : pageSize.intValue();
		int from = ((pageIndex == null || pageIndex.intValue() < 1 ? 1 : pageIndex.intValue()) - 1) * size;
		List<Object> page = new ArrayList<Object>();
		for (int i = from; i < mine.size() && i < from + size; i++) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(mine.get(i));
			row.remove("history");
			row.remove("Content");
			row.remove("JobId");
			page.add(row);
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("WorkOrderList", page);
		r.put("totalCount", Integer.valueOf(mine.size()));
		return r;
	}

	private static Object taskDetail(Map<String, Object> seed, BusiServer.Req req) throws BusiServer.Fail {
		Map<String, Object> t = task(seed, req);
		StringBuilder sb = new StringBuilder();
		sb.append("工单编号: ").append(t.get("OrderCode")).append(NL);
		sb.append("工单标题: ").append(t.get("OrderTitle")).append(NL);
		sb.append("工单类型: ").append(t.get("OrderType")).append(NL);
		sb.append("来源: ").append(t.get("SourceType")).append(NL);
		sb.append("当前环节: ").append(t.get("TacheName")).append(NL);
		sb.append("工单状态: ").append(t.get("OrderState")).append(NL);
		sb.append("处理人: ").append(t.get("DealStaff")).append(NL);
		sb.append("开始时间: ").append(t.get("BeginTime")).append(NL);
		sb.append("催单次数: ").append(t.get("UrgeNum")).append(NL);
		sb.append("任务内容: ").append(t.get("Content"));
		List<?> history = (List<?>) t.get("history");
		if (history != null) {
			for (Object o : history) {
				Map<String, Object> h = BusiServer.asMap(o);
				sb.append(NL).append(h.get("OperTime")).append(" ").append(h.get("OperAction")).append(" ")
						.append(h.get("OperStaffName")).append(h.get("Comments"));
			}
		}
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("DetailXml", sb.toString());
		List<Object> detail = new ArrayList<Object>();
		detail.add(item);
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("workorderDetail", detail);
		return r;
	}

	/** 签收: IsDispatch 1 passes the order to another signer, 0 names the maker and goes on to 调度. */
	private static Object taskSign(BusiServer server, Map<String, Object> seed, BusiServer.Req req) throws BusiServer.Fail {
		Map<String, Object> t = taskAt(seed, req, "签收");
		String remark = required(req, "Remark");
		if ("1".equals(req.str("IsDispatch"))) {
			String to = staffName(server, required(req, "DispatchStaffId"));
			t.put("DealStaff", to);
			step(seed, server, req, t, "转派", "：转派给" + to + "，" + remark);
		} else {
			String maker = staffName(server, required(req, "MakerStaffId"));
			t.put("DealStaff", maker);
			t.put("TacheCode", "DISPATCH");
			t.put("TacheName", "调度");
			t.put("OrderState", "处理中");
			step(seed, server, req, t, "签收", "：制作人" + maker + "，" + remark);
		}
		return new LinkedHashMap<String, Object>();
	}

	/** 调度: IsDispatch 1 sends the order to a signer (签收), 2 passes it on to 审核, 3 sends it back to 签收. */
	private static Object taskDispatch(BusiServer server, Map<String, Object> seed, BusiServer.Req req) throws BusiServer.Fail {
		Map<String, Object> t = taskAt(seed, req, "调度");
		String remark = required(req, "Remark");
		String how = required(req, "IsDispatch");
		if ("1".equals(how)) {
			String signer = staffName(server, required(req, "SignStaffId"));
			t.put("DealStaff", signer);
			t.put("TacheCode", "SIGN");
			t.put("TacheName", "签收");
			t.put("OrderState", "待签收");
			step(seed, server, req, t, "派单", "：派给" + signer + "，反馈时限" + req.str("FeedbackTime") + "，" + remark);
		} else if ("2".equals(how)) {
			t.put("TacheCode", "AUDIT");
			t.put("TacheName", "审核");
			t.put("OrderState", "待审核");
			step(seed, server, req, t, "调度通过", "：" + remark);
		} else if ("3".equals(how)) {
			t.put("TacheCode", "SIGN");
			t.put("TacheName", "签收");
			t.put("OrderState", "待签收");
			step(seed, server, req, t, "调度不通过", "：" + remark);
		} else {
			throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: IsDispatch");
		}
		return new LinkedHashMap<String, Object>();
	}

	/** 审核: IsPass 1 goes on to 归档, 0 back to 调度. */
	private static Object taskVerify(BusiServer server, Map<String, Object> seed, BusiServer.Req req) throws BusiServer.Fail {
		Map<String, Object> t = taskAt(seed, req, "审核");
		String result = required(req, "handleResult");
		if ("1".equals(req.str("IsPass"))) {
			t.put("TacheCode", "ARCHIVE");
			t.put("TacheName", "归档");
			t.put("OrderState", "待归档");
			step(seed, server, req, t, "审核通过", "：" + result);
		} else {
			t.put("TacheCode", "DISPATCH");
			t.put("TacheName", "调度");
			t.put("OrderState", "处理中");
			step(seed, server, req, t, "审核不通过", "：" + result);
		}
		return new LinkedHashMap<String, Object>();
	}

	/** 归档: the order leaves the to-do list. */
	private static Object taskReply(BusiServer server, Map<String, Object> seed, BusiServer.Req req) throws BusiServer.Fail {
		Map<String, Object> t = taskAt(seed, req, "归档");
		String result = required(req, "handleResult");
		t.put("TacheCode", "");
		t.put("TacheName", "");
		t.put("OrderState", "已归档");
		step(seed, server, req, t, "归档", "：" + result);
		return new LinkedHashMap<String, Object>();
	}

	private static Map<String, Object> task(Map<String, Object> seed, BusiServer.Req req) throws BusiServer.Fail {
		Map<String, Object> t = find(list(seed, "tasks"), "WorkOrderID", req.str("WorkOrderID"));
		if (t == null)
			throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "未找到任务单: " + req.str("WorkOrderID"));
		return t;
	}

	private static Map<String, Object> taskAt(Map<String, Object> seed, BusiServer.Req req, String tache)
			throws BusiServer.Fail {
		Map<String, Object> t = task(seed, req);
		if (!tache.equals(t.get("TacheName")))
			throw new BusiServer.Fail(BusiServer.OPT_FAILURE, "任务单当前环节为[" + t.get("TacheName") + "]，不能" + tache);
		return t;
	}

	/** Records a step in the order's history and in its track (so the order track shows it). */
	@SuppressWarnings("unchecked")
	private static void step(Map<String, Object> seed, BusiServer server, BusiServer.Req req, Map<String, Object> t,
			String action, String comments) throws BusiServer.Fail {
		Map<String, Object> h = new LinkedHashMap<String, Object>();
		h.put("OperAction", action);
		h.put("OperTime", now());
		String by = req.str("trackHelpId") != null ? req.str("trackHelpId") : req.str("StaffId");
		h.put("OperStaffName", by == null ? "" : staffName(server, by));
		h.put("Comments", comments);
		List<Object> history = (List<Object>) t.get("history");
		if (history == null) {
			history = new ArrayList<Object>();
			t.put("history", history);
		}
		history.add(h);
		Map<String, Object> tracks = BusiServer.asMap(seed.get("tracks"));
		List<Object> track = (List<Object>) tracks.get(String.valueOf(t.get("WorkOrderID")));
		if (track == null) {
			track = new ArrayList<Object>();
			tracks.put(String.valueOf(t.get("WorkOrderID")), track);
		}
		track.add(new LinkedHashMap<String, Object>(h));
	}

	/** The name of a staff the org tree offers (the pickers' choice); fails for an unknown id. */
	private static String staffName(BusiServer server, String staffId) throws BusiServer.Fail {
		String name = server.orgStaffName(staffId);
		if (name == null)
			throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: 未知人员 " + staffId);
		return name;
	}

	private static String required(BusiServer.Req req, String key) throws BusiServer.Fail {
		String v = req.str(key);
		if (blank(v))
			throw new BusiServer.Fail(BusiServer.PARAMETER_ERROR, "参数错误: " + key);
		return v.trim();
	}

	// ------------------------------------------------------------------ helpers

	/** The first item whose field equals value (trimmed, case-insensitive); null if none or value blank. */
	private static Map<String, Object> find(List<Map<String, Object>> items, String field, String value) {
		if (field == null || blank(value))
			return null;
		for (Map<String, Object> m : items) {
			Object v = m.get(field);
			if (v != null && String.valueOf(v).equalsIgnoreCase(value.trim()))
				return m;
		}
		return null;
	}

	private static Map<String, Object> pick(Map<String, Object> src, String... keys) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		for (String k : keys)
			r.put(k, src.get(k));
		return r;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> seed, String key) {
		Object v = seed.get(key);
		if (v == null) {
			v = new ArrayList<Object>();
			seed.put(key, v);
		}
		return (List<Map<String, Object>>) v;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
