package com.welvitor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvitor.app.hbgc.R;
import com.welvitor.app.treelist.DynamicTreeViewActivity;
import com.welvitor.app.ui.base.zxing.activity.CaptureActivity;
import com.welvitor.app.ui.workform.revision.GCLinkWIFIActivity;
import com.welvitor.app.ui.workform.revision.GCReplyActivity;
import com.welvitor.app.ui.workform.revision.dynamicform.DynamicCommonActivity;
import com.welvitor.app.ui.workform.revision.dynamicform.DynamicDetailOrderActivityNew;
import com.welvitor.app.ui.workform.revision.publiccontrol.FindAlarmInfoActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import welvitor.stub.BusiServer;
import welvitor.stub.Host;

/** GC orders and the server-described order detail and action forms. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	private static final String GC = "com.welvitor.app.ui.workform.revision.GCWorkOrderQueryActivity";
	private static final String KT = "com.welvitor.app.ui.workform.revision.kt.WorkOrderQueryKtActivity";

	private BusiServer server;

	private AppDriver driver;

	private Host host;

	/** A server per test: the tests change its orders. */
	@Before
	public void startApp() {
		server = BusiServer.start(0);
		System.setProperty("welvitor.proxy", "127.0.0.1:" + server.port());
		// the photo upload is a multipart post, which AQuery sends through the JVM's own proxy setting
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		driver = new AppDriver();
		host = driver.host;
		driver.login("zhangsan", "123456");
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("welvitor.proxy");
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("baidu.location.lon");
		System.clearProperty("baidu.location.lat");
	}

	// ------------------------------------------------------------------ GC order list

	@Test
	public void gcOrdersPageAndSearch() throws Exception {
		Activity gc = openGc("手机+有线光猫");
		ListView lv = (ListView) gc.findViewById(R.id.listViewWorkOrder);
		assertEquals(10, rows(lv));
		assertEquals("当前(10/11) 更多", footer(gc));
		footerView(gc).performClick();
		host.settle();
		assertEquals(11, rows(lv));

		gc.findViewById(R.id.search_btn).performClick();
		((EditText) gc.findViewById(R.id.gc_olt_edt)).setText("兰州城关OLT02");
		gc.findViewById(R.id.tv_search).performClick();
		assertEquals("查询中所属OLT与所属PON口必须同时绑定查询...", ShadowToast.getTextOfLatestToast());
		Thread.sleep(900); // the search refuses a second tap within 800 ms
		((EditText) gc.findViewById(R.id.gc_pon_edt)).setText("3");
		gc.findViewById(R.id.tv_search).performClick();
		host.settle();
		assertEquals(1, rows(lv));
		assertEquals("8002", row(lv, 0).get("WorkOrderID"));
		assertEquals("兰州城关OLT02", text(lv.getChildAt(0), R.id.three_tv));
	}

	@Test
	public void gcRowActionOpensTheOrderDetail() {
		Activity gc = openGc("手机+有线光猫");
		ListView lv = (ListView) gc.findViewById(R.id.listViewWorkOrder);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Dialog actions = ShadowDialog.getLatestDialog();
		actions.findViewById(R.id.linearLayoutButtonThree).performClick();
		Activity detail = host.settle();
		assertTrue(detail instanceof DynamicDetailOrderActivityNew);
		LinearLayout sections = (LinearLayout) detail.findViewById(R.id.order_detail_object_layout);
		assertEquals(2, sections.getChildCount());
		assertEquals("OLT信息", text(sections.getChildAt(1), R.id.titile_tv));
		ListView items = (ListView) sections.getChildAt(0).findViewById(R.id.detailListview);
		assertEquals("GC20240002", text(items.getAdapter().getView(0, null, items), R.id.detail_value_tv));
	}

	// ------------------------------------------------------------------ GC reply

	@Test
	public void gcReplyAfterPassedTestsLeavesTheList() {
		Activity gc = openGc("手机+有线光猫");
		ListView lv = (ListView) gc.findViewById(R.id.listViewWorkOrder);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutButtonTwo).performClick();
		Activity reply = host.settle();
		assertTrue(reply instanceof GCReplyActivity);
		assertEquals("NA-2-2-2", text(reply, R.id.oltpon_tv));
		assertEquals("资料测试", text(((ViewGroup) reply.findViewById(R.id.order_detail_object_layout_data)).getChildAt(0), R.id.titile_tv));
		assertEquals(View.VISIBLE, reply.findViewById(R.id.confirm).getVisibility());
		assertEquals(View.GONE, reply.findViewById(R.id.reDo).getVisibility());

		((EditText) reply.findViewById(R.id.process_result_et)).setText("挂测通过");
		reply.findViewById(R.id.confirm).performClick();
		host.settle();
		assertEquals("回单成功", ShadowToast.getTextOfLatestToast());
		finishInto(gc, reply);
		assertEquals(10, rows(lv));
		assertEquals("当前(10/10) 更多", footer(gc));
		for (int i = 0; i < rows(lv); i++)
			assertFalse("8001".equals(row(lv, i).get("WorkOrderID")));
	}

	@Test
	public void gcReplyWithAFailedLineTestOffersRedoAndIsRefused() {
		Activity gc = openGc("手机+有线光猫");
		ListView lv = (ListView) gc.findViewById(R.id.listViewWorkOrder);
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutButtonOne).performClick();
		Activity reply = host.settle();
		assertTrue(reply instanceof GCReplyActivity);
		assertEquals(View.GONE, reply.findViewById(R.id.confirm).getVisibility());
		assertEquals(View.VISIBLE, reply.findViewById(R.id.reDo).getVisibility());
		// the server refuses the reply of an order whose line test failed
		reply.findViewById(R.id.confirm).performClick();
		host.settle();
		assertFalse(reply.isFinishing());
	}

	@Test
	public void gcWirelessPathNeedsWifiThenReplies() {
		Activity gc = openGc("手机+无线光猫");
		ListView lv = (ListView) gc.findViewById(R.id.listViewWorkOrder);
		wifi(false);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutButtonOne).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先连接光猫无线再进行操作！", shadowOf(prompt).getMessage().toString());
		prompt.dismiss();

		wifi(true);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutButtonOne).performClick();
		Activity link = host.settle();
		assertTrue(link instanceof GCLinkWIFIActivity);
		assertEquals("LOID931001", text(link, R.id.loid_tv));
		link.findViewById(R.id.confirm).performClick();
		Activity reply = host.settle();
		assertTrue(reply instanceof GCReplyActivity);
		assertEquals("10.31.1.11", text(reply, R.id.oltip_tv));
	}

	// ------------------------------------------------------------------ order detail

	@Test
	public void orderDetailShowsSectionsActionsAndAlarm() {
		Activity detail = openKtDetail(driver.openMenu(KT), "7001");
		LinearLayout sections = (LinearLayout) detail.findViewById(R.id.order_detail_object_layout);
		assertEquals(2, sections.getChildCount());
		assertEquals("客户信息", text(sections.getChildAt(1), R.id.titile_tv));
		// a section title folds its rows
		sections.getChildAt(1).findViewById(R.id.titile_tv).performClick();
		assertEquals(View.GONE, sections.getChildAt(1).findViewById(R.id.report_detail_layout).getVisibility());
		// and each section folds on its own first tap
		sections.getChildAt(0).findViewById(R.id.titile_tv).performClick();
		assertEquals(View.GONE, sections.getChildAt(0).findViewById(R.id.report_detail_layout).getVisibility());

		assertEquals(View.VISIBLE, detail.getActionBar().getCustomView().findViewById(R.id.menu_btn).getVisibility());
		GridView grid = driver.detailActions(detail);
		assertEquals(8, grid.getAdapter().getCount()); // 接单 is for the org page only
		assertEquals("回单", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("buttonName"));
		Activity alarm = driver.detailAction(detail, "告警查询");
		assertTrue(alarm instanceof FindAlarmInfoActivity);
		assertEquals("LOS 光信号丢失", text(alarm, R.id.value_tv));
		assertEquals("0/1/3:12", text(alarm, R.id.port_tv));
	}

	// ------------------------------------------------------------------ action forms

	@Test
	public void actionFormRefusesWithoutTheRequiredPhoto() {
		Activity form = openForm(openKtDetail(driver.openMenu(KT), "7001"), "回单");
		assertEquals("0931800001", text(row(form, R.id.label, 1), R.id.label_value));
		form.findViewById(R.id.confirm).performClick();
		host.settle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先拍照或者选择照片上传", shadowOf(alert).getMessage().toString());
		assertFalse(form.isFinishing());
	}

	@Test
	public void actionFormWithScanTreePhotoSignatureAndGpsSubmits() throws Exception {
		System.setProperty("baidu.location.lon", "103.84");
		System.setProperty("baidu.location.lat", "36.06");
		Activity list = driver.openMenu(KT);
		Activity detail = openKtDetail(list, "7001");
		Activity form = openForm(detail, "回单");

		form.findViewById(R.id.scan_btn).performClick();
		Activity scan = host.settle();
		assertTrue(scan instanceof CaptureActivity);
		((EditText) scan.findViewById(R.id.capture_code_et)).setText("ZTEGC0001234");
		scan.findViewById(R.id.confirm).performClick();
		finishInto(form, scan);
		assertEquals("ZTEGC0001234", text(form, R.id.sn_et));

		form.findViewById(R.id.tree_btn).performClick();
		Activity tree = host.settle();
		assertTrue(tree instanceof DynamicTreeViewActivity);
		ListView treeList = (ListView) tree.findViewById(R.id.tree_view);
		treeList.performItemClick(treeList.getChildAt(1), 1, 1);
		finishInto(form, tree);
		assertEquals("终端", text(form, R.id.tree_value));

		((EditText) form.findViewById(R.id.textarea_value)).setText("更换光猫后恢复");
		form.findViewById(R.id.gps_btn).performClick();
		assertEquals("103.84", text(form, R.id.longitude_tv));

		// signed before any photo, on a fresh install
		sign(form);
		takePhoto(form);

		form.findViewById(R.id.confirm).performClick();
		host.settle();
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done.isShowing());
		done.findViewById(R.id.custom_dialog_positive).performClick();
		assertEquals(BaseConstants.ActivityCallbackOpt.REFRESH.intValue(), shadowOf(form).getResultCode());
		finishInto(detail, form);
		finishInto(list, detail);

		// the list read again no longer holds the replied order
		ListView lv = (ListView) list.findViewById(R.id.listViewWorkOrder);
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
			assertFalse("7001".equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("WorkOrderID")));
	}

	@Test
	public void actionFormSendsItsPhotoAgainAfterARefusal() throws Exception {
		Activity form = openForm(openKtDetail(driver.openMenu(KT), "7001"), "回单");
		takePhoto(form);
		form.findViewById(R.id.confirm).performClick(); // the photo goes up, then the form is refused
		host.settle();
		assertEquals("光猫SN不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		((EditText) form.findViewById(R.id.sn_et)).setText("ZTEGC0001234");
		((EditText) form.findViewById(R.id.textarea_value)).setText("更换光猫后恢复");
		form.findViewById(R.id.confirm).performClick();
		host.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		assertEquals(BaseConstants.ActivityCallbackOpt.REFRESH.intValue(), shadowOf(form).getResultCode());
	}

	@Test
	public void remoteReplyHidesThePhotoAndIsSentWithoutOne() {
		Activity form = openForm(openKtDetail(driver.openMenu(KT), "7001"), "回单");
		((RadioGroup) row(form, R.id.hide_controls, 0).findViewById(R.id.radio_group)).check(1); // 远程处理
		host.settle();
		assertNull(form.findViewById(R.id.camara_btn));

		((EditText) form.findViewById(R.id.textarea_value)).setText("远程重置后恢复");
		form.findViewById(R.id.confirm).performClick();
		host.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
		assertEquals(BaseConstants.ActivityCallbackOpt.REFRESH.intValue(), shadowOf(form).getResultCode());
	}

	// ------------------------------------------------------------------ helpers

	private Activity openGc(String device) {
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(choose).getItems();
		for (int i = 0; i < items.length; i++) {
			if (device.equals(items[i].toString()))
				shadowOf(choose).clickOnItem(i);
		}
		Activity gc = driver.openMenu(GC);
		assertEquals(GC, gc.getClass().getName());
		return gc;
	}

	private Activity openKtDetail(Activity list, String workOrderId) {
		Activity detail = driver.orderDetail(list, workOrderId);
		assertTrue(detail instanceof DynamicDetailOrderActivityNew);
		return detail;
	}

	private Activity openForm(Activity detail, String action) {
		Activity form = driver.detailAction(detail, action);
		assertTrue(form instanceof DynamicCommonActivity);
		return form;
	}

	/** The camera is the device's (the host answers it). */
	private void takePhoto(Activity form) throws Exception {
		form.findViewById(R.id.camara_btn).performClick();
		host.takePicture(form);
		assertEquals(1, ((GridView) form.findViewById(R.id.workPhotos)).getAdapter().getCount());
	}

	/** Draws a stroke on the signature pad and confirms it. */
	private void sign(Activity form) {
		form.findViewById(R.id.e_signature_btn).performClick();
		host.settle();
		Dialog pad = ShadowDialog.getLatestDialog();
		ViewGroup tablet = (ViewGroup) pad.findViewById(R.id.tablet_view);
		View paint = tablet.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 60, 0));
		pad.findViewById(R.id.tablet_ok).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.iv_sign).getVisibility());
	}

	private void wifi(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
	}

	private void finishInto(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		host.settle();
	}

	/** The n-th form row (0-based) whose root has the given id. */
	private View row(Activity form, int id, int n) {
		ViewGroup rows = (ViewGroup) form.findViewById(R.id.dynamicForm);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i).getId() == id && n-- == 0)
				return rows.getChildAt(i);
		}
		throw new AssertionError("no row");
	}

	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getFooterViewsCount() - lv.getHeaderViewsCount();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> row(ListView lv, int i) {
		return (Map<String, String>) lv.getAdapter().getItem(lv.getHeaderViewsCount() + i);
	}

	private static View footerView(Activity gc) {
		ListView lv = (ListView) gc.findViewById(R.id.listViewWorkOrder);
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	private static String footer(Activity gc) {
		return text(footerView(gc), R.id.tv_msg);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
