package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralvivan.support.openapi.onu.IConfigure;
import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.GponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsConfig;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.OpticalPower;
import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.XPonAuthCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.List;

import welvitor.stub.devices.DeviceShell;
import welvitor.stub.devices.OnuStandIn;
import welvitor.stub.devices.OnuStandIn.Family;

/**
 * ONUHelper / IConfigure on each ONU family, against the ONU telnet stand-in. The tester is an
 * ST317 (pt.label ST-3), whose ONU needs no licence module; shell commands go to DeviceShell and the
 * tester's /data2 to target/onu-data2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnuHelperJobsTest {
	private OnuStandIn onu;
	private ONUHelper helper;

	@Before
	public void st317() {
		System.setProperty("ralvivan.shell", "welvitor.stub.devices.DeviceShell");
		System.setProperty("ralvivan.data2", new File("target/onu-data2").getAbsolutePath());
		ShadowSystemProperties.override("pt.label", "ST-3");
		DeviceShell.reset();
	}

	@After
	public void close() {
		if (helper != null) {
			helper.destroy();
			helper.destroyChannel();
		}
		if (onu != null) {
			onu.stop();
		}
	}

	/** the stand-in's PON type, for the ZTE box whose model (X460 / X660) tells it */
	private String onuPonType = "GPON";

	private IConfigure open(Family family, OnuConst.PonType ponType) throws Exception {
		onu = new OnuStandIn(family);
		onu.set("ponType", onuPonType);
		onu.start();
		onu.useAsOnu();
		helper = ONUHelper.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(helper.powerOn());
		assertEquals(OnuConst.ErrorNO.SUCCESS, helper.init(ponType));
		return helper.getConfigure();
	}

	private static Wan find(List<Wan> wans, Wan.ServiceModel service) {
		for (Wan wan : wans) {
			if (wan.getServiceModel() == service) {
				return wan;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- TC

	@Test
	public void tcLoidAndAuthState() throws Exception {
		IConfigure c = open(Family.TC, OnuConst.PonType.GPON);
		assertTrue(c.setLoidAuthInfo(new LoidAuthInfo("hb0001", "")));
		LoidAuthInfo info = c.getLoidAuthInfo();
		assertEquals("hb0001", info.getLoid());
		assertEquals("", info.getPassword());
		assertEquals(LoidAuthStatus.AuthStatus.SUCCESS, c.getLoidAuthStatus().getAuthStatus());
		GponAuthStatus gpon = c.getGponAuthStatus();
		assertEquals(GponAuthStatus.RegStatus.REG_OPERATION, gpon.getRegStatus());
		assertEquals(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED, gpon.getRegisterAuthState());

		// the OLT knows another LOID: refused
		onu.set("olt.loid", "hb0002");
		assertEquals(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST, c.getLoidAuthStatus().getAuthStatus());
	}

	@Test
	public void tcGponSnAndPassword() throws Exception {
		IConfigure c = open(Family.TC, OnuConst.PonType.GPON);
		assertEquals("ACME12345678", c.getGPONAuthInfo().getSn());
		assertTrue(c.setGPONAuthInfo(new GponAuthInfo("ACME87654321", "pw0001")));
		GponAuthInfo info = c.getGPONAuthInfo();
		assertEquals("ACME87654321", info.getSn());
		assertEquals("pw0001", info.getPassword());
		assertTrue(c.setAuthPassword("cmcc01"));
		assertEquals("cmcc01", c.getAuthPassword());
	}

	@Test
	public void tcSetPonTypeToEponThenMac() throws Exception {
		// the box runs GPON: init(EPON) selects the EPON config file, resets and logs in again
		IConfigure c = open(Family.TC, OnuConst.PonType.EPON);
		assertEquals("2", onu.get("XPON_LinkCfg.Mode"));
		assertEquals(OnuConst.PonType.EPON, c.getDeviceInfo().ponType);
		assertEquals("00:1A:06:11:22:33", c.getEponAuthInfo().getMac());
		assertTrue(c.setEponAuthInfo(new EponAuthInfo("00:1A:06:11:22:44")));
		assertEquals("00:1A:06:11:22:44", c.getEponAuthInfo().getMac());
		// no LOID yet: the link is up, the ONU not authenticated
		assertEquals(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_UNAUTHENTICATED,
				c.getEponAuthStatus().getRegisterAuthState());
	}

	@Test
	public void tcOpticalPowerAndLink() throws Exception {
		IConfigure c = open(Family.TC, OnuConst.PonType.GPON);
		OpticalPower power = c.getOpticalPower();
		assertEquals("-18.520", power.getRxPower());
		assertEquals("2.310", power.getTxPower());
		assertTrue(c.isOpticalConnected());
		onu.set("rxPower", "-20.03"); // a real reading with "0.0" in its text
		assertEquals("-20.030", c.getOpticalPower().getRxPower());

		onu.set("fiber", "0");
		assertEquals("NA", c.getOpticalPower().getRxPower());
		assertFalse(c.isOpticalConnected());
	}

	@Test
	public void tcWanListCreateDeleteModify() throws Exception {
		IConfigure c = open(Family.TC, OnuConst.PonType.GPON);
		List<Wan> wans = c.getWans();
		assertEquals(2, wans.size());
		Wan internet = find(wans, Wan.ServiceModel.INTERNET);
		assertEquals(Wan.NetModel.PPPOE, internet.getNetModel());
		assertEquals(41, internet.getVlanID());

		Wan voip = new Wan();
		voip.setNetModel(Wan.NetModel.DHCP);
		voip.setServiceModel(Wan.ServiceModel.VOIP);
		voip.setVlanModel(Wan.VlanModel.TAG);
		voip.setVlanID(43);
		assertEquals(Wan.ErrorNO.SUCCESS, c.createWan(voip));
		assertEquals(Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED, c.createWan(voip));

		internet.setVlanID(42);
		assertEquals(Wan.ErrorNO.SUCCESS, c.modifyWan(internet));
		assertEquals(42, find(c.getWans(), Wan.ServiceModel.INTERNET).getVlanID());
		internet.setVlanModel(Wan.VlanModel.UNTAG);
		assertEquals(Wan.ErrorNO.SUCCESS, c.modifyWan(internet));
		assertEquals(Wan.VlanModel.UNTAG, find(c.getWans(), Wan.ServiceModel.INTERNET).getVlanModel());

		assertEquals(Wan.ErrorNO.SUCCESS, c.deleteWan(internet));
		wans = c.getWans();
		assertEquals(2, wans.size());
		assertEquals(null, find(wans, Wan.ServiceModel.INTERNET));
		assertEquals(43, find(wans, Wan.ServiceModel.VOIP).getVlanID());
	}

	@Test
	public void tcSimulationMode() throws Exception {
		IConfigure c = open(Family.TC, OnuConst.PonType.GPON);
		assertTrue(c.setSimulationMode(OnuConst.SimulationMode.INTERNET));
		assertEquals("2", onu.get("lanmode"));
		assertEquals(OnuConst.SimulationMode.INTERNET, c.getSimulationMode());
	}

	@Test
	public void tcTr069AcsSettings() throws Exception {
		itmsConfigRoundTrip(open(Family.TC, OnuConst.PonType.GPON));
	}

	/** Sets the ACS and connection-request accounts and reads them back. */
	private static void itmsConfigRoundTrip(IConfigure c) throws Exception {
		ItmsConfig config = new ItmsConfig("http://acs.example:9090/ACS", "hgw", "hgwpw", "itms", "itmspw");
		assertTrue(c.setItmsConfig(config));
		ItmsConfig read = c.getItmsConfig();
		assertEquals("http://acs.example:9090/ACS", read.getUrl());
		assertEquals("hgw", read.getAcsUser());
		assertEquals("hgwpw", read.getAcsPassword());
		assertEquals("itms", read.getRequestUser());
		assertEquals("itmspw", read.getRequestPassword());
	}

	@Test
	public void tcItmsAuthInfoAndStatus() throws Exception {
		IConfigure c = open(Family.TC, OnuConst.PonType.GPON);
		ItmsAuthInfo info = c.getItmsAuthInfo();
		assertEquals("001A06", info.manufacturerOUI);
		assertEquals("0012AB34CD56", info.serialNumber);
		assertEquals("X610", info.modelName);
		info.serialNumber = "0012AB34CD99";
		assertTrue(c.setItmsAuthInfo(info));
		assertEquals("0012AB34CD99", c.getItmsAuthInfo().serialNumber);

		ItmsStatus status = c.getItmsStatus();
		assertEquals(ItmsStatus.InformState.NO_REPORT_GATEWAY_IS_BOOTING, status.getInformState());
		assertEquals(ItmsStatus.ConnReqState.NO_REMOTE_REQ, status.getReqState());
		// never registered (registerStatus 99): counted as a failed issue
		assertEquals(ItmsStatus.IssueResult.ITMS_ISSUED_FAIL, status.getIssueResult());
	}

	@Test
	public void tcAcsRegistrationAndProgress() throws Exception {
		IConfigure c = open(Family.TC, OnuConst.PonType.GPON);
		// no LOID yet: stuck at the OLT
		assertEquals(AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT, c.getRegisterStatus().getRegisterProcess());
		LoidAuthInfo loid = new LoidAuthInfo("hb0001", "");
		assertEquals(Wan.ErrorNO.SUCCESS, c.deleteWan(find(c.getWans(), Wan.ServiceModel.INTERNET)));
		assertTrue(c.setLoidAuthInfo(loid));
		assertEquals(AcsRegStatus.REGISTER_STATE.REGISTER_NOAUTH_NORESULT, c.getRegisterStatus().registerState);
		assertTrue(c.register(loid));
		AcsRegStatus.RegisterProcess process = c.getRegisterStatus();
		assertEquals(AcsRegStatus.REGISTER_STATE.REGISTER_OK, process.registerState);
		assertEquals(AcsRegStatus.REGISTER_PROCESS.SUCCESS, process.getRegisterProcess());
		assertEquals(ItmsStatus.InformState.REPORTED_SUCCESS, c.getItmsStatus().getInformState());
		// the ITMS issued the internet WAN
		Wan internet = find(c.getWans(), Wan.ServiceModel.INTERNET);
		assertEquals(Wan.NetModel.PPPOE, internet.getNetModel());
		assertEquals(Wan.WanState.Connected, internet.getWanState());
	}

	@Test
	public void tcVoip() throws Exception {
		IConfigure c = open(Family.TC, OnuConst.PonType.GPON);
		VoIP voip = c.getVoIP();
		assertEquals(VoIPCommon.SIPProtocol.SIP, voip.getVoIPSIPProtocol());
		voip.setVoIPBasicRegistrarServer("10.0.0.5");
		voip.setVoIPBasicSIPAuthenticationName("075512345678");
		voip.setVoIPBasicSIPPassword("sip123");
		voip.setVoIPBasicPortEnable(true);
		assertTrue(c.setVoIP(voip));
		VoIP read = c.getVoIP();
		assertEquals("10.0.0.5", read.getVoIPBasicRegistrarServer());
		assertEquals("075512345678", read.getVoIPBasicSIPAuthenticationName());
		assertTrue(read.isVoIPBasicPortEnable());
		assertEquals(VoIPCommon.VoipStatus.disabled, c.getVoipStatus());
	}

	@Test
	public void tcDeviceInfo() throws Exception {
		IConfigure c = open(Family.TC, OnuConst.PonType.GPON);
		DeviceInfo info = c.getDeviceInfo();
		assertEquals("V2.0.10_CTCC_20180612", info.extendVersion);
		assertEquals("CTC", info.operator);
		assertEquals(OnuConst.PonType.GPON, info.ponType);
		assertEquals(com.ralvivan.support.openapi.onu.bean.AreaCodeInfo.Operator.CTCC, c.getOperator());
	}

	@Test
	public void tcResetAndReboot() throws Exception {
		IConfigure c = open(Family.TC, OnuConst.PonType.GPON);
		assertTrue(c.setLoidAuthInfo(new LoidAuthInfo("hb0001", "")));
		assertTrue(helper.reset());
		assertEquals("", onu.get("GPON_LOIDAuth.LOID"));
		assertEquals(OnuConst.ErrorNO.SUCCESS, helper.init(OnuConst.PonType.GPON));
		assertTrue(helper.reboot());
		assertTrue(onu.commands().contains("reboot"));
	}

	// ---------------------------------------------------------------- ZTE

	@Test
	public void zteLoidAndAuthState() throws Exception {
		IConfigure c = open(Family.ZTE, OnuConst.PonType.GPON);
		assertEquals(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT, c.getLoidAuthStatus().getAuthStatus());
		assertTrue(c.setLoidAuthInfo(new LoidAuthInfo("hb0001", "pw01")));
		LoidAuthInfo info = c.getLoidAuthInfo();
		assertEquals("hb0001", info.getLoid());
		assertEquals("pw01", info.getPassword());
		assertEquals(LoidAuthStatus.AuthStatus.SUCCESS, c.getLoidAuthStatus().getAuthStatus());
		assertEquals(GponAuthStatus.RegStatus.REG_OPERATION, c.getGponAuthStatus().getRegStatus());
	}

	@Test
	public void zteGponSnAndPassword() throws Exception {
		IConfigure c = open(Family.ZTE, OnuConst.PonType.GPON);
		GponAuthInfo info = c.getGPONAuthInfo();
		assertEquals("ZTEGC0A80102", info.getSn());
		assertTrue(c.setGPONAuthInfo(new GponAuthInfo("ZTEG12345678", "pw12345678")));
		info = c.getGPONAuthInfo();
		assertEquals("ZTEG12345678", info.getSn());
		assertEquals("pw12345678", info.getPassword());
	}

	@Test
	public void zteEponMac() throws Exception {
		onuPonType = "EPON";
		IConfigure c = open(Family.ZTE, OnuConst.PonType.EPON);
		assertEquals(OnuConst.PonType.EPON, c.getDeviceInfo().ponType);
		assertEquals("00:1A:06:11:22:33", c.getEponAuthInfo().getMac());
		assertTrue(c.setEponAuthInfo(new EponAuthInfo("00:1A:06:11:22:44")));
		assertEquals("00:1A:06:11:22:44", c.getEponAuthInfo().getMac());
		assertEquals(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_UNAUTHENTICATED,
				c.getEponAuthStatus().getRegisterAuthState());
	}

	@Test
	public void zteOpticalPowerAndLink() throws Exception {
		IConfigure c = open(Family.ZTE, OnuConst.PonType.GPON);
		assertEquals("-18.52", c.getOpticalPower().getRxPower());
		assertTrue(c.isOpticalConnected());
		onu.set("fiber", "0");
		assertEquals("NA", c.getOpticalPower().getRxPower());
		assertFalse(c.isOpticalConnected());
	}

	@Test
	public void zteWanListCreateDeleteModify() throws Exception {
		IConfigure c = open(Family.ZTE, OnuConst.PonType.GPON);
		assertEquals(1, c.getWans().size());
		internetWanRoundTrip(c);
	}

	/** Creates a PPPoE internet WAN, reads it back, changes its VLAN, then deletes it. */
	private static void internetWanRoundTrip(IConfigure c) throws Exception {
		Wan internet = new Wan();
		internet.setNetModel(Wan.NetModel.PPPOE);
		internet.setServiceModel(Wan.ServiceModel.INTERNET);
		internet.setVlanModel(Wan.VlanModel.TAG);
		internet.setVlanID(41);
		internet.getPppoe().setUser("user01");
		internet.getPppoe().setPassword("pass01");
		assertEquals(Wan.ErrorNO.SUCCESS, c.createWan(internet));
		Wan read = find(c.getWans(), Wan.ServiceModel.INTERNET);
		assertEquals(Wan.NetModel.PPPOE, read.getNetModel());
		assertEquals("user01", read.getPppoe().getUser());

		read.setVlanID(42);
		assertEquals(Wan.ErrorNO.SUCCESS, c.modifyWan(read));
		read = find(c.getWans(), Wan.ServiceModel.INTERNET);
		assertEquals(42, read.getVlanID());
		assertEquals(Wan.ErrorNO.SUCCESS, c.deleteWan(read));
		assertEquals(null, find(c.getWans(), Wan.ServiceModel.INTERNET));
	}

	@Test
	public void zteSimulationMode() throws Exception {
		IConfigure c = open(Family.ZTE, OnuConst.PonType.GPON);
		assertTrue(c.setSimulationMode(OnuConst.SimulationMode.IPTV));
		assertEquals(OnuConst.SimulationMode.IPTV, c.getSimulationMode());
	}

	@Test
	public void zteTr069AcsAndItms() throws Exception {
		IConfigure c = open(Family.ZTE, OnuConst.PonType.GPON);
		ItmsConfig config = c.getItmsConfig();
		assertEquals("http://acs.factory.example:9090/ACS", config.getUrl());
		assertEquals("itms", config.getRequestUser());
		ItmsAuthInfo info = c.getItmsAuthInfo();
		assertEquals("001A06", info.manufacturerOUI);
		assertEquals("ZTEGC0A80102", info.serialNumber);
		info.serialNumber = "ZTEGC0A80199";
		assertTrue(c.setItmsAuthInfo(info));
		assertEquals("ZTEGC0A80199", c.getItmsAuthInfo().serialNumber);

		onu.set("zte.acsPassword", "pw:01");
		onu.set("zte.reqPassword", "rq:01");
		config = c.getItmsConfig();
		assertEquals("pw:01", config.getAcsPassword());
		assertEquals("rq:01", config.getRequestPassword());
	}

	@Test
	public void zteStaticWan() throws Exception {
		IConfigure c = open(Family.ZTE, OnuConst.PonType.GPON);
		Wan voip = new Wan();
		voip.setNetModel(Wan.NetModel.STATIC);
		voip.setServiceModel(Wan.ServiceModel.VOIP);
		voip.setVlanModel(Wan.VlanModel.TAG);
		voip.setVlanID(43);
		voip.getNetInfo().setIp("10.1.2.3");
		voip.getNetInfo().setMask("255.255.255.0");
		voip.getNetInfo().setGateway("10.1.2.1");
		voip.getNetInfo().setDns1("10.1.0.53");
		voip.getNetInfo().setDns2("10.1.0.54");
		assertEquals(Wan.ErrorNO.SUCCESS, c.createWan(voip));
		Wan.NetInfo read = find(c.getWans(), Wan.ServiceModel.VOIP).getNetInfo();
		assertEquals("10.1.2.3", read.getIp());
		assertEquals("255.255.255.0", read.getMask());
		assertEquals("10.1.2.1", read.getGateway());
		assertEquals("10.1.0.53", read.getDns1());
		assertEquals("10.1.0.54", read.getDns2());
	}

	@Test
	public void zteTr069AcsSettings() throws Exception {
		itmsConfigRoundTrip(open(Family.ZTE, OnuConst.PonType.GPON));
	}

	@Test
	public void zteAcsRegistration() throws Exception {
		IConfigure c = open(Family.ZTE, OnuConst.PonType.GPON);
		LoidAuthInfo loid = new LoidAuthInfo("hb0001", "");
		// without a LOID the OLT is not reached: refused
		assertFalse(c.register(loid));
		assertTrue(c.setLoidAuthInfo(loid));
		assertTrue(c.register(loid));
		ItmsStatus status = c.getItmsStatus();
		assertEquals(ItmsStatus.InformState.REPORTED_SUCCESS, status.getInformState());
		assertEquals(ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS, status.getIssueResult());
	}

	@Test
	public void zteDeviceInfoResetReboot() throws Exception {
		IConfigure c = open(Family.ZTE, OnuConst.PonType.GPON);
		DeviceInfo info = c.getDeviceInfo();
		assertEquals(OnuConst.PonType.GPON, info.ponType);
		assertEquals("CTCC", info.operator);
		assertEquals("V1.0.0.10T3", info.extendVersion);
		assertTrue(c.setLoidAuthInfo(new LoidAuthInfo("hb0001", "")));
		assertTrue(helper.reset());
		assertEquals("", onu.get("zte.loid"));
		assertEquals(OnuConst.ErrorNO.SUCCESS, helper.init(OnuConst.PonType.GPON));
		assertTrue(helper.reboot());
	}

	// ---------------------------------------------------------------- BCM96838

	@Test
	public void bcmLoidAndAuthState() throws Exception {
		IConfigure c = open(Family.BCM, OnuConst.PonType.GPON);
		assertEquals(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT, c.getLoidAuthStatus().getAuthStatus());
		assertEquals(GponAuthStatus.RegStatus.REG_SN, c.getGponAuthStatus().getRegStatus());
		assertTrue(c.setLoidAuthInfo(new LoidAuthInfo("hb0001", "pw01")));
		LoidAuthInfo info = c.getLoidAuthInfo();
		assertEquals("hb0001", info.getLoid());
		assertEquals("pw01", info.getPassword());
		assertEquals(LoidAuthStatus.AuthStatus.SUCCESS, c.getLoidAuthStatus().getAuthStatus());
		assertEquals(GponAuthStatus.RegStatus.REG_OPERATION, c.getGponAuthStatus().getRegStatus());
		// the OLT knows another LOID: refused
		onu.set("olt.loid", "hb0002");
		assertEquals(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST, c.getLoidAuthStatus().getAuthStatus());
	}

	@Test
	public void bcmGponSnAndPassword() throws Exception {
		IConfigure c = open(Family.BCM, OnuConst.PonType.GPON);
		assertEquals("BRCM00A1B2C3", c.getGPONAuthInfo().getSn());
		// an empty password goes out as a marker, which the box keeps cut to 10 characters
		assertTrue(c.setGPONAuthInfo(new GponAuthInfo("BRCM00A1B2FF", "")));
		GponAuthInfo info = c.getGPONAuthInfo();
		assertEquals("BRCM00A1B2FF", info.getSn());
		assertEquals("", info.getPassword());
		assertEquals("EMPTY_STRI", onu.get("mdm.InternetGatewayDevice.X_CT-COM_UserInfo.Password"));
		assertTrue(c.setAuthPassword("pw12345678"));
		assertEquals("pw12345678", c.getAuthPassword());
	}

	@Test
	public void bcmSetPonTypeToEponThenMacAndAuth() throws Exception {
		// the box runs GPON: init(EPON) selects the EPON image and data path, resets and logs in again
		IConfigure c = open(Family.BCM, OnuConst.PonType.EPON);
		assertEquals("EPON", onu.get("ponType"));
		assertEquals("EPON", onu.get("bcm.rdpaWanType"));
		assertEquals(OnuConst.PonType.EPON, c.getDeviceInfo().ponType);
		// the box's base MAC is 10 below the one the SDK shows and takes
		assertEquals("00:1A:06:11:22:33", c.getEponAuthInfo().getMac());
		assertTrue(c.setEponAuthInfo(new EponAuthInfo("00:1A:06:11:22:44")));
		assertEquals("00:1A:06:11:22:44", c.getEponAuthInfo().getMac());
		assertEquals("00:1A:06:11:22:3A", onu.get("bcm.mac"));
		assertEquals(LoidAuthStatus.AuthStatus.FAIL, c.getLoidAuthStatus().getAuthStatus());
		assertTrue(c.setLoidAuthInfo(new LoidAuthInfo("hb0001", "")));
		assertEquals(LoidAuthStatus.AuthStatus.SUCCESS, c.getLoidAuthStatus().getAuthStatus());
		assertEquals(XPonAuthCommon.RegisterAuthState.ONU_REGISTERED_AUTHENTICATED,
				c.getEponAuthStatus().getRegisterAuthState());
	}

	@Test
	public void bcmOpticalPowerAndLink() throws Exception {
		IConfigure c = open(Family.BCM, OnuConst.PonType.GPON);
		OpticalPower power = c.getOpticalPower();
		assertEquals("-18.520", power.getRxPower());
		assertEquals("2.310", power.getTxPower());
		assertTrue(c.isOpticalConnected());
		onu.set("fiber", "0");
		power = c.getOpticalPower();
		assertEquals("NA", power.getRxPower());
		assertEquals("NA", power.getTxPower());
	}

	@Test
	public void bcmWanListCreateDeleteModify() throws Exception {
		IConfigure c = open(Family.BCM, OnuConst.PonType.GPON);
		List<Wan> wans = c.getWans();
		assertEquals(1, wans.size());
		assertEquals("1_TR069_R_VID_45", wans.get(0).getName());
		internetWanRoundTrip(c);
		assertEquals(1, c.getWans().size());
	}

	@Test
	public void bcmTr069AcsSettings() throws Exception {
		IConfigure c = open(Family.BCM, OnuConst.PonType.GPON);
		assertEquals("http://acs.factory.example:9090/ACS", c.getItmsConfig().getUrl());
		assertTrue(c.setItmsConfig(new ItmsConfig("http://acs.example:9090/ACS", "cpe01", "cpepw", "rms01", "rmspw")));
		ItmsConfig read = c.getItmsConfig();
		assertEquals("http://acs.example:9090/ACS", read.getUrl());
		assertEquals("cpe01", read.getAcsUser());
		assertEquals("rms01", read.getRequestUser());
		// the SDK sends a password that holds "cpe" / "rms" as just that word
		assertEquals("cpe", read.getAcsPassword());
		assertEquals("rms", read.getRequestPassword());
	}

	@Test
	public void bcmItmsAuthInfoAndStatus() throws Exception {
		IConfigure c = open(Family.BCM, OnuConst.PonType.GPON);
		ItmsAuthInfo info = c.getItmsAuthInfo();
		assertEquals("001A06", info.manufacturerOUI);
		assertEquals("0012AB34CD57", info.serialNumber);
		assertEquals("X610", info.modelName);
		assertEquals("V2.0", info.hardwareVersion);
		// this family writes the ITMS identity to the box only for the factory record
		info.serialNumber = "0012AB34CD99";
		info.setFactoryConfig(true);
		assertTrue(c.setItmsAuthInfo(info));
		assertEquals("0012AB34CD99", c.getItmsAuthInfo().serialNumber);

		// no LOID yet: the TR069 WAN is down, nothing reported or issued
		ItmsStatus status = c.getItmsStatus();
		assertEquals(ItmsStatus.InformState.NO_REPORT_REMOTE_WAN_IS_INVALID, status.getInformState());
		assertEquals(ItmsStatus.ConnReqState.NO_REMOTE_REQ, status.getReqState());
		assertEquals(ItmsStatus.IssueResult.ITMS_NOT_ISSUE_CONFIG, status.getIssueResult());
	}

	@Test
	public void bcmAcsRegistrationAndProgress() throws Exception {
		IConfigure c = open(Family.BCM, OnuConst.PonType.GPON);
		// no LOID yet: stuck at the OLT
		assertEquals(AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT, c.getRegisterStatus().getRegisterProcess());
		LoidAuthInfo loid = new LoidAuthInfo("hb0001", "");
		assertTrue(c.setLoidAuthInfo(loid));
		assertTrue(c.register(loid));
		ItmsStatus status = c.getItmsStatus();
		assertEquals(ItmsStatus.InformState.REPORTED_SUCCESS, status.getInformState());
		assertEquals(ItmsStatus.IssueResult.ITMS_ISSUED_SUCCESS, status.getIssueResult());
		// the ITMS issued the internet WAN
		Wan internet = find(c.getWans(), Wan.ServiceModel.INTERNET);
		assertEquals(Wan.NetModel.PPPOE, internet.getNetModel());
		assertEquals(Wan.WanState.Connected, internet.getWanState());
		// read last: its command ends in "exit" and an empty line, whose prompt comes after the reply
		AcsRegStatus.RegisterProcess process = c.getRegisterStatus();
		assertEquals(AcsRegStatus.REGISTER_STATE.REGISTER_OK, process.registerState);
		assertEquals(AcsRegStatus.REGISTER_PROCESS.SUCCESS, process.getRegisterProcess());
	}

	@Test
	public void bcmDeviceInfoResetReboot() throws Exception {
		IConfigure c = open(Family.BCM, OnuConst.PonType.GPON);
		DeviceInfo info = c.getDeviceInfo();
		assertEquals(OnuConst.PonType.GPON, info.ponType);
		assertEquals("20180612_1030", info.extendVersion);
		assertEquals("V2.0", info.hardwareVersion);
		assertTrue(c.setLoidAuthInfo(new LoidAuthInfo("hb0001", "")));
		assertTrue(helper.reset());
		assertEquals("", onu.get("bcm.loid"));
		assertEquals(OnuConst.ErrorNO.SUCCESS, helper.init(OnuConst.PonType.GPON));
		assertTrue(helper.reboot());
		assertTrue(onu.commands().contains("reboot"));
	}

	@Test
	public void wanCopyTakesTheVlanModeWithTheVlanId() {
		Wan tagged = new Wan();
		tagged.setVlanModel(Wan.VlanModel.TAG);
		tagged.setVlanID(41);
		Wan target = new Wan();
		target.setVlanModel(Wan.VlanModel.UNTAG);
		target.copy(tagged);
		assertEquals(41, target.getVlanID());
		assertEquals(Wan.VlanModel.TAG, target.getVlanModel());
	}
}
