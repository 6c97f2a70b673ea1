package com.welvitor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.workform.revision.assist.AssistantActivity;
import com.welvitor.app.ui.workform.revision.assist.TerminalVersionDetailActivity;
import com.welvitor.app.ui.workform.revision.assist.WorkOrderTrackActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.BusiQualityVerifyActivity;
import com.welvitor.app.ui.workform.revision.reportform.ReportDetailActivity;
import com.welvitor.app.ui.workform.revision.taskunit.TaskWorkformQueryActivity;
import com.welvitor.app.ui.workform.revision.taskunit.WorkOrderDetailTaskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import welvitor.stub.BusiServer;
import welvitor.stub.Host;

/** The assist area's jobs: assistant searches, quality verification, reports, task orders. */
@RunWith(RobolectricTestRunner.class)
public class AssistJobsTest {

	private static final String PKG = "com.welvitor.app.ui.workform.revision.";

	private BusiServer server;

	private AppDriver driver;

	private Host host;

	/** A fresh server per test: the jobs write (task steps, LOID, bindings) and each test starts from the seed. */
	@Before
	public void startServerAndLogIn() {
		server = BusiServer.start(0);
		System.setProperty("welvitor.proxy", "127.0.0.1:" + server.port());
		driver = new AppDriver();
		host = driver.host;
		Activity front = driver.login("zhangsan", "123456");
		for (int i = 0; i < 3 && !(front instanceof MainActivity); i++) {
			front = host.settle(); // a slow first start may still be on its way to the main screen
		}
		assertTrue(front instanceof MainActivity);
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("welvitor.proxy");
	}

	private Activity open(String cls) {
		Activity a = driver.openMenu(PKG + cls);
		assertEquals(PKG + cls, a.getClass().getName());
		return a;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void select(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Activity tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return host.settle();
	}

	@Test
	public void userQueryClearsBindingThenShowsAccount() {
		Activity a = open("assist.AssistantActivity");
		select(a, R.id.input_type, 1); // 宽带账号 / 清除绑定
		type(a, R.id.value_et, "027-86001234");
		tap(a, R.id.confirm);
		assertEquals("账号 027-86001234 清除绑定成功", text(a, R.id.result_tv));
		select(a, R.id.input_type, 0); // 账号信息
		tap(a, R.id.confirm);
		assertTrue(text(a, R.id.result_tv).contains("\n绑定: 未绑定\n"));
	}

	@Test
	public void broadbandSearchShowsAccountInfo() {
		Activity a = open("assist.BroadbandSearchActivity");
		type(a, R.id.value_et, "027-86005678");
		tap(a, R.id.confirm);
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_result_pn).getVisibility());
		assertTrue(text(a, R.id.broadband_info_tv).contains("欠费停机"));
	}

	@Test
	public void ipv6CheckShowsChosenCheck() {
		Activity a = open("assist.IPv6CheckQryActivity");
		type(a, R.id.value_et, "240e:10:20::1");
		select(a, R.id.check_type, 12); // CPU利用率
		tap(a, R.id.confirm);
		assertEquals("HS-BRAS-01\nCPU利用率: 23%", text(a, R.id.ip_info_tv));
	}

	@Test
	public void loidWriteInThenSuperPasswordFindsModemByNewLoid() {
		Activity a = open("assist.LoidWriteInActivity");
		select(a, R.id.device_type, 1); // 华为
		type(a, R.id.ip_addr, "192.168.1.2");
		type(a, R.id.wifi_vl, "ChinaNet-8821");
		type(a, R.id.password_vl, "wifi8821");
		type(a, R.id.loid_in_vl, "HB0270009999");
		tap(a, R.id.loidConfirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		assertTrue(a.isFinishing());
		assertEquals(BaseConstants.ActivityCallbackOpt.REFRESH.intValue(), shadowOf(a).getResultCode());
		host.settle();

		Activity pwd = open("assist.ModemSuperPwdSearchActivity");
		select(pwd, R.id.input_type, 4); // LOID
		host.settle();
		type(pwd, R.id.value_et, "HB0270009999");
		tap(pwd, R.id.confirm);
		assertEquals("HB0270009999", text(pwd, R.id.loid_tv));
		assertEquals("telecomadmin3307", text(pwd, R.id.password_tv));
	}

	@Test
	public void modemSnSearchShowsAttributionAndStatus() {
		Activity a = open("assist.ModemSNSearchActivity");
		type(a, R.id.sn_et, "ZTEG1A2B3C4D");
		tap(a, R.id.confirm);
		assertEquals("武汉 洪山区 珞瑜路", text(a, R.id.attribution_tv));
		assertEquals("在用", text(a, R.id.status_tv));
	}

	@Test
	public void modemSuperPasswordByBearingNumber() {
		Activity a = open("assist.ModemSuperPwdSearchActivity");
		type(a, R.id.value_et, "027-86001234"); // 承载号
		tap(a, R.id.confirm);
		assertEquals("HB0270001234", text(a, R.id.loid_tv));
		assertEquals("telecomadmin8821", text(a, R.id.password_tv));
	}

	@Test
	public void setTopBoxMacSearchShowsAttribution() {
		Activity a = open("assist.SetTopBoxMacSearchActivity");
		type(a, R.id.mac_et, "00-1a-2b-aa-bb-02");
		tap(a, R.id.confirm);
		assertEquals("武汉 仓库", text(a, R.id.attribution_tv));
		assertEquals("库存", text(a, R.id.status_tv));
	}

	@Test
	public void terminalOnlineByPhoneShowsSevenFields() {
		Activity a = open("assist.TerminalSearchActivity");
		select(a, R.id.input_type, 1); // 用户电话
		host.settle();
		type(a, R.id.value_et, "13907100001");
		tap(a, R.id.confirm);
		assertEquals("正常", text(a, R.id.account_state_tv));
		assertEquals("100M_LIMIT", text(a, R.id.limit_template_tv));
		assertEquals("在线", text(a, R.id.online_state_tv));
		assertEquals("3天4小时12分", text(a, R.id.online_time_tv));
		assertEquals("无", text(a, R.id.outline_reason_tv));
	}

	@Test
	public void userErrorInfoShowsOfflineReason() {
		Activity a = open("assist.UserErrorInfoSearchActivity");
		type(a, R.id.value_et, "027-86005678");
		tap(a, R.id.confirm);
		assertEquals("离线", text(a, R.id.online_state_tv));
		assertEquals("欠费停机", text(a, R.id.outline_reason_tv));
		assertEquals("未绑定", text(a, R.id.bind_state_tv));
	}

	@Test
	public void terminalVersionOpensDetail() {
		Activity a = open("assist.TerminalVersionSearchActivity");
		type(a, R.id.value_et, "027-86001234");
		Activity detail = tap(a, R.id.confirm);
		assertTrue(detail instanceof TerminalVersionDetailActivity);
		assertEquals("终端当前版本 V2.1.0，最新版本 V2.3.0", text(detail, R.id.return_tips_tv));
		assertEquals("HB0270001234", text(detail, R.id.loid_tv));
		assertEquals("是", text(detail, R.id.is_updated_tv));
		tap(detail, R.id.terminal_confirm_btn); // 升级: the screen refuses it as written
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.function_is_not_available),
				alertMessage());
	}

	/** The action of that name on the order's detail, from my customer-service order list. */
	private Activity orderAction(String workOrderId, String action) {
		return driver.detailAction(driver.orderDetail(driver.openMenu(PKG + "kt.WorkOrderQueryKtActivity"), workOrderId), action);
	}

	@Test
	public void orderTrackFromTheOrderDetail() {
		Activity a = orderAction("7001", "工单轨迹");
		assertTrue(a instanceof WorkOrderTrackActivity);
		ListView steps = (ListView) a.findViewById(R.id.listview1);
		assertEquals(3, steps.getAdapter().getCount());
		View accepted = steps.getAdapter().getView(1, null, steps);
		assertEquals("接单", ((TextView) accepted.findViewById(R.id.track_child_name_tv)).getText().toString());
		assertEquals("2024-05-01 09:05:00", ((TextView) accepted.findViewById(R.id.track_time_tv)).getText().toString());
	}

	@Test
	public void busiQualityVerifyFromTheOrderDetail() {
		Activity a = orderAction("7001", "业务质量验证");
		assertTrue(a instanceof BusiQualityVerifyActivity);
		assertEquals("宽带账号认证正常\n上网速率 98.1Mbps 达标", text(a, R.id.result_tv));
		assertEquals("速率参考值 ≥ 90Mbps", text(a, R.id.reference_vl));
	}

	@Test
	public void reportEntranceRowOpensDetailWithChart() {
		Activity a = open("reportform.ReportEntranceActivity");
		ListView list = (ListView) a.findViewById(R.id.object_list_view);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("障碍及时修复率", ((TextView) row.findViewById(R.id.rateName)).getText().toString());
		assertEquals("2.44%", ((TextView) row.findViewById(R.id.chainRate)).getText().toString());
		row.findViewById(R.id.linearLayout11).performClick();
		Activity detail = host.settle();
		assertTrue(detail instanceof ReportDetailActivity);
		assertEquals("障碍及时修复率", text(detail, R.id.report_name));
		assertEquals(3, ((ListView) detail.findViewById(R.id.object_list_view)).getAdapter().getCount());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		String js = shadowOf((android.webkit.WebView) detail.findViewById(R.id.reportwebview)).getLastLoadedUrl();
		assertTrue(js, js.startsWith("javascript:refershView(\"障碍及时修复率\",'百分比(%)',[ \"洪山\", \"武昌\", \"江岸\"],"));
	}

	// ------------------------------------------------------------------ 任务单

	private ListView taskList(Activity a) {
		return (ListView) a.findViewById(R.id.listViewWorkOrder);
	}

	/** The list position (header included) of the order with the given code. */
	private int taskPosition(Activity a, String orderCode) {
		ListView list = taskList(a);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof java.util.Map && orderCode.equals(((java.util.Map<?, ?>) item).get("OrderCode"))) {
				return i;
			}
		}
		throw new AssertionError("no order " + orderCode);
	}

	/** The order's row as the list draws it (rows below the screen's end are drawn on demand). */
	private View taskRow(Activity a, String orderCode) {
		ListView list = taskList(a);
		return list.getAdapter().getView(taskPosition(a, orderCode), null, list);
	}

	/** Taps the row's arrow, then the action the side menu offers for the order's step. */
	private Activity taskAction(Activity a, String orderCode, int action) {
		View touch = taskRow(a, orderCode).findViewWithTag("1");
		touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		touch.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		host.settle();
		View item = a.findViewById(action);
		assertEquals(View.VISIBLE, item.getVisibility());
		return tap(a, action);
	}

	private void confirmAndAcknowledge(Activity step) {
		tap(step, R.id.confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick(); // 确定要…吗?
		host.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick(); // 操作成功
		assertTrue(step.isFinishing());
	}

	/** Hands the step's result back to the list, as the system does when the step finishes. */
	private void returnTo(Activity list, Activity step) {
		shadowOf(list).receiveResult(step.getIntent(), shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
		host.settle();
	}

	private String tacheOf(Activity a, String orderCode) {
		return ((TextView) taskRow(a, orderCode).findViewById(R.id.tache_tv)).getText().toString();
	}


	@Test
	public void taskListShowsJobsOrders() {
		Activity a = open("taskunit.TaskWorkformQueryActivity");
		assertEquals(4 + 2, taskList(a).getAdapter().getCount()); // header and footer
		assertEquals("当前(4/4) 更多", text(a, R.id.tv_msg));
		assertEquals("审核", tacheOf(a, "RW20141118002"));
	}

	@Test
	public void taskDetailShowsOrderText() {
		Activity a = open("taskunit.TaskWorkformQueryActivity");
		taskRow(a, "RW20141120003").findViewById(R.id.btnWorkOrderDetail).performClick();
		Activity detail = host.settle();
		assertTrue(detail instanceof WorkOrderDetailTaskActivity);
		String detailText = text(detail, R.id.detail_xml_tv);
		assertTrue(detailText, detailText.contains("工单标题: 武昌小区楼道箱巡检\n"));
		assertTrue(detailText, detailText.contains("\n当前环节: 调度\n"));
	}

	@Test
	public void taskSignWithMakerMovesOrderToDispatch() {
		Activity a = open("taskunit.TaskWorkformQueryActivity");
		Activity sign = taskAction(a, "RW20141121001", R.id.linearLayoutAccept);
		Activity tree = tap(sign, R.id.btn_maker);
		pickStaff(tree, "赵六"); // a staff the org tree offers who has no login of their own
		shadowOf(sign).receiveResult(tree.getIntent(), shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
		assertEquals("赵六", text(sign, R.id.maker_et));
		type(sign, R.id.remark_et, "已签收，本人制作");
		confirmAndAcknowledge(sign);
		returnTo(a, sign);
		assertEquals("调度", tacheOf(a, "RW20141121001"));
	}

	/** In the staff tree, taps the named staff, opening the tree's rows one by one until it shows. */
	private void pickStaff(Activity tree, String name) {
		ListView list = (ListView) tree.findViewById(R.id.tree_ListView01);
		for (int opened = 0; opened <= 8; opened++) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				TextView label = findText(list.getAdapter().getView(i, null, list), name);
				if (label != null) {
					label.performClick();
					host.settle();
					assertTrue(tree.isFinishing());
					return;
				}
			}
			if (opened < list.getAdapter().getCount()) {
				list.getAdapter().getView(opened, null, list).findViewById(R.id.icon).performClick();
				host.settle();
			}
		}
		throw new AssertionError("no staff " + name + " in the tree");
	}

	private static TextView findText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = findText(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void taskDispatchPassMovesOrderToAudit() {
		Activity a = open("taskunit.TaskWorkformQueryActivity");
		Activity dispatch = taskAction(a, "RW20141120003", R.id.linearLayoutDispatch);
		((android.widget.RadioButton) dispatch.findViewById(R.id.is_pass_yes)).setChecked(true);
		type(dispatch, R.id.remark_et, "巡检完成，通过");
		confirmAndAcknowledge(dispatch);
		returnTo(a, dispatch);
		assertEquals("审核", tacheOf(a, "RW20141120003"));
	}

	@Test
	public void taskAuditPassMovesOrderToArchive() {
		Activity a = open("taskunit.TaskWorkformQueryActivity");
		Activity audit = taskAction(a, "RW20141118002", R.id.linearLayoutAudit);
		assertEquals("张三", text(audit, R.id.builder_et));
		type(audit, R.id.remark_et, "更换完成，审核通过");
		confirmAndAcknowledge(audit);
		returnTo(a, audit);
		assertEquals("归档", tacheOf(a, "RW20141118002"));
	}

	@Test
	public void taskArchiveRemovesOrderFromList() {
		Activity a = open("taskunit.TaskWorkformQueryActivity");
		Activity reply = taskAction(a, "RW20141115001", R.id.linearLayoutReplyOrder);
		type(reply, R.id.remark_et, "扩容完成，归档");
		confirmAndAcknowledge(reply);
		returnTo(a, reply);
		assertEquals("当前(3/3) 更多", text(a, R.id.tv_msg));
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void blankSearchValueIsRefused() {
		Activity a = open("assist.ModemSNSearchActivity");
		tap(a, R.id.confirm);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_value_null), alertMessage());
	}

	@Test
	public void unknownSerialLeavesResultHidden() {
		Activity a = open("assist.ModemSNSearchActivity");
		type(a, R.id.sn_et, "NOSUCHSN");
		tap(a, R.id.confirm);
		assertEquals(View.GONE, a.findViewById(R.id.search_result_pn).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog closed
	}

	private static String alertMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void taskSignWithoutMakerIsRefused() {
		Activity a = open("taskunit.TaskWorkformQueryActivity");
		Activity sign = taskAction(a, "RW20141121001", R.id.linearLayoutAccept);
		type(sign, R.id.remark_et, "签收");
		tap(sign, R.id.confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		assertEquals("请选择制作人人员!", alertMessage());
		assertFalse(sign.isFinishing());
	}

	@Test
	public void taskDispatchToSignerNeedsSigner() {
		Activity a = open("taskunit.TaskWorkformQueryActivity");
		Activity dispatch = taskAction(a, "RW20141120003", R.id.linearLayoutDispatch);
		type(dispatch, R.id.remark_et, "派单");
		tap(dispatch, R.id.confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		assertEquals("请选择签收人!", alertMessage());
	}

	@Test
	public void taskAuditNeedsOpinion() {
		Activity a = open("taskunit.TaskWorkformQueryActivity");
		Activity audit = taskAction(a, "RW20141118002", R.id.linearLayoutAudit);
		tap(audit, R.id.confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		assertEquals("审核意见不能为空", alertMessage());
	}
}
