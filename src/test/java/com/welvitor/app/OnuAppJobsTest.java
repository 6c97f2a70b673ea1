package com.welvitor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivan.support.openapi.onu.ONUHelper;
import com.welvitor.app.hbgc.R;
import com.welvitor.app.ui.base.MainActivity;
import com.welvitor.app.ui.workform.revision.GCReplyActivity;
import com.welvitor.app.util.NetWorkUtil;
import com.welvitor.app.util.onu.PonCommonActivity;
import com.welvitor.app.util.onu.PonCommonActivity2;
import com.welvitor.app.util.onu.ZeroConfigActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import welvitor.stub.BusiServer;
import welvitor.stub.Host;
import welvitor.stub.devices.DeviceShell;
import welvitor.stub.devices.OnuStandIn;

/**
 * Zero-config of an ONU from a GC order on a PDA, and the common ONU settings screens,
 * against the business-server stand-in and the ONU telnet stand-in (a TC box; zero-config also on a BCM96838 and a
 * ZTE box). The PDA is an ST317.
 */
@RunWith(RobolectricTestRunner.class)
public class OnuAppJobsTest {

	private static final String GC = "com.welvitor.app.ui.workform.revision.GCWorkOrderQueryActivity";

	private BusiServer server;
	private OnuStandIn onu;
	private AppDriver driver;
	private Host host;

	@Before
	public void start() throws Exception {
		server = BusiServer.start(0);
		System.setProperty("welvitor.proxy", "127.0.0.1:" + server.port());
		System.setProperty("ralvivan.shell", "welvitor.stub.devices.DeviceShell");
		System.setProperty("ralvivan.data2", new File("target/onu-data2").getAbsolutePath());
		ShadowSystemProperties.override("pt.label", "ST-3");
		DeviceShell.reset();
		onu = new OnuStandIn(OnuStandIn.Family.TC);
		onu.start();
		onu.useAsOnu();
		driver = new AppDriver();
		host = driver.host;
	}

	@After
	public void stop() {
		// the SDK keeps one ONUHelper per process: release it as leaving the screen does
		ONUHelper helper = ONUHelper.getInstance(RuntimeEnvironment.getApplication());
		helper.destroy();
		helper.destroyChannel();
		onu.stop();
		server.stop();
		System.clearProperty("welvitor.proxy");
	}

	/** Logs in as a PDA user, opens the GC orders and taps the first row's ONU action. */
	private Activity zeroConfigFromFirstOrder() {
		Activity main = driver.login("zhangsan", "123456");
		// the first start in a JVM can outlast one settle
		for (int i = 0; i < 3 && !(main instanceof MainActivity); i++) {
			main = host.settle();
		}
		// the device choice the home tab asks for on the first start
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing() && ((AlertDialog) dialog).getListView() != null) {
				CharSequence[] items = shadowOf((AlertDialog) dialog).getItems();
				for (int i = 0; i < items.length; i++) {
					if ("PDA".equals(items[i].toString()))
						shadowOf((AlertDialog) dialog).clickOnItem(i);
				}
			}
		}
		Activity gc = driver.openMenu(GC);
		ListView lv = (ListView) gc.findViewById(R.id.listViewWorkOrder);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.linearLayoutButtonOne).performClick();
		// IndexActivity checks the platform and hands on to ZeroConfigActivity
		Application app = RuntimeEnvironment.getApplication();
		Activity index = host.launch(shadowOf(app).getNextStartedActivity());
		assertTrue(index.isFinishing());
		Activity zero = host.launch(shadowOf(app).getNextStartedActivity());
		// the ONU is driven over the PDA's wired port: the user has data and Wi-Fi off
		shadowOf((ConnectivityManager) zero.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
						true, NetworkInfo.State.DISCONNECTED));
		assertEquals(0, NetWorkUtil.getAPNType(zero));
		return zero;
	}

	/**
	 * Lets the app run, the clock going a second per step (the zero-config waits are SystemClock
	 * sleeps), starting the activities it starts, until the activity in front is of the class (or 60 s
	 * pass).
	 */
	private Activity waitFor(Class<?> cls) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		long deadline = System.currentTimeMillis() + 60000;
		Activity front = host.settle();
		while (!cls.isInstance(front) && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				host.launch(next);
			}
			Thread.sleep(20);
			front = host.front();
		}
		return front;
	}

	private Activity waitForText(Activity activity, int id, String text) {
		long deadline = System.currentTimeMillis() + 60000;
		while (!text.equals(((TextView) activity.findViewById(id)).getText().toString())
				&& System.currentTimeMillis() < deadline) {
			host.settle();
		}
		assertEquals(text, ((TextView) activity.findViewById(id)).getText().toString());
		return activity;
	}

	// ------------------------------------------------------------------ zero-config

	@Test
	public void zeroConfigRegistersTheOnuThenOpensTheReply() throws Exception {
		Activity zero = zeroConfigFromFirstOrder();
		assertTrue(zero instanceof ZeroConfigActivity);
		Activity reply = waitFor(GCReplyActivity.class);
		List<String> cmds = onu.commands();
		assertTrue(((TextView) zero.findViewById(R.id.tvzeroinfo)).getText() + " " + cmds.subList(Math.max(0, cmds.size() - 30), cmds.size()),
				reply instanceof GCReplyActivity);
		// the ONU got the order's LOID and the TR069 WAN, and the ITMS issued the internet WAN
		assertEquals("LOID931001", onu.get("GPON_LOIDAuth.LOID"));
		assertEquals("1", onu.get("itms.registered"));
		assertTrue(onu.commands().contains("prolinecmd restore default"));
		assertTrue(onu.commands().contains("prolinecmd waniptypechange ifindex 1 waniptype dhcp"));
		assertTrue(onu.commands().contains("prolinecmd acsreg"));
	}

	@Test
	public void zeroConfigWaitsForTheInternetWanWithoutHoldingTheScreen() throws Exception {
		onu.set("wan.held", "1"); // the internet WAN stays down after the ITMS registers the ONU
		Activity zero = zeroConfigFromFirstOrder();
		// the screen shows the registration's end while the internet WAN is still polled for
		waitForText(zero, R.id.tvzeroinfo, "零配置流程终止，业务下发成功，工单下发完成。");
		onu.set("wan.held", "0");
		assertTrue(waitFor(GCReplyActivity.class) instanceof GCReplyActivity);
	}

	@Test
	public void zeroConfigRegistersABcmOnu() throws Exception {
		onu.setFamily(OnuStandIn.Family.BCM);
		Activity zero = zeroConfigFromFirstOrder();
		Activity reply = waitFor(GCReplyActivity.class);
		assertTrue(((TextView) zero.findViewById(R.id.tvzeroinfo)).getText().toString(), reply instanceof GCReplyActivity);
		// reset first, then the order's LOID, the ITMS registration and the internet WAN it issued
		assertTrue(onu.commands().contains("restoredefault"));
		assertEquals("LOID931001", onu.get("bcm.loid"));
		assertTrue(onu.commands().contains("register"));
		assertEquals("1", onu.get("itms.registered"));
	}

	@Test
	public void zeroConfigRegistersAZteOnu() throws Exception {
		onu.setFamily(OnuStandIn.Family.ZTE);
		Activity zero = zeroConfigFromFirstOrder();
		Activity reply = waitFor(GCReplyActivity.class);
		List<String> cmds = onu.commands();
		assertTrue(((TextView) zero.findViewById(R.id.tvzeroinfo)).getText().toString() + cmds.subList(Math.max(0, cmds.size() - 8), cmds.size()), reply instanceof GCReplyActivity);
		assertTrue(onu.commands().contains("sendcmd 1 DB rreset"));
		assertEquals("LOID931001", onu.get("zte.loid"));
		// the ITMS settings of the area (CTCC HeBei) are on the box
		assertEquals("http://config-server-2.example:9090/ACS-server/ACS", onu.get("zte.acsUrl"));
		assertTrue(onu.commands().contains("sendcmd 71 othertest tr069test regist 'LOID931001'"));
		// the registration progress is read from the box
		assertTrue(onu.commands().contains("sendcmd 71 othertest tr069test showregist"));
	}

	@Test
	public void zeroConfigStopsWhenNoFibreIsPlugged() {
		onu.set("fiber", "0");
		Activity zero = zeroConfigFromFirstOrder();
		assertTrue(zero instanceof ZeroConfigActivity);
		waitForText(zero, R.id.tvzeroinfo, "请接入光纤");
		assertTrue(!onu.commands().contains("prolinecmd acsreg"));
	}

	// ------------------------------------------------------------------ common ONU settings screens

	@Test
	public void ponCommonSetsTheLoidAndCreatesTheWan() {
		Activity common = host.launch(new Intent(RuntimeEnvironment.getApplication(), PonCommonActivity.class));
		waitForText(common, R.id.tvcommoninfo, "初始化成功");
		((EditText) common.findViewById(R.id.etLoid)).setText("hb0001");
		common.findViewById(R.id.btnSetLoid).performClick();
		waitForText(common, R.id.tvcommoninfo, "设置loid成功");
		assertEquals("hb0001", onu.get("GPON_LOIDAuth.LOID"));
		// the factory INTERNET WAN is there already
		common.findViewById(R.id.btnCreateWan).performClick();
		waitForText(common, R.id.tvcommoninfo, "wan连接已经存在");

		common.onBackPressed();
		host.settle();
		assertTrue(common.isFinishing());
	}

	@Test
	public void ponCommonRefusesAnEmptyOrOverlongLoid() {
		Activity common = host.launch(new Intent(RuntimeEnvironment.getApplication(), PonCommonActivity2.class));
		waitForText(common, R.id.tvcommoninfo, "初始化成功");
		common.findViewById(R.id.btnSetLoid).performClick();
		assertEquals("Loid不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) common.findViewById(R.id.etLoid)).setText("123456789012345678901234567890123");
		common.findViewById(R.id.btnSetLoid).performClick();
		assertEquals("Loid超长", ShadowToast.getTextOfLatestToast());
		assertEquals("", onu.get("GPON_LOIDAuth.LOID"));
	}

	@Test
	public void ponCommonReportsAFailedStartAndCloses() throws InterruptedException {
		onu.stop(); // no ONU answers: each login attempt is retried for two minutes of the clock
		Activity common = host.launch(new Intent(RuntimeEnvironment.getApplication(), PonCommonActivity2.class));
		TextView info = (TextView) common.findViewById(R.id.tvcommoninfo);
		long deadline = System.currentTimeMillis() + 60000;
		while (!"初始化失败".equals(info.getText().toString()) && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			Thread.sleep(100);
		}
		assertEquals("初始化失败", info.getText().toString());
		assertTrue(common.isFinishing());
	}
}
