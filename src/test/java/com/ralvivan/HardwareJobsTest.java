package com.ralvivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.ralvivan.support.openapi.ApiInfo;
import com.ralvivan.support.openapi.StKeyManager;
import com.ralvivan.support.openapi.StKeyManager.ShortcutKey;
import com.ralvivan.support.openapi.StKeyManager.ShortcutKeyMonitor;
import com.ralvivan.support.openapi.StModuleManager;
import com.ralvivan.support.openapi.StModuleManager.IStModuleManager.STModuleType;
import com.ralvivan.support.openapi.StPowerMnger;
import com.ralvivan.support.openapi.StRedLight;
import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.openapi.StNetMnger;
import com.ralvivan.support.util.WifiHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.com.senter.libgpio.IPinManager.Pin;
import cn.com.senter.libgpio.PinManager;
import welvitor.stub.devices.DeviceShell;

/**
 * The tester's own hardware facades on the stand-ins: the platform is an ST317
 * (pt.label ST-3) unless a test says otherwise; shell commands go to DeviceShell.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HardwareJobsTest {

	@BeforeClass
	public static void useShellStandIn() {
		System.setProperty("ralvivan.shell", "welvitor.stub.devices.DeviceShell");
	}

	@Before
	public void st317() {
		ShadowSystemProperties.override("pt.label", "ST-3");
		DeviceShell.reset();
	}

	@Test
	public void apiInfoReportsVersionAndAcceptsTheTester() {
		assertEquals("1.2.3.93", ApiInfo.getVersion().toString());
		assertTrue(ApiInfo.isPlatformCompatible());
		assertEquals(ProductSdk.ProductModel.ST317, ProductSdk.getInstance().getModel());
	}

	// no licence file is shipped, so every module stays refused
	@Test
	public void moduleManagerRefusesWithoutLicence() {
		StModuleManager.IStModuleManager modules = StModuleManager.getInstance();
		modules.reloadConfig();
		assertFalse(modules.isHaveModule(STModuleType.O));
		assertFalse(modules.isHaveModule(STModuleType.Q));
		assertEquals("00", modules.getSpecialCode());
	}

	@Test
	public void powerSwitchesAndRedLight() {
		StPowerMnger.speedTestFuncPowerShutdown();
		assertFalse(PinManager.getInstance().getPin(Pin.XT_OUT_5V_EN).isEnabled());
		StPowerMnger.onuFuncPowerShutdown();
		assertFalse(PinManager.getInstance().getPin(Pin.XT_DSL_VBAT_EN).isEnabled());
		StPowerMnger.netcardFuncPowerShutdown();
		assertFalse(PinManager.getInstance().getPin(Pin.XT_LAN_3V3_EN).isEnabled());

		StRedLight.getInstance().powerOn();
		assertEquals("on", DeviceShell.file("/proc/vbat_en").trim());
		assertEquals("on", DeviceShell.file("/proc/gpio77_ctl").trim());
		StRedLight.getInstance().powerOff();
		assertEquals("off", DeviceShell.file("/proc/gpio77_ctl").trim());
	}

	// a network with a password is joined as WPA-PSK
	@Test
	public void wifiWithPasswordIsConfiguredAsWpa() {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		ScanResult ap = new ScanResult();
		ap.SSID = "ONU-AP";
		shadowOf(wm).setScanResults(Collections.singletonList(ap));
		WifiHelper.connectWifi(app, "ONU-AP", "secret123");
		assertTrue(wm.getConfiguredNetworks().get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
	}

	// shortcut keys exist on the ST908 (pt.label ST-T003); its own sandbox, since the model is
	// detected once per process
	@Test
	@Config(instrumentedPackages = "welvitor.stub.devices")
	public void shortcutKeyMonitorReportsF1() {
		ShadowSystemProperties.override("pt.label", "ST-T003");
		assertArrayEquals(new ShortcutKey[]{ShortcutKey.Scan, ShortcutKey.F1, ShortcutKey.F2},
				ShortcutKeyMonitor.getAvailableShortcutKeys());
		ShortcutKeyMonitor monitor = StKeyManager.getInstanceOfShortcutKeyMonitor(ShortcutKey.F1);
		final List<String> keys = new ArrayList<String>();
		monitor.reset(RuntimeEnvironment.getApplication(), new ShortcutKeyMonitor.ShortcutKeyListener() {
			public void onKeyDown(int action, int keycode, ShortcutKeyMonitor.ShortcutKeyEvent e) {
				keys.add("down " + action + " " + keycode);
			}

			public void onKeyUp(int action, int keycode, ShortcutKeyMonitor.ShortcutKeyEvent e) {
				keys.add("up " + action + " " + keycode);
			}
		}, null);
		assertTrue(monitor.startMonitor());
		assertTrue(monitor.isMonitoring());

		Context context = RuntimeEnvironment.getApplication();
		context.sendBroadcast(key("com.ralvivan.intent.action.broadcast.keyevent.f1", 131, 0));
		context.sendBroadcast(key("com.ralvivan.intent.action.broadcast.keyevent.f1", 131, 1));
		// the scan key on the shared action is not F1's
		context.sendBroadcast(key("com.ralvivan.intent.action.broadcast.keyevent", 224, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[down 0 131, up 1 131]", keys.toString());

		monitor.stopMonitor();
		assertFalse(monitor.isMonitoring());
	}

	@Test
	public void shortcutKeysRefusedOnModelsWithoutThem() {
		assertEquals(0, ShortcutKeyMonitor.getAvailableShortcutKeys().length);
		try {
			StKeyManager.getInstanceOfShortcutKeyMonitor(ShortcutKey.F1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	// static IP, then card state, MAC, properties and traffic
	@Test
	public void netcardStaticIpStateMacAndTraffic() throws Exception {
		Notifications n = new Notifications();
		StNetMnger.setStaticIP(new StNetCfgInfo("192.168.1.28", "255.255.255.0", "192.168.1.1", "114.114.114.114", "8.8.8.8"), n);
		assertEquals("164 0 0", n.next());
		assertTrue(StNetMnger.getNCardState());
		StNetCfgInfo prop = StNetMnger.getNCardProp();
		assertEquals("192.168.1.28", prop.getIP());
		assertEquals("255.255.255.0", prop.getNetmask());
		assertEquals("192.168.1.1", prop.getGateway());
		assertEquals("114.114.114.114", prop.getDNS1());
		assertEquals("00:1E:3A:12:34:56", StNetMnger.getNetcardMAC());
		DeviceShell.traffic(123456, 7890);
		StNetMnger.NetworkNodeTraffic traffic = StNetMnger.getNetworkNodeCurrentTraffic(StNetMnger.NetworkNode.eth0);
		assertEquals(123456, traffic.getRxByByte());
		assertEquals(7890, traffic.getTxByByte());
	}

	// DHCP lease from the stand-in's dhcpcd
	@Test
	public void netcardDhcp() throws Exception {
		DeviceShell.dhcpLease("192.168.20.30", "255.255.255.0", "192.168.20.1", "192.168.20.1", "8.8.8.8");
		Notifications n = new Notifications();
		assertFalse(StNetMnger.startDHCP(n));
		assertEquals("163 0 0", n.next());
		// the lease lands after the flow removed the old default route, so its gateway stays
		assertEquals("192.168.20.30", StNetMnger.getNCardProp().getIP());
		assertEquals("192.168.20.1", StNetMnger.getNCardProp().getGateway());
		assertTrue(DeviceShell.commands().contains("start dhcpcd-eth"));
	}

	// PPPoE dial, state, account, stop
	@Test
	public void pppoeDialAndStop() throws Exception {
		DeviceShell.pppoeAccount("zhangsan@adsl", "123456");
		Notifications n = new Notifications();
		assertEquals(3, StNetMnger.getPPPoEState());
		StNetMnger.startPPPoEDial("zhangsan@adsl", "123456", n);
		assertEquals("162 0 0", n.next());
		assertEquals(1, StNetMnger.getPPPoEState());
		assertEquals("10.8.0.15", StNetMnger.getPPPoEProp().getIP());
		assertEquals("zhangsan@adsl", StNetMnger.getPPPoELatestAccount().getUserName());
		assertTrue(StNetMnger.stopPPPoEDial());
		assertEquals(3, StNetMnger.getPPPoEState());
	}

	@Test
	public void staticIpRefusesABadNetmask() throws Exception {
		Notifications n = new Notifications();
		StNetMnger.setStaticIP(new StNetCfgInfo("192.168.1.28", "255.255.300.0", "", "", ""), n);
		assertEquals("164 -1 257", n.next());
		assertFalse(StNetMnger.getNCardState());
	}

	/** Collects IHandlerLikeNotify calls made from the SDK's worker threads. */
	static final class Notifications implements IHandlerLikeNotify {
		private final BlockingQueue<String> queue = new LinkedBlockingQueue<String>();

		public void onNotify(int what, int arg1, int arg2, Object obj) {
			queue.add(what + " " + arg1 + " " + arg2);
		}

		String next() throws InterruptedException {
			String s = queue.poll(20, TimeUnit.SECONDS);
			if (s == null)
				fail("no notification");
			return s;
		}
	}

	private static Intent key(String action, int keyCode, int keyAction) {
		return new Intent(action).putExtra("keyCode", keyCode).putExtra("action", keyAction);
	}
}
