/*
 * Holds the endpoint addresses a mobile client calls, as public static final strings plus a few
 * static methods that return fixed addresses. Every address shown starts with the same scheme,
 * host, port and context path and differs only in the segments after it, with constants grouped in
 * blocks by business module. Callers read them through the class name; the class is abstract and
 * declares no constructor, so it acts as a namespace, and static constants declared in BaseURLs
 * are reachable through BusiURLs too. The string fields are compile-time constants that javac
 * copies into calling classes, while the methods at the end build their string at run time on each
 * call.
 */
package com.welvitor.app;

/**
 * 业务接口常量类
 */
public abstract class BusiURLs extends BaseURLs {
	/**
	 * Java serialization checks this value when reading back a Serializable class's instances;
	 * changing it makes earlier serialized forms fail with InvalidClassException. As a static
	 * field it belongs to the class and is never written out itself.
	 */
	private static final long serialVersionUID = -5719338784897735705L;
	/**
	 * Each literal here is a compile-time constant, so its text is copied into every class that
	 * reads it at compile time; after editing an address, recompile those callers as well or they
	 * keep the old value. These two share the cancelorder segment and differ only in reason versus
	 * submit.
	 */
	public static final String CANCEL_ORDER_REASON_API = "http://203.0.113.10:7003/MOBILE/api/client/cancelorder/reason";
	public static final String CANCEL_ORDER_SUBMIT_API = "http://203.0.113.10:7003/MOBILE/api/client/cancelorder/submit";
	/**
	 * Delay, reply and phase-feedback follow the same shape as cancel: an action segment, then
	 * submit, directly under the client segment with no module segment between.
	 */
	public static final String DELAY_ORDER_SUBMIT_API = "http://203.0.113.10:7003/MOBILE/api/client/delayorder/submit";
	public static final String REPLY_ORDER_SUBMIT_API = "http://203.0.113.10:7003/MOBILE/api/client/replyorder/submit";
	public static final String PHASE_FEEDBACK_SUBMIT_API = "http://203.0.113.10:7003/MOBILE/api/client/phasefeedback/submit";
	/**
	 * These two end in operations rather than a query or submit verb, a suffix the modem and
	 * set-top-box lookups below also use.
	 */
	public static final String TERMINAL_INFO_API = "http://203.0.113.10:7003/MOBILE/api/client/terminalInfo/operations";
	public static final String TERMINAL_VERSION_API = "http://203.0.113.10:7003/MOBILE/api/client/terminalVersion/operations";

	public static final String FTTH_RATE_SUBMIT_API = "http://203.0.113.10:7003/MOBILE/api/client/ftthRate/submit";
	public static final String APP_LIST_API = "http://203.0.113.10:7003/MOBILE/api/client/frame/app/list";
	/**
	 * From here on most paths carry the xj segment; this one and the next two also sit under bz,
	 * and the two report entrances share the faultorder segment.
	 */
	public static final String QUERY_ORDER_NUM_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/queryordernum";
	public static final String REPORT_ENTRANCE_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/reportEntrance";
	public static final String REPORT_DETAIL_ENTRANCE_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/reportDetailEntrance";
	/**
	 * Although these three names contain QRY, their paths end in operations, so a caller goes by
	 * the string, not the name, when matching server routes.
	 */
	public static final String MODEM_SN_QRY_API = "http://203.0.113.10:7003/MOBILE/api/client/modemSN/operations";
	public static final String MODEM_SUPER_PWD_QRY_API = "http://203.0.113.10:7003/MOBILE/api/client/modemSuperPwd/operations";
	public static final String SET_TOP_BOX_MAC_QRY_API = "http://203.0.113.10:7003/MOBILE/api/client/setTopBoxMac/operations";

	/* 巡检模块的接口 */
	public static final String MACHINE_ROOM_INSPECT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/inspect/machineroom/query";

	/**
	 * Inspection, pubcust and task each have a single operations path under xj, unlike the
	 * machine-room lookup above, which ends in query.
	 */
	public static final String XJ_PRIVATE_INSPECT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/inspect/operations";
	public static final String XJ_PRIVATE_PUBCUST_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/pubcust/operations";
	public static final String XJ_PRIVATE_TASK_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/task/operations";
	/**
	 * Reason lookups in this class mostly end in reason/query; this one places the treeview
	 * segment before reason.
	 */
	public static final String XJ_TREEVIEW_REASON_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/treeview/reason/query";

	/* 报障(正修)模块的接口 */
	public static final String XJ_PRIVATE_FAULT_ORDER_BZ_PAGE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/private/page";
	/**
	 * Page and detail endpoints in this block come in private and public forms that differ only in
	 * that one segment, so the four addresses form two pairs.
	 */
	public static final String XJ_PUBLIC_FAULT_ORDER_BZ_PAGE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/public/page";
	public static final String XJ_PRIVATE_FAULT_ORDER_DETAIL_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/private/detail";
	public static final String XJ_PUBLIC_FAULT_ORDER_DETAIL_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/public/detail";
	/**
	 * Accept, load, reply and sign all hang off the same faultorder path as the page and detail
	 * lookups, each adding one verb segment.
	 */
	public static final String XJ_ACCEPT_FAULT_ORDER_BZ_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/accept";
	public static final String XJ_LOAD_FAULT_ORDER_DATA_BZ_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/load";
	public static final String XJ_REPLY_FAULT_ORDER_SUBMIT_BZ_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/reply";
	public static final String XJ_SIGN_FAULT_ORDER_BZ_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/sign";

	/* 报障(客通)模块的接口 */
	public static final String XJ_PRIVATE_ORDER_KT_PAGE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/private/page";
	/**
	 * The kt page queries mirror the bz pair above: private and public differ by one segment.
	 */
	public static final String XJ_PUBLIC_ORDER_KT_PAGE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/public/page";
	/**
	 * Only a private detail address exists for kt in this class; there is no public kt detail
	 * constant beside it.
	 */
	public static final String XJ_PRIVATE_WORK_ORDER_DETAIL_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/private/detail";
	public static final String XJ_ACCEPT_ORDER_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/order/accept";
	public static final String XJ_WAIT_ORDER_SUBMIT_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/waitorder/submit";
	public static final String XJ_REPLY_ORDER_SUBMIT_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/replyorder/submit";
	public static final String XJ_WAIT_ORDER_REASON_TYPE_KT_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/waitorder/reason/query";
	/**
	 * These two reason lookups are named second and third and sit under the zy segment, next to
	 * the kt reason-type query just above.
	 */
	public static final String XJ_WAIT_ORDER_REASON_SECOND_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/waitorder/reason/second";
	public static final String XJ_WAIT_ORDER_REASON_THIRD_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/waitorder/reason/third";
	public static final String XJ_RELA_ORDER_KT_PAGE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/rela/page";
	/**
	 * Cancel reason and cancel submit exist once for kt and once for bz; the four addresses differ
	 * only in that module segment and the final reason/query or submit.
	 */
	public static final String XJ_CANCEL_ORDER_REASON_TYPE_KT_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/cancelorder/reason/query";
	public static final String XJ_CANCEL_ORDER_SUBMIT_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/cancelorder/submit";
	/**
	 * The bz cancel pair shares its cancelorder segment with the kt pair, so editing one module's
	 * path leaves the other module untouched.
	 */
	public static final String XJ_CANCEL_ORDER_REASON_TYPE_BZ_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/cancelorder/reason/query";
	public static final String XJ_CANCEL_ORDER_SUBMIT_BZ_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/cancelorder/submit";
	public static final String XJ_APPOINT_ORDER_SUBMIT_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/appointorder/submit";
	/**
	 * The DEALY spelling appears only in these two constant names; the paths use delayorder, so
	 * references must use the name as spelled here.
	 */
	public static final String XJ_DEALY_ORDER_SUBMIT_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/delayorder/submit";
	public static final String XJ_DEALY_ORDER_REASON_TYPE_KT_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/delayorder/reason/query";
	public static final String XJ_WORK_ORDER_KT_PAGE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/page";
	/**
	 * This detail lookup and the page query before it share the kt/workorder segments, differing
	 * only in page versus detail.
	 */
	public static final String XJ_WORK_ORDER_FULL_DETAIL_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/detail";
	// 改约相关接口
	public static final String XJ_WORK_ORDER_CHANGEAPPOINT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/changeappoint/submit";
	public static final String XJ_WORK_ORDER_CHANGEAPPOINT_APPLY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/changeappoint/apply";
	public static final String XJ_WORK_ORDER_CHANGEAPPOINT_REASON_TYPE_KT_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/changeappoint/reason/query";
	public static final String XJ_WORK_ORDER_REASON_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/reason/query";
	// 预约相关接口
	public static final String XJ_WORK_ORDER_APPOINT_REASON_TYPE_KT_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/appoint/reason/query";
	/**
	 * The appoint action sits under workorder/barrier, a segment the dispatch, tosend, solution
	 * and hangupapply actions below also use.
	 */
	public static final String XJ_WORK_ORDER_APPOINT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/appoint";
	/**
	 * The time-sequence lookup is the only appoint address here under workorder without barrier or
	 * kt.
	 */
	public static final String XJ_WORK_ORDER_APPOINT_TIMESEQ_KT_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/timeSeq/query";
	// 调度回单相关接口
	public static final String XJ_WORK_ORDER_DISPATCH_REASON_TYPE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/dispatch/reason/query";
	/**
	 * Dispatch is under workorder/barrier, and its reason lookup just above and the feedback
	 * address just below sit directly under workorder.
	 */
	public static final String XJ_WORK_ORDER_REINFORCE_DISPATCH_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/dispatch";
	public static final String XJ_WORK_ORDER_FEEDBACK_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/feedback";
	// 申请暂停相关接口
	public static final String XJ_WORK_ORDER_TO_SEND_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/tosend";
	public static final String XJ_WORK_ORDER_TO_SEND_REASON_TYPE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/tosend/reason/query";
	// 挂起相关接口
	public static final String XJ_PNET_WORK_ORDER_HANGING_REASON_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/hangup/solution/reason";
	public static final String XJ_WORK_ORDER_HANGING_SOLUTION_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/solution";
	/**
	 * Solution and hangupapply share the workorder/barrier prefix with the appoint, dispatch and
	 * tosend actions above.
	 */
	public static final String XJ_WORK_ORDER_HANG_UP_APPLY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/hangupapply";
	// 客通退单相关接口
	public static final String XJ_PNET_WORK_RETURN_ORDER_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/return";
	public static final String XJ_PNET_WORK_RETURN_ORDER_KT_REASON_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/jiankong/reason/query";

	/* 网络报障(正修)模块的接口 */
	public static final String XJ_PNET_WORK_ORDER_BZ_PAGE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/workorder/pnet/page";
	public static final String XJ_SIGN_PNET_WORK_ORDER_BZ_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/workorder/pnet/sign";
	public static final String XJ_REPLY_PNET_ORDER_SUBMIT_BZ_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/pnet/reply";
	public static final String XJ_APPLY_PAUSE_PNET_BZ_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/pause/pnet/apply";
	/**
	 * The CONTORL query and detail here sit under bz/workorder/barrier; the two with the same
	 * names ending KT below sit under kt instead.
	 */
	public static final String XJ_PNET_WORK_ORDER_CONTORL_QUERY_BZ_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/workorder/barrier/query";
	public static final String XJ_REPORT_PNET_WORK_ORDER_BZ_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/workorder/pnet/report";
	public static final String XJ_PNET_WORK_ORDER_CONTORL_DETAIL_BZ_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/workorder/barrier/detail";
	/**
	 * Despite the BZ in its name, this path has no bz segment and sits under workorder/barrier
	 * like the hang-up apply address above.
	 */
	public static final String XJ_PNET_WORK_ORDER_HANG_UP_BZ_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workorder/barrier/hangup";

	/* 报障详单 */
	public static final String XJ_PNET_WORK_ORDER_CONTORL_QUERY_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/barrier/query";
	public static final String XJ_PNET_WORK_ORDER_CONTORL_DETAIL_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/barrier/detail";
	/**
	 * These bz workorder page and detail addresses parallel the kt workorder page and detail pair
	 * further up.
	 */
	public static final String XJ_WORK_ORDER_BZ_PAGE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/workorder/page";
	public static final String XJ_WORK_ORDER_DETAIL_BZ_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/workorder/detail";
	/* 轨迹查询 */
	public static final String WORK_ORDER_TRACK = "http://203.0.113.10:7003/MOBILE/api/client/xj/kt/workorder/track/query";
	public static final String WORK_ORDER_DETAIL_HB = "http://203.0.113.10:7003/MOBILE/api/client/workorder/detail/query";
	/* 客通报表 */
	public static final String GC_ORDER_PAGE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/gc/private/page";
	public static final String GC_ORDER_OPER_API = "http://203.0.113.10:7003/MOBILE/api/client/gc/order/oper";

	/* 省心客户相关接口 */
	public static final String XJ_STAFF_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/staff/query";
	public static final String XJ_STAFF_QUERY_AUTH_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/staff/auth/query";
	public static final String XJ_ORG_QUERY_AUTH_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/org/auth/query";
	public static final String XJ_ORG_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/org/query";
	/**
	 * The job lookup has no auth counterpart in this class.
	 */
	public static final String XJ_JOB_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/job/query";
	/**
	 * From here the zy addresses mix queries, validations and fill-backs; the last segment, query,
	 * validate, fillback, syn or submit, tells which.
	 */
	public static final String XJ_ZY_WORK_ORDER_ACCEPT_QUERY_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/workorder/query";
	public static final String XJ_ZY_WORK_ORDER_VALIDATE_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/workorder/validate";
	public static final String XJ_ZY_WORK_ORDER_FEEDBACK_QUERY_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/feedback/query";
	public static final String XJ_ZY_MATERIAL_FILLBACK_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/material/fillback";
	/**
	 * Device validation has a query address and a submit address that share device/valid.
	 */
	public static final String XJ_ZY_VALID_DEVICE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/device/valid/query";
	public static final String XJ_ZY_VALID_DEVICE_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/device/valid/submit";
	public static final String XJ_ZY_WORK_ORDER_SYN_QUERY_KT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/workorder/syn";
	/**
	 * The workplan addresses cover a detail query, a list query and confirm, finish and feedback
	 * submissions, all under xj/workplan.
	 */
	public static final String XJ_WORK_ORDER_DETAIL_QUERY_WORKPLAN_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workplan/workorder/detail/query";
	public static final String XJ_ZY_GET_DEVICE_CODE_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/device/getcode";
	public static final String XJ_WORK_ORDER_SYN_QUERY_WORKPLAN_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workplan/workorder/query";
	public static final String XJ_WORK_ORDER_CONFIRM_WORKPLAN_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workplan/confirm/submit";
	public static final String XJ_WORK_ORDER_FINISH_WORKPLAN_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workplan/finish/submit";
	public static final String XJ_WORK_ORDER_FEEDBACK_WORKPLAN_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/workplan/feedback/submit";
	public static final String XJ_ZY_GET_MATERIAL_CODE_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/material/query";
	public static final String XJ_ZY_WORK_ORDER_PORT_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/port/query";
	/**
	 * Three of these page queries end in page/query under zy, while the port modify lookup ends in
	 * modify/query.
	 */
	public static final String XJ_ZY_WORK_ORDER_SWITCHER_PAGE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/switcher/page/query";
	public static final String XJ_ZY_WORK_ORDER_PORT_PAGE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/port/page/query";
	public static final String XJ_ZY_WORK_ORDER_PORT_MODIFY_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/port/modify/query";
	public static final String XJ_ZY_WORK_ORDER_DIRECTION_PAGE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/direction/page/query";
	/**
	 * The flow query sits directly under zy with no work-order segment.
	 */
	public static final String XJ_ZY_WORK_QRY_FLOW_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/flow/query";
	// 装维完工
	public static final String XJ_ZY_FINISH_ORDER_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/order/finish";
	public static final String XJ_WORK_ORDER_ZY_FINISH_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/workorder/finish";
	// 调机流程接口
	public static final String XJ_ZY_WORK_PORT_REDO_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/port/redo/submit";
	/**
	 * The UNWRAP name maps to a path under onu/restart, so the string, not the name, decides the
	 * server route.
	 */
	public static final String XJ_ZY_WORK_UNWRAP_ACCOUNT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/onu/restart/submit";
	public static final String XJ_ZY_WORK_DELETE_ACCOUNT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/account/delete/submit";
	public static final String XJ_ZY_WORK_BIND_ACCOUNT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/account/bindAccount/submit";
	public static final String XJ_ZY_WORK_RESET_ACCOUNT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/account/reset/submit";
	public static final String XJ_ZY_WORK_CHANGE_PORT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/port/change/submit";
	public static final String XJ_ZY_WORK_CHANGE_IP_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/change/ipproperty/submit";
	public static final String XJ_ZY_WORK_ITV_RECOVERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itv/itvRecovery/submit";
	// 省心资源提交相关接口
	public static final String XJ_ZY_WORK_RES_COMPARE_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/resCompare/submit";
	public static final String XJ_ZY_WORK_CONFIG_RESET_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/config/reset/submit";
	public static final String XJ_ZY_WORK_ADSL_RESET_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/adslReset/submit";
	public static final String XJ_ZY_WORK_CONFIG_REBOOT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/config/reboot/submit";
	public static final String XJ_ZY_WORK_ADSL_PORT_SYNCH_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/adslPortSynch/submit";
	/**
	 * Both password reset addresses here, for itv and for mac, are under zy/itms and end in
	 * submit.
	 */
	public static final String XJ_ZY_WORK_RESET_ITV_PD_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/resetItvPassword/submit";
	public static final String XJ_ZY_WORK_BROADBAND_UNWRAP_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/broadbandUnwrap/submit";
	public static final String XJ_ZY_WORK_LOID_COPY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/loidCopy/submit";
	public static final String XJ_ZY_WORK_CHANGE_MAC_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/changeMac/submit";
	public static final String XJ_ZY_WORK_ADD_MAC_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/addMac/submit";
	public static final String XJ_ZY_WORK_REBOOT_MAC_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/rebootMac/submit";
	public static final String XJ_ZY_WORK_RESET_MAC_PD_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/resetMacPassword/submit";
	/**
	 * The phone move and itv unbind actions share zy/itms with the mac actions above.
	 */
	public static final String XJ_ZY_WORK_MOVE_PHONE_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/moveTelephone/submit";
	public static final String XJ_ZY_WORK_ITV_UNBIND_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/unbind/submit";
	public static final String XJ_ZY_WORK_PERFORMANCE_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/performance/submit";
	//业务质检提交
	public static final String LOID_WRITE_IN_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/itms/loidWriteIn/submit";
	public static final String BUSI_QUALITY_VERIFY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/qualityVerify/operations";
	// pon端口
	public static final String XJ_ZY_WORK_PON_REGISTER_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/ponPort/register";
	public static final String XJ_ZY_WORK_PON_CANCLE_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/zy/ponPort/cancle";
	// 客通组织详单
	public static final String GS_ORDER_KT_PAGE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/gs/kt/todo/page";
	public static final String GS_OPER_API = "http://203.0.113.10:7003/MOBILE/api/client/gs/yidong/ktworkorder/opertion";
	// web自建单
	public static final String GS_SELF_BUILT_ORDER_API = "http://203.0.113.10:7003/MOBILE/api/client/gs/self/built/order";
	/*先锋联调业务查询接口*/
	public static final String RES_SN_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/res/query/SNQuery";
	public static final String RES_RELNUM_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/res/query/relationNumber";
	public static final String RES_LINK_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/res/query/link";
	public static final String RES_LIGHTPATH_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/res/query/lightpath";
	public static final String RES_LIGHT_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/res/query/light";
	public static final String RES_SPLITLIGHT_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/res/query/splitLight";
	public static final String RES_USER_MESSAGE_QUERY_API= "http://203.0.113.10:7003/MOBILE/api/client/res/query/userMessage";
	public static final String RES_EPON_MESSAGE_QUERY_API= "http://203.0.113.10:7003/MOBILE/api/client/res/query/eponMessage";
	public static final String RES_LINE_QUERY_DETAIL_API="http://203.0.113.10:7003/MOBILE/api/client/res/query/lineDetail";
	public static final String CLIENT_RES_QUERY_BROADBANDMESS="http://203.0.113.10:7003/MOBILE/api/client/res/query/broadbandMess";
	public static final String CLIENT_QUERY_BROADBANDMESS="http://203.0.113.10:7003/MOBILE/api/client/networkmain/list";
	//待办详情随行办理提交 与 待办随行办理是否已提交
	public static final String SX_OA_TODO_CHOOSESTAFF_API = "http://203.0.113.10:7003/MOBILE/api/client/sx/todo/detail/choosestaff";
	public static final String SX_TO_DO_LIST_PAGE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/sx/todo/list";
	public static final String SX_TO_DO_LIST_IS_HANDLE_API  = "http://203.0.113.10:7003/MOBILE/api/client/sx/todo/list/ishandle";
	public static final String XJ_DYNAMIC_FORM_API = "http://203.0.113.10:7003/MOBILE/api/client/sx/mobile/dynamic/form";

	/**
	 * The assist address uses the operations suffix; the sign-in address below has no sx or module
	 * segment.
	 */
	public static final String ASSIST_API = "http://203.0.113.10:7003/MOBILE/api/client/sx/assist/operations";
	public static final String WORKORDER_SIGNIN_API = "http://203.0.113.10:7003/MOBILE/api/client/workorder/signin";
	//故障诊断提交
	public static final String FAULT_DIAGNOSE_API = "http://203.0.113.10:7003/MOBILE/api/client/faultDiagnose/operations";
	/* 天翼终端提交 */
	public static final String TEC_SUPPORT_SUBMIT_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/tecSupport/submit";
	/**
	 * Both fault addresses here sit under xj/bz/faultorder, like the report entrances near the top
	 * of the class.
	 */
	public static final String FAULT_IN_TIME_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/faultInTimerate";
	public static final String MY_2014_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/bz/faultorder/my2014";

	/* 营销联调 */
	/*添加省心节点*/
	public static final String XJ_ORG_TREE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/tree/org/query";
	// 查询权限下省心节点
	public static final String XJ_ORG_AUTH_TREE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/tree/auth_org/query";
	// 故障原因树
	public static final String XJ_FAULT_REASON_TREE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/tree/fault/reason/query";
	/**
	 * The large fault reason tree parallels the fault reason tree above; the two differ only in
	 * the largefault segment.
	 */
	public static final String XJ_LARGE_FAULT_REASON_TREE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/tree/largefault/reason/query";

	// 查询权限下节点
	public static final String XJ_ORG_JOB_STAFF_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/xj/orgJobStaff/query";

	// 开通申请
	public static final String ACCURATE_SUBSCRIBE_INIT_API = "http://203.0.113.10:7003/MOBILE/api/client/accurateSub/init";
	// 开通申请工单提交
	public static final String ACCURATE_SUBSCRIBE_SUBMIT_API = "http://203.0.113.10:7003/MOBILE/api/client/accurateSub/submit";
	// 开通申请---自选派单
	public static final String CHOOSE_ASSISTANTPERSON_SUBMIT_API = "http://203.0.113.10:7003/MOBILE/api/client/chooseassistantperson/query";
	/**
	 * This submit address has its own top-level segment, separate from the chooseassistantperson
	 * path above, whose last segment is query.
	 */
	public static final String SUBMIT_ASSISTANTPERSON_SUBMIT_API = "http://203.0.113.10:7003/MOBILE/api/client/submitassistantperson/submit";
	/* 胖客户端扫二维码资源查询接口 */
	public static final String RES_LIGHT_QUERY_FOR_WORKORDER_API = "http://203.0.113.10:7003/MOBILE/api/client/res/query/workOrderHBDetail/light";
	/**
	 * These five resource lookups share res/query/workOrderHBDetail and differ only in the final
	 * segment.
	 */
	public static final String RES_LINK_QUERY_FOR_WORKORDER_API  = "http://203.0.113.10:7003/MOBILE/api/client/res/query/workOrderHBDetail/link";
	public static final String RES_SN_QUERY_FOR_WORKORDER_API    = "http://203.0.113.10:7003/MOBILE/api/client/res/query/workOrderHBDetail/SNQuery";
	public static final String RES_RELNUM_QUERY_FOR_WORKORDER_API= "http://203.0.113.10:7003/MOBILE/api/client/res/query/workOrderHBDetail/relNum";
	public static final String RES_SPLITLIGHT_QUERY_FOR_WORKORDER_API = "http://203.0.113.10:7003/MOBILE/api/client/res/query/workOrderHBDetail/splitLight";
	// 营销终端接口
	public static final String RES_DEVICE_QUERY_API  = "http://203.0.113.10:7003/MOBILE/api/client/res/change/query/device";
	/**
	 * Device and device-port lookups here use res/change/query, unlike the res/query lookups
	 * above.
	 */
	public static final String RES_DEVICE_PORT_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/res/change/query/devicePort";
	//宽带装机联调接口
	public static final String RES_LIGHTPATHRESULT_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/res/query/lightpathresult";
	//改业务联调接口
	public static final String RES_ONLINE_CHANGEADDR_QUERY_API="http://203.0.113.10:7003/MOBILE/api/client/res/query/onLineChangeAddrQuery";
	/**
	 * The online address change query and submit are both under res/query, differing only in the
	 * Query or Submit ending.
	 */
	public static final String RES_ONLINE_CHANGEADDR_SUBMIT_API="http://203.0.113.10:7003/MOBILE/api/client/res/query/onLineChangeAddrSubmit";
	//在线改址联调接口
	public static final String RES_FIBER_CHANGE_ONLINE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/res/change/query/fiberChangeOnlineRoute";
	/**
	 * The fiber-route and access-type changes each have a query under res/change/query and a
	 * submit under res/change/submit.
	 */
	public static final String RES_FIBER_CHANGE_ONLINE_SUBMIT_API = "http://203.0.113.10:7003/MOBILE/api/client/res/change/submit/fiberChangeOnlineRoute";
	public static final String RES_ACCESS_TYPE_CHANGE_ONLINE_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/res/change/query/accessTypeChange";
	public static final String RES_ACCESS_TYPE_CHANGE_ONLINE_SUBMIT_API = "http://203.0.113.10:7003/MOBILE/api/client/res/change/submit/accessTypeChange";
	//资源联调--FTTB代调端口
	public static final String RES_FTTB_CHANGE_PORT_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/res/change/query/fttbChangePort";
	/**
	 * The three FTTB query paths share fttbChangePort and add an Onu or OnuPort suffix after an
	 * underscore.
	 */
	public static final String RES_FTTB_CHANGE_PORT_SUBMIT_API = "http://203.0.113.10:7003/MOBILE/api/client/res/change/submit/fttbChangePort";
	public static final String RES_FTTB_CHANGE_PORT_ONU_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/res/change/query/fttbChangePort_Onu";
	public static final String RES_FTTB_CHANGE_PORT_ONUPORT_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/res/change/query/fttbChangePort_OnuPort";
	//铜转光 代调联调接口
	public static final String RES_COPPER_CHANGE_LINE_OR_PORT_QUERY_API = "http://203.0.113.10:7003/MOBILE/api/client/res/change/query/copperChangeLineOrPort";
	/**
	 * The copper change query and submit follow the query/submit split, and the four line lookups
	 * after them sit under res/query/line.
	 */
	public static final String RES_COPPER_CHANGE_LINE_OR_PORT_SUBMIT_API = "http://203.0.113.10:7003/MOBILE/api/client/res/change/submit/copperChangeLineOrPort";
	public static final String RES_LINE_QUERY_RELNUM_API = "http://203.0.113.10:7003/MOBILE/api/client/res/query/line/relNum";
	public static final String RES_LINE_QUERY_LINKDEVICE_API = "http://203.0.113.10:7003/MOBILE/api/client/res/query/line/linkDevice";
	public static final String RES_LINE_QUERY_LIGHTPOINT_API = "http://203.0.113.10:7003/MOBILE/api/client/res/query/line/lightPoint";
	public static final String RES_LINE_QUERY_TERMINAL_API = "http://203.0.113.10:7003/MOBILE/api/client/res/query/line/terminal";

	// 工单分页查询地址，参数不参与地址拼接
	public static final String WORK_ORDER_PAGE_QUERY_API(String startTime, String endTime, int pageIndex, int pageSize) {
		// The four arguments never reach the builder, so the result matches the no-argument
		// overload below whatever is passed: both (null, null, 0, 0) and ("a", "b", 3, 20) give
		// the workorder page address.
		StringBuilder sb = new StringBuilder("http://203.0.113.10:7003/MOBILE/api/client/workorder/page");
		// toString copies the builder into a new String on each call, so two results are equal by
		// equals but are different objects; compare them with equals, not ==.
		return sb.toString();
	}

	/**
	 * Declared static final, so no subclass can declare a static method with this signature to
	 * hide it, and a call through any subclass name runs this one.
	 */
	public static final String WORK_ORDER_PAGE_QUERY_API() {
		// A method result is not a compile-time constant, so callers see an edited address without
		// being recompiled, but the value cannot serve as a switch case label or annotation value.
		StringBuilder sb = new StringBuilder("http://203.0.113.10:7003/MOBILE/api/client/workorder/page");
		return sb.toString();
	}

	/**
	 * Accept, depart and cancel depart, like page, sit directly under the workorder segment with
	 * no xj or module segment.
	 */
	public static final String WORK_ORDER_ACCEPT_API() {
		StringBuilder sb = new StringBuilder("http://203.0.113.10:7003/MOBILE/api/client/workorder/accept");
		return sb.toString();
	}

	public static final String WORK_ORDER_DEPART_API() {
		StringBuilder sb = new StringBuilder("http://203.0.113.10:7003/MOBILE/api/client/workorder/depart");
		return sb.toString();
	}

	/**
	 * This path extends the depart path above by one cancel segment, so changing the depart
	 * segment means editing both methods.
	 */
	public static final String WORK_ORDER_CANCEL_DEPART_API() {
		StringBuilder sb = new StringBuilder("http://203.0.113.10:7003/MOBILE/api/client/workorder/depart/cancel");
		return sb.toString();
	}

	/**
	 * This address ends in workorder/detail, unlike the WORK_ORDER_DETAIL_HB constant, which ends
	 * in detail/query.
	 */
	public static final String WORK_ORDER_DETAIL_API() {
		StringBuilder sb = new StringBuilder("http://203.0.113.10:7003/MOBILE/api/client/workorder/detail");
		return sb.toString();
	}

	/**
	 * Like each method here, it returns a fresh String with the same text on every call and never
	 * returns null.
	 */
	public static final String WORK_ORDER_PERSONAL_PLAN_API() {
		StringBuilder sb = new StringBuilder("http://203.0.113.10:7003/MOBILE/api/client/workorder/personalplan");
		return sb.toString();
	}
}
