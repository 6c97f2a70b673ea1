package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralvivan.support.onu.bean.BeanOnuConfig;
import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.openapi.StOnuInspect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import welvitor.stub.devices.DeviceShell;
import welvitor.stub.devices.OnuStandIn;
import welvitor.stub.devices.OnuStandIn.Family;

/**
 * StOnuInspect / OnuInspector (the second ONU stack: OnuManager2, the vendor command util)
 * on each ONU family (ZTE, BCM96838, TC) of the ONU telnet stand-in. The tester is an ST317 (pt.label ST-3), as in OnuHelperJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnuInspectJobsTest {
	private OnuStandIn onu;
	private StOnuInspect inspect;

	@Before
	public void st317() {
		System.setProperty("ralvivan.shell", "welvitor.stub.devices.DeviceShell");
		System.setProperty("ralvivan.data2", new File("target/onu-data2").getAbsolutePath());
		ShadowSystemProperties.override("pt.label", "ST-3");
		DeviceShell.reset();
	}

	@After
	public void close() {
		if (inspect != null) {
			inspect.destroy();
		}
		if (onu != null) {
			onu.stop();
		}
	}

	/** Listener that records the outcome of init. */
	static class Outcome implements StOnuInspect.OnuStateListener {
		final CountDownLatch done = new CountDownLatch(1);
		volatile boolean success;
		volatile StOnuInspect.ONU_ERROR_NUM error;
		final CountDownLatch destroyed = new CountDownLatch(1);
		final List<OnuStates.PppoeState> pppoe = new CopyOnWriteArrayList<OnuStates.PppoeState>();

		public void onDestroy() {
			destroyed.countDown();
		}

		public void onInitializing(int what) {
		}

		public void onInitSuccess() {
			success = true;
			done.countDown();
		}

		public void onInitFailed(StOnuInspect.ONU_ERROR_NUM whatONU) {
			error = whatONU;
			done.countDown();
		}

		public void onInitCanceled() {
		}

		public void onPPPoEStateChanged(OnuStates.PppoeState pppoeOnu) {
			pppoe.add(pppoeOnu);
		}
	}

	private Outcome outcome;

	private StOnuInspect open(Family family, OnuState.PonType ponType) throws Exception {
		return open(family, ponType, ponType);
	}

	/** A box running boxType, which init asks for ponType. */
	private StOnuInspect open(Family family, OnuState.PonType boxType, OnuState.PonType ponType) throws Exception {
		// The SDK keeps the vendor's command set for the life of the process (a tester holds one ONU
		// module); these tests meet all three families in one JVM, so each starts as a fresh process.
		for (String name : new String[] {"executor", "provider"}) {
			Field field = DeviceProviderFactory.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		onu = new OnuStandIn(family);
		onu.set("ponType", boxType.name());
		onu.start();
		onu.useAsOnu();
		return init(ponType);
	}

	private StOnuInspect init(OnuState.PonType ponType) throws Exception {
		inspect = StOnuInspect.initializer();
		outcome = new Outcome();
		inspect.setOnuStateListener(outcome);
		inspect.init(ponType);
		assertTrue(outcome.done.await(30, TimeUnit.SECONDS));
		assertEquals(null, outcome.error);
		assertTrue(outcome.success);
		return inspect;
	}

	private static BeanOnuWanInstance pppoe(String user, String password, int vlan) {
		BeanOnuWanInstance wan = new BeanOnuWanInstance();
		wan.setNetMode(OnuStates.NetworkMode.ONU_NET_PPPOE);
		wan.setBusinessTypes(new ArrayList<OnuStates.BusinessType>(Arrays.asList(OnuStates.BusinessType.ONU_BUSINESS_INTERNET)));
		wan.setVlanMode(OnuStates.VlanMode.ONU_VLAN_TAG);
		wan.setVlanId(vlan);
		wan.setUsername(user);
		wan.setPassword(password);
		return wan;
	}

	/** A PPPoE WAN, then a WAN list that replaces every WAN on the box; the LAN mode. */
	private void wansAndLanMode(StOnuInspect s) throws Exception {
		assertTrue(s.setPPPoEWan(pppoe("user01", "pass01", 41)));
		BeanOnuWanInstance wan = s.getPPPoEWan();
		assertEquals("user01", wan.getUsername());
		assertEquals(41, wan.getVlanId());
		assertEquals(StOnuInspect.PPPoEState.DISCONNECTED, s.getPPPoEWanState());
		assertTrue(s.createWans(new ArrayList<BeanOnuWanInstance>(Arrays.asList(pppoe("user02", "pass02", 42)))));
		// the older PPPoE WAN is gone
		assertEquals("user02", s.getPPPoEWan().getUsername());
		s.setLanMode(OnuStates.WanServiceType.IPTV);
		assertEquals(OnuStates.WanServiceType.IPTV, s.getLanMode());
	}

	/**
	 * Zero config: the WAN list (it replaces every WAN on the box), the LOID, then the ITMS
	 * registration (lanIp/lanMask carry its account); returns the steps the SDK reports.
	 */
	private List<OnuStates.RegisterStep> startZeroConfig(StOnuInspect s, BeanOnuWanInstance... wans) {
		BeanOnuConfig config = new BeanOnuConfig();
		config.getWanList().addAll(Arrays.asList(wans));
		config.loid = "hb0001";
		config.loidPassword = "pw01";
		config.lanIp = "hb0001";
		config.lanMask = "pw01";
		config.network.dnsServer0 = config.network.dnsServer1 = "";
		config.network.ip = config.network.subnet = config.network.gateway = config.network.dns0 = config.network.dns1 = "";
		final List<OnuStates.RegisterStep> steps = new CopyOnWriteArrayList<OnuStates.RegisterStep>();
		assertTrue(s.startZeroConfig(config, new StOnuInspect.ZeroConfigStateListener() {
			public void onStateChanged(OnuStates.RegisterStepHandler state) {
				steps.add(state.getStep());
			}
		}));
		return steps;
	}

	private static void awaitStep(List<OnuStates.RegisterStep> steps, OnuStates.RegisterStep step) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!steps.contains(step) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertTrue(steps + "", steps.contains(step));
	}

	/** Zero config with the TR069 WAN the ITMS is reached over and a PPPoE WAN, to its end. */
	private void zeroConfig(StOnuInspect s) throws Exception {
		BeanOnuWanInstance tr069 = new BeanOnuWanInstance();
		tr069.setNetMode(OnuStates.NetworkMode.ONU_NET_DHCP);
		tr069.setBusinessTypes(new ArrayList<OnuStates.BusinessType>(Arrays.asList(OnuStates.BusinessType.ONU_BUSINESS_TR069)));
		tr069.setVlanMode(OnuStates.VlanMode.ONU_VLAN_TAG);
		tr069.setVlanId(45);
		awaitStep(startZeroConfig(s, tr069, pppoe("user03", "pass03", 43)), OnuStates.RegisterStep.SUCCESS);
		assertEquals("hb0001", s.getLoid());
		assertEquals("user03", s.getPPPoEWan().getUsername());
		assertEquals(StOnuInspect.PPPoEState.CONNECTED, s.getPPPoEWanState());
	}

	// ---------------------------------------------------------------- ZTE

	@Test
	public void zteLoidAndRegAuthState() throws Exception {
		StOnuInspect s = open(Family.ZTE, OnuState.PonType.GPON);
		assertEquals("", s.getLoid());
		assertEquals(OnuStates.RegPhase.REG_STANDBY, s.getGponRegState());
		assertEquals(OnuStates.AuthState.AUTH_INIT, s.getGponAuthState());
		assertEquals(OnuStates.OnuRegisterResult.ONU_REGISTERED_UNAUTHENTICATED, s.getEponRegAuthState());
		assertTrue(s.setLoid("hb0001", "pw01"));
		assertEquals("hb0001", s.getLoid());
		// the OLT knows the LOID: registered and authenticated
		assertEquals(OnuStates.RegPhase.REG_OPERATION, s.getGponRegState());
		assertEquals(OnuStates.AuthState.AUTH_SUCCESS, s.getGponAuthState());
		assertEquals(OnuStates.OnuRegisterResult.ONU_REGISTERED_AUTHENTICATED, s.getEponRegAuthState());
		// the OLT has another LOID on record
		onu.set("olt.loid", "hb0002");
		assertEquals(OnuStates.AuthState.AUTH_LOID_NOT_EXIST, s.getGponAuthState());
		assertEquals(OnuStates.OnuRegisterResult.ONU_REGISTERED_UNAUTHENTICATED, s.getEponRegAuthState());
	}

	@Test
	public void zteSnMacAndOpticalPower() throws Exception {
		StOnuInspect s = open(Family.ZTE, OnuState.PonType.GPON);
		assertEquals("ZTEGC0A80102", s.getSn());
		assertEquals("5A544547C0A80102", s.getSnHex());
		assertTrue(s.setSN("ZTEG", "C0A80199", "1234567890"));
		assertEquals("ZTEGC0A80199", s.getSn());
		assertTrue(s.setSN("ZTEG", "C0A80199", "7")); // a one-character password
		assertEquals("7", onu.get("zte.2178"));
		assertEquals("00:1A:06:11:22:33", s.getMac());
		assertTrue(s.setMac("00:1A:06:11:22:44"));
		assertEquals("00:1A:06:11:22:44", s.getMac());
		assertEquals("-18.52 dBm", s.getRxPower());
		assertTrue(s.isOpticalConnected());
		onu.set("fiber", "0");
		assertFalse(s.isOpticalConnected());
	}

	@Test
	public void zteWansAndLanMode() throws Exception {
		StOnuInspect s = open(Family.ZTE, OnuState.PonType.GPON);
		assertEquals(OnuStates.WanServiceType.INTERNET, s.getLanMode());
		wansAndLanMode(s);
		// the WAN name goes to the shell as one quoted word
		assertTrue(onu.commands().contains("sendcmd 71 wancdbg deltestwan '1'"));
	}

	@Test
	public void zteZeroConfig() throws Exception {
		zeroConfig(open(Family.ZTE, OnuState.PonType.GPON));
	}

	@Test
	public void zteSaveConfigThenDestroy() throws Exception {
		StOnuInspect s = open(Family.ZTE, OnuState.PonType.GPON);
		assertTrue(s.saveConfig());
		assertTrue(s.destroy());
		assertTrue(outcome.destroyed.await(5, TimeUnit.SECONDS));
		inspect = null;
		// the telnet link is closed: the ready check fails
		assertFalse(s.saveConfig());
	}

	// ---------------------------------------------------------------- BCM96838

	@Test
	public void bcmLoidSnMacAndOpticalPower() throws Exception {
		StOnuInspect s = open(Family.BCM, OnuState.PonType.GPON);
		assertEquals("", s.getLoid());
		assertTrue(s.setLoid("hb0001", "pw01"));
		assertEquals("hb0001", s.getLoid());
		assertEquals("BRCM00A1B2C3", s.getSn());
		assertEquals("4252434D00A1B2C3", s.getSnHex());
		assertTrue(s.setSN("BRCM", "00A1B2FF", "1234567890"));
		assertEquals("BRCM00A1B2FF", s.getSn());
		// the box's base MAC is 10 below the MAC the SDK shows and takes
		assertEquals("00:1A:06:11:22:33", s.getMac());
		assertTrue(s.setMac("00:1A:06:11:22:44"));
		assertEquals("00:1A:06:11:22:44", s.getMac());
		assertEquals("-18.520 dBm", s.getRxPower());
		assertTrue(s.isOpticalConnected());
		// the OLT knows the LOID: registered and authenticated
		assertEquals(OnuStates.RegPhase.REG_OPERATION, s.getGponRegState());
		assertEquals(OnuStates.AuthState.AUTH_SUCCESS, s.getGponAuthState());
		assertEquals(OnuStates.OnuRegisterResult.ONU_REGISTERED_AUTHENTICATED, s.getEponRegAuthState());
		onu.set("fiber", "0");
		assertFalse(s.isOpticalConnected());
		assertEquals("-- dBm", s.getRxPower());
	}

	@Test
	public void bcmWansLanModeAndPppoeEvents() throws Exception {
		StOnuInspect s = open(Family.BCM, OnuState.PonType.GPON);
		assertEquals(OnuStates.WanServiceType.INTERNET, s.getLanMode());
		// the SDK polls the WANs and reports the PPPoE state as it changes
		awaitPppoe(OnuStates.PppoeState.NO_PPPOE_WAN);
		wansAndLanMode(s);
		awaitPppoe(OnuStates.PppoeState.FAILED);
		// the ITMS has issued the service before; the PPPoE WAN comes up once the LOID is accepted
		onu.set("itms.registered", "1");
		assertTrue(s.setLoid("hb0001", "pw01"));
		awaitPppoe(OnuStates.PppoeState.SUCCESS);
	}

	private void awaitPppoe(OnuStates.PppoeState state) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!outcome.pppoe.contains(state) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertEquals(state, outcome.pppoe.get(outcome.pppoe.size() - 1));
	}

	@Test
	public void bcmInitSelectsThePonType() throws Exception {
		// the box runs GPON: init(EPON) selects the EPON image and data path, resets and logs in again
		open(Family.BCM, OnuState.PonType.GPON, OnuState.PonType.EPON);
		assertEquals("EPON", onu.get("ponType"));
		assertEquals("EPON", onu.get("bcm.rdpaWanType"));
		assertEquals(2, onu.logins());
	}

	@Test
	public void bcmZeroConfig() throws Exception {
		zeroConfig(open(Family.BCM, OnuState.PonType.GPON));
	}

	// ---------------------------------------------------------------- TC

	@Test
	public void tcLoidSnMacAndOpticalPower() throws Exception {
		StOnuInspect s = open(Family.TC, OnuState.PonType.GPON);
		assertTrue(s.setLoid("hb0001", "pw01"));
		assertEquals("hb0001", s.getLoid());
		assertEquals("ACME12345678", s.getSn());
		assertTrue(s.setSN("ACME", "87654321", "1234567890"));
		assertEquals("ACME87654321", s.getSn());
		assertEquals("00:1A:06:11:22:33", s.getMac());
		// this family takes no MAC: accepted, nothing changes
		assertTrue(s.setMac("00:1A:06:11:22:44"));
		assertEquals("00:1A:06:11:22:33", s.getMac());
		assertEquals("-18.520 dBm", s.getRxPower());
		assertTrue(s.isOpticalConnected());
		// the OLT knows the LOID: registered and authenticated
		assertEquals(OnuStates.RegPhase.REG_OPERATION, s.getGponRegState());
		assertEquals(OnuStates.OnuRegisterResult.ONU_REGISTERED_AUTHENTICATED, s.getEponRegAuthState());
		// no hex SN or LAN mode in this family's command set
		assertNull(s.getSnHex());
		assertEquals(OnuStates.WanServiceType.UNKNOWN, s.getLanMode());
		onu.set("fiber", "0");
		assertFalse(s.isOpticalConnected());
		assertEquals("-- dBm", s.getRxPower());
	}

	@Test
	public void tcInitSelectsThePonType() throws Exception {
		// the box runs GPON: init(EPON) selects the EPON config file, resets and logs in again
		open(Family.TC, OnuState.PonType.GPON, OnuState.PonType.EPON);
		assertEquals("2", onu.get("XPON_LinkCfg.Mode"));
		assertTrue(onu.commands().contains("prolinecmd restore default"));
		assertEquals(2, onu.logins());
	}

	@Test
	public void tcZeroConfig() throws Exception {
		StOnuInspect s = open(Family.TC, OnuState.PonType.GPON);
		zeroConfig(s);
		assertTrue(onu.commands().contains("prolinecmd acsreg"));
	}

	@Test
	public void tcPppoeWanResetAndCancel() throws Exception {
		StOnuInspect s = open(Family.TC, OnuState.PonType.GPON);
		assertEquals("factory-user", s.getPPPoEWan().getUsername());
		// the new PPPoE WAN replaces the one carrying INTERNET
		assertTrue(s.setPPPoEWan(pppoe("user01", "pass01", 41)));
		assertEquals("user01", s.getPPPoEWan().getUsername());
		assertTrue(s.createWans(new ArrayList<BeanOnuWanInstance>(Arrays.asList(pppoe("user02", "pass02", 42)))));
		assertEquals("user02", s.getPPPoEWan().getUsername());
		// reset: factory settings, and the link is closed
		s.reset();
		s = init(OnuState.PonType.GPON);
		assertEquals("factory-user", s.getPPPoEWan().getUsername());
		assertTrue(s.cancelInit());
		assertTrue(outcome.destroyed.await(5, TimeUnit.SECONDS));
		assertFalse(s.saveConfig());
	}
}
