package com.welvitor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.base.zxing.activity.CaptureActivity;
import com.welvitor.app.ui.workform.revision.dynamicform.DynamicDetailOrderActivityNew;
import com.welvitor.app.ui.workform.revision.kt.AddMaterialKtActivity;
import com.welvitor.app.ui.workform.revision.kt.AppointOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.CancelOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.DelayOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.InsideSelfBuiltOrderActivity;
import com.welvitor.app.ui.workform.revision.kt.KtOrderControlActivity;
import com.welvitor.app.ui.workform.revision.kt.ReplyOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.ResChangeActivity;
import com.welvitor.app.ui.workform.revision.kt.WaitAndDelayOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity;
import com.welvitor.app.ui.workform.revision.kt.contorl.WorkOrderDetailKtActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ToSendActivity;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import welvitor.stub.BusiServer;
import welvitor.stub.Host;

/** Customer-service (kt) orders, from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KtJobsTest {

	private static final String LIST = "com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity";
	private static final String MONITOR = "com.welvitor.app.ui.workform.revision.kt.KtOrderControlActivity";
	private static final String SELF_BUILT = "com.welvitor.app.ui.workform.revision.kt.InsideSelfBuiltOrderActivity";

	private static BusiServer server;

	private AppDriver driver;

	private Host host;

	@BeforeClass
	public static void startServer() {
		server = BusiServer.start(0);
		System.setProperty("welvitor.proxy", "127.0.0.1:" + server.port());
		// the photo upload is a multipart post, which AQuery sends through the JVM's own proxy setting
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("welvitor.proxy");
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Before
	public void startApp() {
		driver = new AppDriver();
		host = driver.host;
		driver.login("zhangsan", "123456");
		// the first login of a run may answer after the host has settled
		for (int i = 0; i < 10 && !(host.front() instanceof com.welvitor.app.ui.base.MainActivity); i++) {
			host.settle();
		}
	}

	// ------------------------------------------------------------------ my and org order lists

	@Test
	public void myOrdersPageSortSearchAndOpenDetail() {
		Activity list = driver.openMenu(LIST);
		assertTrue(list instanceof WorkOrderQueryKtActivity);
		ListView lv = (ListView) list.findViewById(R.id.listViewWorkOrder);
		assertTrue(rows(lv) >= 3);
		assertTrue(footer(lv).startsWith("当前(" + rows(lv) + "/"));

		lv.findViewById(R.id.img_btn).performClick();
		popup().findViewById(R.id.deadline_desc).performClick();
		host.settle();
		assertEquals("KT20240502002", row(lv, 0).get("OrderCode"));

		com.actionbarsherlock.widget.SearchView search = (com.actionbarsherlock.widget.SearchView) lv.findViewById(R.id.srv1);
		search.setQuery("0931800003", true);
		host.settle();
		assertEquals(1, rows(lv));
		assertEquals("7003", row(lv, 0).get("WorkOrderID"));

		child(lv, 0).findViewById(R.id.linearLayout).performClick();
		Activity detail = host.settle();
		assertTrue(detail instanceof DynamicDetailOrderActivityNew);
		assertEquals("OrderID:9003,WorkOrderID:7003,tacheCode:KTDB", detail.getIntent().getStringExtra("listParams"));
		assertEquals("7003", AppContext.GLOBAL_WORKORDERID);
	}

	@Test
	public void orgPageShowsTheOrgsOrders() {
		Activity list = driver.openMenu(LIST);
		list.findViewById(R.id.kt_query_tab_org).performClick();
		host.settle();
		ListView lv = (ListView) list.findViewById(R.id.listViewWorkOrder);
		boolean other = false;
		for (int i = 0; i < rows(lv); i++) {
			other |= "7004".equals(row(lv, i).get("WorkOrderID"));
			assertEquals("ORG", row(lv, i).get("PageType"));
		}
		assertTrue(other);
	}

	// ------------------------------------------------------------------ monitor

	@Test
	public void monitorCancelOrderLeavesTheList() {
		KtOrderControlActivity monitor = (KtOrderControlActivity) driver.openMenu(MONITOR);
		ListView lv = (ListView) monitor.findViewById(R.id.listViewWorkOrder);
		int pos = find(lv, "7004");
		int before = rows(lv);
		Activity cancel = sideMenu(monitor, lv, pos, R.id.tuidanlayout);
		assertTrue(cancel instanceof CancelOrderKtActivity);
		assertEquals("KT20240503004", text(cancel, R.id.workorder_code_content_tv));

		cancel.findViewById(R.id.confirm).performClick();
		host.settle();
		assertEquals(cancel.getString(R.string.cancel_kt_reason_null), alert());

		((EditText) cancel.findViewById(R.id.cancel_reason_et)).setText("用户不装了");
		confirmTwice(cancel);
		finishInto(monitor, cancel);
		assertEquals(before - 1, rows(lv));
		assertEquals(-1, find(lv, "7004"));
	}

	@Test
	public void monitorWaitInstallMarksTheOrder() {
		KtOrderControlActivity monitor = (KtOrderControlActivity) driver.openMenu(MONITOR);
		ListView lv = (ListView) monitor.findViewById(R.id.listViewWorkOrder);
		Activity wait = sideMenu(monitor, lv, find(lv, "7002"), R.id.linearLayoutWaitInstall);
		assertTrue(wait instanceof WaitAndDelayOrderKtActivity);
		assertEquals(2, ((Spinner) wait.findViewById(R.id.wait_reason_type)).getCount());
		((EditText) wait.findViewById(R.id.wait_reason_describe_et)).setText("用户下周在家");
		confirmTwice(wait);
		finishInto(monitor, wait);
		assertEquals("待装", row(lv, find(lv, "7002")).get("ExtState"));
	}

	@Test
	public void monitorDetailAndTransfer() {
		KtOrderControlActivity monitor = (KtOrderControlActivity) driver.openMenu(MONITOR);
		ListView lv = (ListView) monitor.findViewById(R.id.listViewWorkOrder);
		int pos = find(lv, "7001");
		child(lv, pos).findViewById(R.id.btnWorkOrderDetail).performClick();
		Activity detail = host.settle();
		assertTrue(detail instanceof WorkOrderDetailKtActivity);
		assertTrue(((ListView) detail.findViewById(R.id.workorder_detail_kt_lv)).getAdapter().getCount() > 5);
		detail.finish();
		host.settle();

		Activity toSend = sideMenu(monitor, lv, pos, R.id.zhuanpailayout);
		assertTrue(toSend instanceof ToSendActivity);
		assertEquals("7001", toSend.getIntent().getStringExtra("WorkOrderID"));
		assertEquals("10S", toSend.getIntent().getStringExtra("OrderClass"));
	}

	// ------------------------------------------------------------------ appointment

	@Test
	public void appointWithATimeSlot() {
		KtOrderControlActivity monitor = (KtOrderControlActivity) driver.openMenu(MONITOR);
		ListView lv = (ListView) monitor.findViewById(R.id.listViewWorkOrder);
		Activity appoint = sideMenu(monitor, lv, find(lv, "7001"), R.id.linearLayoutWorkOrderReserve);
		assertTrue(appoint instanceof AppointOrderKtActivity);
		assertEquals("13900000001", text(appoint, R.id.contact_number_et));

		appoint.findViewById(R.id.btn_work_time_query).performClick();
		host.settle();
		assertEquals("请先选择预约日期", alert());

		((EditText) appoint.findViewById(R.id.appoint_date_et)).setText("2024-5-20");
		appoint.findViewById(R.id.btn_work_time_query).performClick();
		host.settle();
		assertEquals(2, ((Spinner) appoint.findViewById(R.id.sp_appoint_time_area)).getCount());
		((EditText) appoint.findViewById(R.id.appoint_reason_describe_et)).setText("用户约下午");
		confirmTwice(appoint);
		finishInto(monitor, appoint);
		Map<String, String> row = row(lv, find(lv, "7001"));
		assertEquals("1", row.get("BookState"));
		assertEquals("2024-05-20 09:00:00", row.get("BokTime"));

		// that day's slots of another order: one is left to me, both to a handler chosen in the tree
		appoint = sideMenu(monitor, lv, find(lv, "7002"), R.id.linearLayoutWorkOrderReserve);
		((EditText) appoint.findViewById(R.id.appoint_date_et)).setText("2024-5-20");
		appoint.findViewById(R.id.btn_work_time_query).performClick();
		host.settle();
		assertEquals(1, ((Spinner) appoint.findViewById(R.id.sp_appoint_time_area)).getCount());
		pickZhaoLiu(appoint, R.id.btn_handle_staff_query);
		appoint.findViewById(R.id.btn_work_time_query).performClick();
		host.settle();
		assertEquals(2, ((Spinner) appoint.findViewById(R.id.sp_appoint_time_area)).getCount());
	}

	// ------------------------------------------------------------------ delay

	@Test
	public void delayInstall() {
		Activity delay = detailAction("7003", "缓装");
		assertTrue(delay instanceof DelayOrderKtActivity);
		assertEquals("KT20240428003", text(delay, R.id.workorder_code_tv));
		assertEquals(2, ((Spinner) delay.findViewById(R.id.delay_reason_type)).getCount());

		pickZhaoLiu(delay, R.id.btn_delay);
		assertEquals("赵六", text(delay, R.id.delay_et));

		((EditText) delay.findViewById(R.id.delay_reason_describe_et)).setText("用户出差");
		confirmTwice(delay);
		assertTrue(delay.isFinishing());
		assertEquals(1, shadowOf(delay).getResultCode());
	}

	// ------------------------------------------------------------------ reply

	@Test
	public void replyWithScannedSnMaterialAndPhoto() throws Exception {
		Activity list = driver.openMenu(LIST);
		Activity detail = driver.orderDetail(list, "7006");
		Activity reply = driver.detailAction(detail, "开通工单回单");
		assertTrue(reply instanceof ReplyOrderKtActivity);
		assertEquals("KT20240504006", text(reply, R.id.workorder_code_tv));

		reply.findViewById(R.id.scan_btn).performClick();
		Activity capture = host.settle();
		assertTrue(capture instanceof CaptureActivity);
		((EditText) capture.findViewById(R.id.capture_code_et)).setText("ZTEG12345678");
		capture.findViewById(R.id.confirm).performClick();
		finishInto(reply, capture);
		assertEquals("ZTEG12345678", text(reply, R.id.sn_et));

		reply.findViewById(R.id.add_material_button).performClick();
		Activity material = host.settle();
		assertTrue(material instanceof AddMaterialKtActivity);
		ListView ml = (ListView) material.findViewById(R.id.material_list_lv);
		ml.setItemChecked(0, true);
		((EditText) material.findViewById(R.id.material_count_et)).setText("20");
		material.findViewById(R.id.confirm).performClick();
		finishInto(reply, material);

		// a photo from the device's camera
		reply.findViewById(R.id.work_photo_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
		host.takePicture(reply);
		assertEquals(1, ((GridView) reply.findViewById(R.id.workPhotos)).getAdapter().getCount());

		((EditText) reply.findViewById(R.id.process_result_et)).setText("已开通");
		confirmTwice(reply);
		finishInto(detail, reply);
		finishInto(list, detail);
		ListView lv = (ListView) list.findViewById(R.id.listViewWorkOrder);
		assertEquals(-1, find(lv, "7006"));
	}

	@Test
	public void replyOfAnOverdueOrderNeedsTheTimeoutReason() {
		Activity reply = detailAction("7003", "开通工单回单");
		View reasons = reply.findViewById(R.id.timeout_reason_type_ly);
		assertEquals(View.VISIBLE, reasons.getVisibility());
		assertEquals(2, ((Spinner) reply.findViewById(R.id.timeout_reason_type)).getCount());
	}

	// ------------------------------------------------------------------ online resource change

	@Test
	public void changeResourceOnline() {
		Activity res = detailAction("7001", "在线改资源");
		assertTrue(res instanceof ResChangeActivity);
		ListView devices = (ListView) res.findViewById(R.id.otherList);
		assertEquals(2, devices.getAdapter().getCount() - devices.getHeaderViewsCount() - devices.getFooterViewsCount());
		shadowOf(devices).performItemClick(1);
		host.settle();
		ListView ports = (ListView) res.findViewById(R.id.portList);
		assertEquals(1, ports.getAdapter().getCount() - ports.getHeaderViewsCount() - ports.getFooterViewsCount());
		shadowOf(ports).performItemClick(1);
		confirmTwice(res);
		assertTrue(res.isFinishing());
	}

	// ------------------------------------------------------------------ self-built orders

	@Test
	public void selfBuiltOrderJoinsMyList() {
		Activity self = driver.openMenu(SELF_BUILT);
		assertTrue(self instanceof InsideSelfBuiltOrderActivity);
		((EditText) self.findViewById(R.id.business_code_edt)).setText("0931899999");
		((EditText) self.findViewById(R.id.customer_name_edt)).setText("吴九");
		((EditText) self.findViewById(R.id.address_edt)).setText("兰州市城关区9号");
		self.findViewById(R.id.confirm).performClick();
		host.settle();
		clickPositive();
		assertTrue(self.isFinishing());
		host.settle();

		Activity list = driver.openMenu(LIST);
		ListView lv = (ListView) list.findViewById(R.id.listViewWorkOrder);
		String id = null;
		for (int i = 0; i < rows(lv); i++) {
			if ("0931899999".equals(row(lv, i).get("AccNbr")))
				id = row(lv, i).get("WorkOrderID");
		}
		assertNotNull(id);
		// its detail shows the order and offers the actions of its tache
		Activity detail = driver.orderDetail(list, id);
		assertTrue(detail instanceof DynamicDetailOrderActivityNew);
		assertTrue(driver.detailActions(detail).getAdapter().getCount() > 0);
	}

	@Test
	public void selfBuiltOrderWithoutNumberIsRefusedByTheServer() {
		Activity self = driver.openMenu(SELF_BUILT);
		self.findViewById(R.id.confirm).performClick();
		host.settle();
		assertTrue(!self.isFinishing());
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof com.welvitor.app.common.CustomDialog));
	}

	// ------------------------------------------------------------------ helpers

	/** From my order list, the order's detail, then the detail's action of that name. */
	private Activity detailAction(String workOrderId, String action) {
		return driver.detailAction(driver.orderDetail(driver.openMenu(LIST), workOrderId), action);
	}

	/** Taps a row's strip (a touch's down and up) to slide out the side menu, then taps an item. */
	private Activity sideMenu(Activity monitor, ListView lv, int pos, int itemId) {
		assertTrue("row not found", pos >= 0);
		View touch = child(lv, pos).findViewById(R.id.touch);
		long t = SystemClock.uptimeMillis();
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		host.settle();
		monitor.findViewById(itemId).performClick();
		return host.settle();
	}

	/** Taps the screen's confirm button, then the positive button of the confirm and success dialogs. */
	private void confirmTwice(Activity screen) {
		screen.findViewById(R.id.confirm).performClick();
		host.settle();
		clickPositive();
		clickPositive();
	}

	private static String alert() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	private void clickPositive() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.custom_dialog_positive).performClick();
		host.settle();
	}

	/** 执行人：the button opens the org/staff tree; picks 城区装维中心 > 城关装维班 > 赵六 and hands the result back. */
	private void pickZhaoLiu(Activity screen, int button) {
		screen.findViewById(button).performClick();
		Activity tree = host.settle();
		ListView nodes = (ListView) tree.findViewById(R.id.tree_ListView01);
		node(nodes, "城区装维中心").findViewById(R.id.icon).performClick();
		host.settle();
		node(nodes, "城关装维班").findViewById(R.id.icon).performClick();
		host.settle();
		node(nodes, "赵六").findViewById(R.id.text).performClick();
		finishInto(screen, tree);
	}

	/** Hands a finished child's result to its parent, as the system does. */
	private void finishInto(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		host.settle();
	}

	private PopupWindow popupWindow() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private View popup() {
		return popupWindow().getContentView();
	}

	/** The tree row showing a name. */
	private View node(ListView nodes, String name) {
		for (int i = 0; i < nodes.getChildCount(); i++) {
			View row = nodes.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.text)).getText().toString()))
				return row;
		}
		throw new AssertionError("no tree row " + name);
	}

	/** The row's view, scrolled into sight first. */
	private View child(ListView lv, int pos) {
		lv.setSelection(lv.getHeaderViewsCount() + pos);
		host.settle();
		return lv.getChildAt(lv.getHeaderViewsCount() + pos - lv.getFirstVisiblePosition());
	}

	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> row(ListView lv, int i) {
		return (Map<String, String>) lv.getAdapter().getItem(lv.getHeaderViewsCount() + i);
	}

	private static int find(ListView lv, String workOrderId) {
		for (int i = 0; i < rows(lv); i++) {
			if (workOrderId.equals(row(lv, i).get("WorkOrderID")))
				return i;
		}
		return -1;
	}

	private static String footer(ListView lv) {
		return ((TextView) lv.findViewById(R.id.tv_msg)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
