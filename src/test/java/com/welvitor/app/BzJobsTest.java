package com.welvitor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.workform.revision.bz.AcceptOrderFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.BarrierOrderControlActivity;
import com.welvitor.app.ui.workform.revision.bz.CancelOrderBzActivity;
import com.welvitor.app.ui.workform.revision.bz.PnetReplyOrderBzActivity;
import com.welvitor.app.ui.workform.revision.bz.PublicWorkOrderQueryBzActivity;
import com.welvitor.app.ui.workform.revision.bz.ReplyOrderFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.WorkOrderQueryFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.YearEndSummaryActivity;
import com.welvitor.app.ui.workform.revision.kt.AppointOrderKtActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.AppointActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ChangeAppointApplyActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ChangeAppointOrderActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.DispatchActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.FaultDiagnoseActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.HangupActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ToSendActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import welvitor.stub.BusiServer;
import welvitor.stub.Host;

/** Fault-order (bz) jobs, each from login and the menu that opens it. */
@RunWith(RobolectricTestRunner.class)
public class BzJobsTest {

	private static final String MY_ORDERS = "com.welvitor.app.ui.workform.revision.bz.WorkOrderQueryFaultBzActivity";

	private static final String MONITOR = "com.welvitor.app.ui.workform.revision.bz.BarrierOrderControlActivity";

	/** My customer-service order list, where the network-fault order 7007 is. */
	private static final String KT_LIST = "com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity";

	private BusiServer server;

	private AppDriver driver;

	private Host host;

	@Before
	public void start() {
		server = BusiServer.start(0);
		System.setProperty("welvitor.proxy", "127.0.0.1:" + server.port());
		driver = new AppDriver();
		host = driver.host;
		driver.login("zhangsan", "123456");
		host.settle();
	}

	@After
	public void stop() {
		server.stop();
		System.clearProperty("welvitor.proxy");
	}

	// ------------------------------------------------------------------ helpers

	private ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listViewWorkOrder);
	}

	private String footer(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_msg)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private Map<String, String> row(Activity a, int i) {
		ListView lv = list(a);
		return (Map<String, String>) lv.getAdapter().getItem(i + lv.getHeaderViewsCount());
	}

	/** Taps the row's side arrow, which selects the row and opens the side menu. */
	private void selectRow(Activity a, int i) {
		ListView lv = list(a);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		View touch = lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()).findViewById(R.id.touch);
		long t = SystemClock.uptimeMillis();
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		host.settle();
	}

	/** Clicks the positive button of the dialog in front (CustomDialog / BzCustomDialog). */
	private void confirmDialog() {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Dialog d = shown.get(i);
			if (d.isShowing() && d.findViewById(R.id.custom_dialog_positive) != null) {
				d.findViewById(R.id.custom_dialog_positive).performClick();
				return;
			}
		}
		throw new AssertionError("no confirm dialog showing");
	}

	/** Taps the screen's confirm button, then the positive button of the confirm and success dialogs. */
	private void submit(Activity screen) {
		screen.findViewById(R.id.confirm).performClick();
		confirmDialog();
		host.settle();
		confirmDialog();
	}

	/** The message of the alert the app shows to refuse an input (UIHelper.toastMessage). */
	private String alertMessage() {
		return shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	private int indexOf(Activity a, String workOrderId) {
		ListView lv = list(a);
		int n = lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
		for (int i = 0; i < n; i++) {
			if (workOrderId.equals(row(a, i).get("WorkOrderID")))
				return i;
		}
		return -1;
	}

	private Activity openMyOrders() {
		Activity a = driver.openMenu(MY_ORDERS);
		assertTrue(a instanceof WorkOrderQueryFaultBzActivity);
		return a;
	}

	/** Finishes the child, hands its result to the parent, and lets the parent react. */
	private void deliver(Activity parent, Activity child) {
		org.robolectric.shadows.ShadowActivity sc = shadowOf(child);
		shadowOf(parent).receiveResult(child.getIntent(), sc.getResultCode(), sc.getResultIntent());
		host.settle();
	}

	// ------------------------------------------------------------------ my fault orders

	@Test
	public void myFaultOrdersPageSearchAndSort() {
		Activity a = openMyOrders();
		assertEquals("当前(10/11) 更多", footer(a));
		((View) a.findViewById(R.id.tv_msg).getParent()).performClick();
		host.settle();
		assertEquals("当前(11/11) 更多", footer(a));

		SearchView search = (SearchView) a.findViewById(R.id.srv1);
		search.setQuery("6200003", true);
		host.settle();
		assertEquals("当前(1/1) 更多", footer(a));
		assertEquals("50003", row(a, 0).get("WorkOrderID"));

		sortByBookingTimeDescending(a, "当前(10/11) 更多");
	}

	/** The sort popup's booking time descending: the list reloads from page 1, latest booking first. */
	private void sortByBookingTimeDescending(Activity a, String footer) {
		a.findViewById(R.id.img_btn).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.booktime_desc).performClick();
		host.settle();
		assertEquals(footer, footer(a));
		assertTrue(row(a, 0).get("BokTime").compareTo(row(a, 1).get("BokTime")) >= 0);
	}

	@Test
	public void olderFaultListPagesLocally() {
		Activity a = driver.openMenu("com.welvitor.app.ui.workform.revision.bz.CopyOfWorkOrderQueryFaultBzActivity");
		assertEquals("当前(10/11) 更多", footer(a));
		((View) a.findViewById(R.id.tv_msg).getParent()).performClick();
		host.settle();
		assertEquals("当前(11/11) 更多", footer(a));
	}

	@Test
	public void callCustomerDialsTheDevice() {
		Activity a = openMyOrders();
		int i = indexOf(a, "50003");
		selectRow(a, i);
		a.findViewById(R.id.linearLayoutCallPhone).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + row(a, i).get("CustLinkPhone"), call.getDataString());
	}

	// ------------------------------------------------------------------ accept

	@Test
	public void acceptOrderShowsAcceptedInList() {
		Activity a = openMyOrders();
		int i = indexOf(a, "50001");
		assertEquals("N", row(a, i).get("WorkOrderState"));
		selectRow(a, i);
		assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutAcceptOrder).getVisibility());
		a.findViewById(R.id.linearLayoutAcceptOrder).performClick();
		Activity accept = host.settle();
		assertTrue(accept instanceof AcceptOrderFaultBzActivity);
		((EditText) accept.findViewById(R.id.accept_order_comment_et)).setText("马上到");
		submit(accept);
		assertTrue(accept.isFinishing());
		deliver(a, accept);
		assertEquals("2", row(a, i).get("WorkOrderState"));
		// a fresh read shows it accepted too
		Activity again = openMyOrdersAgain();
		assertEquals("2", row(again, indexOf(again, "50001")).get("WorkOrderState"));
	}

	private Activity openMyOrdersAgain() {
		host.front().finish();
		host.settle();
		return openMyOrders();
	}

	// ------------------------------------------------------------------ reply

	@Test
	public void replyWithReasonAndMaintainer() {
		Activity a = openMyOrders();
		int i = indexOf(a, "50005"); // AlertState 10A: no timeout reason
		selectRow(a, i);
		a.findViewById(R.id.linearLayoutReplyOrder).performClick();
		Activity reply = host.settle();
		assertTrue(reply instanceof ReplyOrderFaultBzActivity);
		assertEquals(View.GONE, reply.findViewById(R.id.time_out_reason_ly).getVisibility());

		// without a recover reason the reply is refused
		reply.findViewById(R.id.confirm).performClick();
		assertEquals(reply.getString(R.string.reply_order_recoverreason_null), alertMessage());

		// recover reason from the reason tree (its result)
		reply.findViewById(R.id.recover_reason_btn).performClick();
		Intent tree = shadowOf(reply).getNextStartedActivityForResult().intent;
		assertEquals("600002", tree.getStringExtra("FaultKind"));
		Intent reason = new Intent().putExtra("RecoverReasonId", "R11").putExtra("RecoverReasonName", "更换机顶盒");
		shadowOf(reply).receiveResult(tree, Activity.RESULT_OK, reason);
		// maintainer from the staff tree (its result keys)
		reply.findViewById(R.id.choose_maintenance_staff_btn).performClick();
		Intent staff = shadowOf(reply).getNextStartedActivityForResult().intent;
		shadowOf(reply).receiveResult(staff, Activity.RESULT_OK, new Intent().putExtra("partyId", "10002")
				.putExtra("partyName", "李四").putExtra("partyType", "STA").putExtra("partyOrgId", "301"));
		assertEquals("李四", ((EditText) reply.findViewById(R.id.maintenance_staff_et)).getText().toString());

		((EditText) reply.findViewById(R.id.maintain_confirm_contact_staff_et)).setText("周杰");
		((EditText) reply.findViewById(R.id.maintain_confirm_contact_staff_phone_et)).setText("13911110005");
		submit(reply);
		assertTrue(reply.isFinishing());
		deliver(a, reply);
		assertEquals(-1, indexOf(a, "50005"));
		assertEquals("当前(10/10) 更多", footer(a));
	}

	// ------------------------------------------------------------------ cancel

	@Test
	public void cancelOrderNeedsReasonAndLeavesList() {
		Activity a = openMyOrders();
		int i = indexOf(a, "50004");
		selectRow(a, i);
		a.findViewById(R.id.linearLayoutCancelOrder).performClick();
		Activity cancel = host.settle();
		assertTrue(cancel instanceof CancelOrderBzActivity);
		assertEquals(2, ((android.widget.Spinner) cancel.findViewById(R.id.cancel_reason_type_sp)).getCount());
		cancel.findViewById(R.id.confirm).performClick();
		assertEquals(cancel.getString(R.string.cancelorder_reason_null), alertMessage());
		((EditText) cancel.findViewById(R.id.cancel_reason_et)).setText("用户已自行修复");
		cancel.findViewById(R.id.confirm).performClick();
		confirmDialog();
		host.settle();
		assertFalse(cancel.isFinishing());
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick(); // 操作成功
		host.settle();
		assertTrue(cancel.isFinishing());
		deliver(a, cancel);
		assertEquals(-1, indexOf(a, "50004"));
	}

	// ------------------------------------------------------------------ feedback, transfer, appointment and dispatch

	@Test
	public void feedbackOnOrder() {
		Activity a = openMyOrders();
		selectRow(a, indexOf(a, "50005"));
		a.findViewById(R.id.linearLayoutFeedBack).performClick();
		Activity fb = host.settle();
		assertTrue(fb instanceof ReportOrderActivity);
		fb.findViewById(R.id.confirm).performClick();
		assertEquals(fb.getString(R.string.feedback_order_content_null), alertMessage());
		((EditText) fb.findViewById(R.id.opt_content_et)).setText("已联系用户");
		submit(fb);
		assertTrue(fb.isFinishing());
		assertEquals(BaseConstants.ActivityCallbackOpt.REFRESH.intValue(), shadowOf(fb).getResultCode());
	}

	@Test
	public void transferOrderLeavesMyList() {
		Activity a = openMyOrders();
		selectRow(a, indexOf(a, "50006"));
		a.findViewById(R.id.zhuanpailayout).performClick();
		Activity send = host.settle();
		assertTrue(send instanceof ToSendActivity);
		assertEquals(2, ((Spinner) send.findViewById(R.id.accept_order_staff_spinner)).getCount());
		((EditText) send.findViewById(R.id.return_order_comment)).setText("非本片区");
		submit(send);
		assertTrue(send.isFinishing());
		assertEquals("S01", lastLog("50006").get("TransReasonId"));
		deliver(a, send);
		assertEquals(-1, indexOf(a, "50006"));
	}

	@Test
	public void transferToAPickedStaffSendsThatStaff() {
		Activity a = openMyOrders();
		selectRow(a, indexOf(a, "50006"));
		a.findViewById(R.id.zhuanpailayout).performClick();
		Activity send = host.settle();
		pickStaff(send, R.id.choose_cooperator_btn, "10002", "李四"); // in-group
		submit(send);
		assertEquals("10002", String.valueOf(lastLog("50006").get("TransPartyId")));
		assertEquals("STA", lastLog("50006").get("TransPartyType"));
		deliver(a, send);

		selectRow(a, indexOf(a, "50005"));
		a.findViewById(R.id.zhuanpailayout).performClick();
		send = host.settle();
		((Spinner) send.findViewById(R.id.toSendTypespinner)).setSelection(1); // cross-group
		host.settle();
		pickStaff(send, R.id.choose_target_org_btn, "10004", "赵六");
		assertEquals("赵六", ((EditText) send.findViewById(R.id.cooper_org_et)).getText().toString());
		submit(send);
		assertEquals("10004", String.valueOf(lastLog("50005").get("TransPartyId")));
	}

	@Test
	public void changeAppointmentFromListAndMonitor() {
		Activity a = openMyOrders();
		selectRow(a, indexOf(a, "50007"));
		a.findViewById(R.id.linearLayoutWorkOrderChangeAppoint).performClick();
		Activity apply = host.settle();
		assertTrue(apply instanceof ChangeAppointApplyActivity);
		assertEquals("2014-12-14 10:00:00", ((TextView) apply.findViewById(R.id.old_bok_time_tv)).getText().toString());
		apply.findViewById(R.id.confirm).performClick();
		assertEquals(apply.getString(R.string.change_appoint_reason_null), alertMessage());
		((EditText) apply.findViewById(R.id.opt_content_et)).setText("用户改到下午");
		((EditText) apply.findViewById(R.id.opt_time_et)).setText("2014-12-30 15:00:00");
		submit(apply);
		deliver(a, apply);
		assertEquals("2014-12-30 15:00:00", row(a, indexOf(a, "50007")).get("BokTime"));

		a.finish();
		host.settle();
		Activity mon = driver.openMenu(MONITOR);
		selectRow(mon, indexOf(mon, "50004"));
		mon.findViewById(R.id.linearLayoutWorkOrderChangeAppoint).performClick();
		Activity change = host.settle();
		assertTrue(change instanceof ChangeAppointOrderActivity);
		((EditText) change.findViewById(R.id.opt_content_et)).setText("班组调整");
		((EditText) change.findViewById(R.id.opt_time_et)).setText("2014-12-31 09:00:00");
		submit(change);
		deliver(mon, change);
		assertEquals("2014-12-31 09:00:00", row(mon, indexOf(mon, "50004")).get("BokTime"));
	}

	@Test
	public void reserveAFaultOrderFromMyList() {
		Activity a = openMyOrders();
		selectRow(a, indexOf(a, "50005"));
		a.findViewById(R.id.linearLayoutWorkOrderReserve).performClick();
		Activity appoint = host.settle();
		assertTrue(appoint instanceof AppointOrderKtActivity);
		((EditText) appoint.findViewById(R.id.appoint_date_et)).setText("2014-12-26");
		appoint.findViewById(R.id.btn_work_time_query).performClick();
		host.settle();
		((EditText) appoint.findViewById(R.id.appoint_reason_describe_et)).setText("用户约上午");
		submit(appoint);
		deliver(a, appoint);
		assertEquals("2014-12-26 09:00:00", row(a, indexOf(a, "50005")).get("BokTime"));
	}

	@Test
	public void monitorAppointAndDispatchToAStaff() {
		Activity mon = driver.openMenu(MONITOR);
		selectRow(mon, indexOf(mon, "50009"));
		mon.findViewById(R.id.zhipailayout).performClick();
		Activity appoint = host.settle();
		assertTrue(appoint instanceof AppointActivity);
		// without a staff nothing is sent
		appoint.findViewById(R.id.confirm).performClick();
		confirmDialog();
		host.settle();
		assertEquals("张三", row(mon, indexOf(mon, "50009")).get("DealManName"));
		pickStaff(appoint, R.id.choose_cooperator_btn, "10004", "赵六"); // a staff of the tree without a login
		submit(appoint);
		deliver(mon, appoint);
		assertEquals("赵六", row(mon, indexOf(mon, "50009")).get("DealManName"));

		selectRow(mon, indexOf(mon, "50010"));
		mon.findViewById(R.id.jiapailayout).performClick();
		Activity dispatch = host.settle();
		assertTrue(dispatch instanceof DispatchActivity);
		assertEquals(2, ((Spinner) dispatch.findViewById(R.id.sp_dispatch_appoint_reason)).getCount());
		pickStaff(dispatch, R.id.choose_cooperator_btn, "10002", "李四");
		submit(dispatch);
		assertTrue(dispatch.isFinishing());
		Map<?, ?> sent = lastLog("50010");
		assertEquals("dispatch", sent.get("action"));
		assertEquals("10002", String.valueOf(sent.get("AddPartyId")));
		assertEquals("D01", sent.get("AddReasonId"));
	}

	/** Chooses a staff in the org/staff tree the button opens (its result keys). */
	private void pickStaff(Activity screen, int button, String staffId, String name) {
		screen.findViewById(button).performClick();
		Intent tree = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(tree, Activity.RESULT_OK, new Intent().putExtra("partyId", staffId)
				.putExtra("partyName", name).putExtra("partyType", "STA").putExtra("partyOrgId", "301"));
	}

	private Map<?, ?> lastLog(String workOrderId) {
		for (Map<String, Object> o : server.allOrders())
			if (workOrderId.equals(String.valueOf(o.get("WorkOrderID")))) {
				java.util.List<?> log = (java.util.List<?>) o.get("Log");
				return (Map<?, ?>) log.get(log.size() - 1);
			}
		return null;
	}

	// ------------------------------------------------------------------ one-key network operations and fault diagnosis

	@Test
	public void oneKeyFaultLocateAndNetworkOperation() {
		Activity a = openMyOrders();
		selectRow(a, indexOf(a, "50004"));
		a.findViewById(R.id.btn_zhcs_fun).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.btn_itms_config_reboot).performClick();
		confirmDialog(); // 是否重启终端（光猫）
		host.settle();
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("操作成功", ((TextView) done.findViewById(R.id.custom_dialog_message)).getText().toString());
		confirmDialog();
		host.settle();

		selectRow(a, indexOf(a, "50004"));
		a.findViewById(R.id.btn_zhcs_fun).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_fault_location).performClick();
		Activity diag = host.settle();
		assertTrue(diag instanceof FaultDiagnoseActivity);
		assertEquals("线路正常\n终端在线", ((TextView) diag.findViewById(R.id.result_tv)).getText().toString());
	}

	// ------------------------------------------------------------------ public orders

	@Test
	public void publicOrdersAcceptMovesToMine() {
		Activity pub = driver.openMenu("com.welvitor.app.ui.workform.revision.bz.PublicWorkOrderQueryBzActivity");
		assertTrue(pub instanceof PublicWorkOrderQueryBzActivity);
		assertEquals("当前(2/2) 更多", footer(pub));
		selectRow(pub, indexOf(pub, "50012"));
		pub.findViewById(R.id.linearLayoutAcceptOrder).performClick();
		Activity accept = host.settle();
		assertTrue(accept instanceof AcceptOrderFaultBzActivity);
		submit(accept);
		deliver(pub, accept);
		assertEquals("当前(1/1) 更多", footer(pub));
	}

	@Test
	public void publicListBackClosesTheMenuAndTheLastAcceptEmptiesIt() {
		Activity pub = driver.openMenu("com.welvitor.app.ui.workform.revision.bz.PublicWorkOrderQueryBzActivity");
		selectRow(pub, indexOf(pub, "50012"));
		pub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.settle();
		assertFalse(pub.isFinishing());
		for (String id : new String[] { "50012", "50013" }) {
			selectRow(pub, indexOf(pub, id));
			pub.findViewById(R.id.linearLayoutAcceptOrder).performClick();
			Activity accept = host.settle();
			submit(accept);
			deliver(pub, accept);
		}
		assertEquals(-1, indexOf(pub, "50013"));
	}

	@Test
	public void publicOrdersSortByBookingTimeRequeries() {
		Activity pub = driver.openMenu("com.welvitor.app.ui.workform.revision.bz.PublicWorkOrderQueryBzActivity");
		assertEquals("50012", row(pub, 0).get("WorkOrderID"));
		pub.findViewById(R.id.img_btn).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.orderby_booktime_rb).performClick();
		host.settle();
		assertEquals("当前(2/2) 更多", footer(pub));
		assertEquals("50013", row(pub, 0).get("WorkOrderID"));
		assertEquals("50012", row(pub, 1).get("WorkOrderID"));
	}

	// ------------------------------------------------------------------ monitor

	@Test
	public void monitorHangUpThenRelease() {
		Activity mon = driver.openMenu(MONITOR);
		assertTrue(mon instanceof BarrierOrderControlActivity);
		int i = indexOf(mon, "50008");
		selectRow(mon, i);
		assertEquals(View.GONE, mon.findViewById(R.id.jiegualayout).getVisibility());
		mon.findViewById(R.id.guaqilayout).performClick();
		Activity hang = host.settle();
		assertTrue(hang instanceof HangupActivity);
		((EditText) hang.findViewById(R.id.opt_content_et)).setText("用户出差");
		submit(hang);
		deliver(mon, hang);
		i = indexOf(mon, "50008");
		assertEquals("1", row(mon, i).get("IsPause"));
		selectRow(mon, i);
		assertEquals(View.VISIBLE, mon.findViewById(R.id.jiegualayout).getVisibility());
	}

	@Test
	public void monitorFeedbackWithNoRowSelectedOpensNothing() {
		Activity mon = driver.openMenu(MONITOR);
		mon.findViewById(R.id.linearLayoutFeedBack).performClick();
		host.settle();
		assertFalse(mon.isFinishing());
		assertNull(shadowOf(mon).getNextStartedActivity());
	}

	@Test
	public void monitorSortReloadsTheFirstPage() {
		Activity mon = driver.openMenu(MONITOR);
		assertEquals("当前(10/14) 更多", footer(mon));
		sortByBookingTimeDescending(mon, "当前(10/14) 更多");
	}

	// ------------------------------------------------------------------ network-fault orders

	@Test
	public void networkFaultReplyFromTheOrderDetail() {
		Activity detail = driver.orderDetail(driver.openMenu(KT_LIST), "7007");
		Activity reply = driver.detailAction(detail, "网络故障回单");
		assertTrue(reply instanceof PnetReplyOrderBzActivity);
		assertEquals("WG20240503007", ((TextView) reply.findViewById(R.id.workorder_code_tv)).getText().toString());
		((EditText) reply.findViewById(R.id.recover_time_et)).setText("2024-05-03 11:00:00");
		((EditText) reply.findViewById(R.id.equip_name_et)).setText("东岗OLT-01"); // the reason shown first is the device's hardware
		pickStaff(reply, R.id.choose_maintenance_staff_btn, "10004", "赵六");
		submit(reply);
		assertTrue(reply.isFinishing());
		Map<?, ?> sent = lastLog("7007");
		assertEquals("pnetReply", sent.get("action"));
		assertEquals("10004", String.valueOf(sent.get("deal_staff")));
	}

	@Test
	public void networkFaultReportPauseSignAndDetailFromTheOrderDetail() {
		Activity list = driver.openMenu(KT_LIST);
		Activity report = driver.detailAction(driver.orderDetail(list, "7007"), "网络故障反馈");
		((EditText) report.findViewById(R.id.report_content_et)).setText("光缆已熔接");
		submit(report);
		assertEquals("pnetReport", lastLog("7007").get("action"));

		Activity pause = driver.detailAction(driver.orderDetail(list, "7007"), "申请挂起");
		((EditText) pause.findViewById(R.id.task_start_time_view)).setText("2024-05-03 09:00:00");
		((EditText) pause.findViewById(R.id.task_end_time_view)).setText("2024-05-03 18:00:00");
		((EditText) pause.findViewById(R.id.apply_pause_reason_content_et)).setText("等待光缆抢修");
		submit(pause);
		assertEquals("pnetPause", lastLog("7007").get("action"));

		Activity sign = driver.detailAction(driver.orderDetail(list, "7007"), "签单");
		((EditText) sign.findViewById(R.id.sign_order_issue_et)).setText("业务已恢复");
		submit(sign);
		assertEquals("pnetSign", lastLog("7007").get("action"));

		Activity info = driver.detailAction(driver.orderDetail(list, "7007"), "网络故障详情");
		assertEquals("WG20240503007", ((TextView) info.findViewById(R.id.workorder_ordercode_tv)).getText().toString());
	}

	// ------------------------------------------------------------------ year-end summary

	@Test
	public void yearEndSummaryCountsMyOrders() {
		Activity y = driver.openMenu("com.welvitor.app.ui.workform.revision.bz.YearEndSummaryActivity");
		assertTrue(y instanceof YearEndSummaryActivity);
		assertEquals("11", ((TextView) y.findViewById(R.id.total_order_num)).getText().toString());
		// counted from the orders' creation and acceptance times
		assertEquals("2014-12-01到2014-12-07", ((TextView) y.findViewById(R.id.busy_week_time)).getText().toString());
		assertEquals("5", ((TextView) y.findViewById(R.id.busy_week_order)).getText().toString());
		assertEquals("0.9", ((TextView) y.findViewById(R.id.busy_average_time)).getText().toString());
		assertEquals("09:00", ((TextView) y.findViewById(R.id.busy_last_time)).getText().toString());
		assertEquals("2014-12-06", ((TextView) y.findViewById(R.id.bad_day)).getText().toString());
		assertEquals("3", ((TextView) y.findViewById(R.id.bad_day_order)).getText().toString());
		assertNotNull(((android.widget.ImageView) y.findViewById(R.id.im1)).getDrawable());
	}

	// ------------------------------------------------------------------ error paths

	@Test
	public void changeTerminalRefusesEmptyMac() {
		Activity a = openMyOrders();
		selectRow(a, indexOf(a, "50004"));
		a.findViewById(R.id.btn_zhcs_fun).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_terminal).performClick();
		android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle();
		assertEquals(a.getString(R.string.input_mac_number), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() == ask);
	}
}
