/*
 * Base ONU manager that stores configuration records (LOID auth, ITMS config and auth, WAN
 * connections with their static-IP or PPPoE rows, and area codes) through DAOs built from the
 * Android context in the constructor. Most device queries only log and return placeholder values,
 * for subclasses to override. WAN creation and modification both go through replaceWan, which
 * removes matching stored records and then saves the new WAN after its child row. restoreConfig
 * rebuilds ITMS, WAN and LOID records from an area code, and the subclass's isConfigured decides
 * whether that area code applies. checkBootState and prepareRegisterConfig chain the overridable
 * calls into boot and registration sequences, so overriding one step changes those sequences.
 */
package com.ralvivan;

import android.content.Context;
import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.IConfigure;
import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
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
import com.ralvivan.support.util.DebugLogger;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractOnuManager implements OnuManager {
	private static final String TAG = AbstractOnuManager.class.getName();
	private Context context;
	private DeviceInfoDao deviceInfoDao;
	private LoidAuthInfoDao loidAuthDao;
	private ItmsConfigDao itmsConfigDao;
	protected ItmsAuthDao itmsAuthDao;
	private WanDao wanDao;
	private NetInfoDao wanNetInfoDao;
	private PppoeDao wanPppoeDao;
	private AreaCodeDao areaCodeDao;

	protected PlatformFactory.PowerControl power;

	/**
	 * Every DAO is built from the same context; the context is also kept so checkBootState can
	 * look up ONUHelper later.
	 */
	public AbstractOnuManager(Context context, PlatformFactory.PowerControl power) {
		this.context = context;
		this.power = power;
		deviceInfoDao = new DeviceInfoDao(context);
		itmsConfigDao = new ItmsConfigDao(context);
		itmsAuthDao = new ItmsAuthDao(context);
		loidAuthDao = new LoidAuthInfoDao(context);
		wanDao = new WanDao(context);
		wanNetInfoDao = new NetInfoDao(context);
		wanPppoeDao = new PppoeDao(context);
		areaCodeDao = new AreaCodeDao(context);
	}

	@Override
	public LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getLoidAuthInfo: ");
		return null;
	}

	/**
	 * A factory record wipes every stored LOID row, factory and user alike, while a user record
	 * removes only the user rows, so factory defaults survive a user change. SQL errors are
	 * printed and swallowed rather than rethrown.
	 */
	@Override
	public boolean setLoidAuthInfo(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "setLoidAuthInfo: ");
		try {
			if (loidAuthInfo.isFactoryConfig()) {
				List<LoidAuthInfo> loidAuthInfos = loidAuthDao.queryAll();
				loidAuthDao.deleteAll(loidAuthInfos);
			} else {
				List<LoidAuthInfo> authInfos = loidAuthDao.queryByField("IS_FACTORY", false);
				if (authInfos != null) {
					for (LoidAuthInfo info : authInfos) {
						loidAuthDao.delete(info);
					}
				}
			}
			// An empty or null LOID is replaced by a fixed default, so this method never inserts a
			// row with an empty LOID.
			if (TextUtils.isEmpty(loidAuthInfo.getLoid())) {
				loidAuthInfo.setLoid("100001000");
			}
			loidAuthDao.create(loidAuthInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getLoidAuthStatus: ");
		LoidAuthStatus loidAuthStatus = new LoidAuthStatus();
		loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
		return loidAuthStatus;
	}

	/**
	 * A null WAN returns FAIL before logging, since wan.toString() would otherwise throw. Creation
	 * is a delete-then-save through replaceWan, so an equal stored WAN is replaced rather than
	 * duplicated.
	 */
	@Override
	public Wan.ErrorNO createWan(Wan wan) throws IOException, InterruptedException {
		if (wan == null) {
			return Wan.ErrorNO.FAIL;
		}
		DebugLogger.logDebug(TAG, "createWan: wan-->" + wan.toString());
		try {
			replaceWan(wan);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Delegates to deleteWanRecords; SQL failures are printed and not rethrown.
	 */
	@Override
	public Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "deleteWan: ");
		try {
			deleteWanRecords(wan);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the same delete-then-insert path as createWan, but has no null check before replaceWan
	 * dereferences the WAN.
	 */
	@Override
	public Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "modifyWan: ");
		try {
			replaceWan(wan);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public ArrayList<Wan> getWans() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getWans: ");
		return null;
	}

	@Override
	public boolean setSimulationMode(OnuConst.SimulationMode mode) throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "setSimulationMode: ");
		return false;
	}

	@Override
	public OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getSimulationMode: ");
		return null;
	}

	@Override
	public boolean setPonType(OnuConst.PonType ponType) throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "setPonType: type-->" + ponType.name());
		return false;
	}

	@Override
	public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getDeviceInfo: ");
		return null;
	}

	@Override
	public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getGPONAuthInfo: ");
		return null;
	}

	@Override
	public boolean setGPONAuthInfo(GponAuthInfo gponAuthInfo) throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "setGPONAuthInfo: ");
		return false;
	}

	@Override
	public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getEponAuthInfo: ");
		return null;
	}

	@Override
	public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getEponAuthStatus: ");
		return null;
	}

	@Override
	public boolean setEponAuthInfo(EponAuthInfo authInfo) throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "setEponAuthInfo: ");
		return false;
	}

	@Override
	public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getGponAuthStatus: ");
		return null;
	}

	/**
	 * A factory config first clears every stored row. Both kinds then have their earlier user rows
	 * removed before the insert. After a factory set, the table holds only the new row; after a
	 * user set, factory rows remain alongside it.
	 */
	@Override
	public boolean setItmsConfig(ItmsConfig itmsConfig) throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "setItmsConfig: ");
		try {
			if (itmsConfig.isFactoryConfig()) {
				List<ItmsConfig> configs = itmsConfigDao.queryAll();
				if (configs != null)
					itmsConfigDao.deleteAll(configs);
			}
			// Runs for both kinds: after a factory wipe it finds nothing, and for a user config it
			// removes the previous user rows.
			List<ItmsConfig> configs = itmsConfigDao.queryByField("IS_FACTORY", false);
			if (configs != null) {
				for (ItmsConfig config : configs) {
					itmsConfigDao.delete(config);
				}
			}
			itmsConfigDao.create(itmsConfig);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public ItmsConfig getItmsConfig() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getItmsConfig: ");
		return null;
	}

	@Override
	public OpticalPower getOpticalPower() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getOpticalPower: ");
		return null;
	}

	@Override
	public boolean isOpticalConnected() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "isOpticalConnected");
		return false;
	}

	/**
	 * A null or empty password throws InvalidParameterException, which is unchecked, not one of
	 * the declared IOException or InterruptedException.
	 */
	@Override
	public boolean setAuthPassword(String password) throws IOException, InterruptedException {
		if (TextUtils.isEmpty(password))
			throw new InvalidParameterException("password can not be null!");
		DebugLogger.logDebug(TAG, "setAuthPassword: ");
		return true;
	}

	@Override
	public String getAuthPassword() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getAuthPassword: ");
		return "";
	}

	@Override
	public boolean setGponPassword(String password) throws IOException, InterruptedException {
		if (TextUtils.isEmpty(password))
			throw new InvalidParameterException("password can not be null!");
		DebugLogger.logDebug(TAG, "setGponPassword: ");
		return true;
	}

	@Override
	public String getGponPassword() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getGponPassword: ");
		return "";
	}

	/**
	 * Fixed to CTCC; the stored area code is not consulted.
	 */
	@Override
	public AreaCodeInfo.Operator getOperator() throws IOException, InterruptedException {
		return AreaCodeInfo.Operator.CTCC;
	}

	@Override
	public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getItmsStatus: ");
		return null;
	}

	@Override
	public boolean reset() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "reset: ");
		return false;
	}

	@Override
	public boolean reboot() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "reboot: ");
		return false;
	}

	/**
	 * Returns this manager when no configuration is needed. Otherwise the result is null unless
	 * reset succeeds and ONUHelper re-initialises with the PON type held by OnuStatus; in that
	 * case the helper's IConfigure is returned. Callers should continue with the returned object
	 * and treat null as failure.
	 */
	@Override
	public IConfigure checkBootState() throws IOException, InterruptedException {
		IConfigure result = this;
		if (isNeedSetConfig()) {
			DebugLogger.logDebug(TAG, "acs reset");
			result = null;
			if (reset()) {
				ONUHelper helper = ONUHelper.getInstance(context);
				if (helper.init(OnuStatus.getInstance().getPonType(), false) == OnuConst.ErrorNO.SUCCESS) {
					result = helper.getConfigure();
				}
			}
		}
		return result;
	}

	/**
	 * Removes every non-TR069 WAN, so TR069 connections survive, and stops with false at the first
	 * delete that does not report SUCCESS. It then creates the area code's WAN and stores the LOID
	 * and ITMS config. The result is the ITMS step's result.
	 */
	@Override
	public boolean prepareRegisterConfig(LoidAuthInfo loidAuth, AreaCodeInfo areaCodeInfo)
			throws IOException, InterruptedException {
		Wan.ErrorNO errorNO;
		ArrayList<Wan> wans = getWans();
		if (wans != null) {
			for (Wan wan : wans) {
				DebugLogger.logDebug(TAG, "acs delete wan");
				if (wan.getServiceModel() == Wan.ServiceModel.TR069) {
					continue;
				}
				errorNO = deleteWan(wan);
				DebugLogger.logDebug(TAG, "prepareRegisterConfig: delete wan" + errorNO.toString());
				if (errorNO != Wan.ErrorNO.SUCCESS) {
					return false;
				}
			}
		}

		errorNO = createWan(WanConfigs.createWan(areaCodeInfo));
		DebugLogger.logDebug(TAG, "prepareRegisterConfig: createWan" + errorNO.toString());
		// An already existing WAN with the same service mode is accepted like SUCCESS, so a repeat
		// registration is not aborted by it.
		switch (errorNO) {
		case SUCCESS:
		case FAIL_SERVICE_MODE_ALREADY_EXISTED:
			DebugLogger.logDebug(TAG, "acs create wan");
			if (!setLoidAuthInfo(loidAuth)) {
				return false;
			}
			DebugLogger.logDebug(TAG, "acs set loid");
			boolean itmsSet = setItmsConfig(WanConfigs.createItmsConfig(areaCodeInfo));
			DebugLogger.logDebug(TAG, "acs set itms");
			return itmsSet;
		default:
			return false;
		}

	}

	@Override
	public boolean register(LoidAuthInfo loidAuth) throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "acs register: ");
		return false;
	}

	@Override
	public boolean sendHeartbeat() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "sendHeartbeat: ");
		return false;
	}

	@Override
	public AcsRegStatus.RegisterProcess getRegisterStatus() throws IOException, InterruptedException {
		DebugLogger.logInfo(TAG, "getRegisterStatus: ");
		return null;
	}

	/**
	 * restoreLoid maps FACTORY to rows with IS_FACTORY true and any other scope to user rows;
	 * restoreConfig passes USER.
	 */
	public enum ConfigScope {
		FACTORY, USER, ZERO,
	}

	/**
	 * The base returns true, so checkBootState attempts a reset unless a subclass overrides this.
	 */
	public boolean isNeedSetConfig() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "isNeedSetConfig: ");
		return true;
	}

	/**
	 * Returns the first stored area code, or a new empty AreaCodeInfo when the table is empty. Any
	 * exception is caught and also yields the empty object, including a null list from queryAll
	 * failing on size(). The result is therefore never null.
	 */
	public AreaCodeInfo getAreaCode() {
		DebugLogger.logDebug(TAG, "getAreaCode: ");
		AreaCodeInfo areaCodeInfo = new AreaCodeInfo();
		try {
			List<AreaCodeInfo> areaCodeInfos = areaCodeDao.queryAll();
			areaCodeInfo = areaCodeInfos.size() == 0 ? areaCodeInfo : areaCodeInfos.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return areaCodeInfo;
	}

	/**
	 * Long.MAX_VALUE milliseconds puts the date beyond any practical expiry.
	 */
	public Date getExpiryDate() throws IOException, InterruptedException {
		return new Date(Long.MAX_VALUE);
	}

	@Override
	public OnuConst.PonType getPonType() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getPonType: ");
		return null;
	}

	@Override
	public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getItmsAuthInfo: ");
		return null;
	}

	/**
	 * Synchronized so that concurrent restores do not interleave their delete-then-insert steps. A
	 * null info falls back to the stored area code. The steps run in the order ITMS, WAN, LOID on
	 * user rows; a failing step only logs a warning and the next one still runs. Exceptions are
	 * logged, and the method returns true in every case.
	 */
	@Override
	public final synchronized boolean restoreConfig(AreaCodeInfo info) {
		if (info == null) {
			info = getAreaCode();
		}

		ConfigScope scope = ConfigScope.USER;

		try {
			if (!restoreItms(info)) {
				DebugLogger.logWarn(TAG, "restoreItms error:areaCodeInfo-->" + info);
			}
			if (!restoreWan(info, scope)) {
				DebugLogger.logWarn(TAG, "restoreWan error:areaCodeInfo-->" + info);
			}

			if (!restoreLoid(scope)) {
				DebugLogger.logWarn(TAG, "restoreLoid error:areaCodeInfo-->" + info);
			}
		} catch (Exception e) {
			DebugLogger.logExceptionTrace(TAG + ":restoreConfig", e);
		}
		return true;
	}

	/**
	 * Deletes only the rows whose IS_FACTORY flag matches the new record before inserting it, so
	 * factory and user auth info are replaced independently. Returns false on an SQL error.
	 */
	@Override
	public boolean setItmsAuthInfo(ItmsAuthInfo itmsAuthInfo) throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "setItmsAuthInfo-->" + itmsAuthInfo.toString());
		try {
			List<ItmsAuthInfo> infos = itmsAuthDao.queryByField("IS_FACTORY",
					itmsAuthInfo.isFactoryConfig());
			itmsAuthDao.deleteAll(infos);
			itmsAuthDao.create(itmsAuthInfo);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public VoIP getVoIP() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getVoIP: ");
		return null;
	}

	@Override
	public boolean setVoIP(VoIP voIP) throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "setVoIP: ");
		return false;
	}

	@Override
	public VoIPCommon.VoipStatus getVoipStatus() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "getVoipStatus: ");
		return null;
	}

	/**
	 * The base only logs and reports success.
	 */
	public boolean enableMap2Lan() throws IOException, InterruptedException {
		DebugLogger.logDebug(TAG, "map2LanOn");
		return true;
	}

	/**
	 * The child row is inserted first. The matching row is then re-read by its field values so the
	 * WAN refers to the stored record. For example, a STATIC WAN is looked up by IP, MASK,
	 * GATEWAY, DNS1 and DNS2, and a PPPOE WAN by user and password.
	 */
	private Wan saveWan(Wan wan) throws SQLException {
		Wan.NetInfo netInfo = null;
		Wan.PPPoE pppoe = null;
		if (wan.getNetModel() == Wan.NetModel.STATIC) {
			netInfo = wan.getNetInfo();
			String ip = netInfo.getIp();
			String mask = netInfo.getMask();
			String gateway = netInfo.getGateway();
			String dns1 = netInfo.getDns1();
			String dns2 = netInfo.getDns2();

			wanNetInfoDao.create(netInfo);
			netInfo = wanNetInfoDao.queryFirstByFields(
					new String[] { "IP", "MASK", "GATEWAY", "DNS1", "DNS2" },
					new String[] { ip, mask, gateway, dns1, dns2 });
		} else if (wan.getNetModel() == Wan.NetModel.PPPOE) {
			wanPppoeDao.create(wan.getPppoe());
			String user = wan.pppoe.getUser();
			String password = wan.pppoe.getPassword();
			pppoe = wanPppoeDao.queryFirstByFields(new String[] { "user", "password" }, new String[] { user, password });
		}
		// Both references are set for every net model, so a model other than STATIC or PPPOE is
		// saved with neither a PPPoE nor a NetInfo record.
		wan.setPppoe(pppoe);
		wan.setNetInfo(netInfo);
		wanDao.create(wan);
		return wan;
	}

	/**
	 * A factory WAN wipes the WAN, PPPoE and NetInfo tables entirely. A user WAN removes each
	 * stored user WAN that Wan.equals considers equal, along with the child row that matches its
	 * net model.
	 */
	private void deleteWanRecords(Wan wan) throws SQLException {
		if (wan.isFactoryConfig()) {
			List<Wan> wans = wanDao.queryAll();
			if (wans != null)
				wanDao.deleteAll(wans);

			List<Wan.PPPoE> pppoeList = wanPppoeDao.queryAll();
			if (pppoeList != null)
				wanPppoeDao.deleteAll(pppoeList);

			List<Wan.NetInfo> netInfos = wanNetInfoDao.queryAll();
			if (netInfos != null)
				wanNetInfoDao.deleteAll(netInfos);
		} else {
			List<Wan> wans = wanDao.queryByField("IS_FACTORY", false);
			if (wans != null) {
				for (Wan wanInfo : wans) {
					if (wanInfo.equals(wan)) {
						if (wanInfo.getNetModel() == Wan.NetModel.PPPOE) {
							wanPppoeDao.delete(wanInfo.getPppoe());
						} else if (wanInfo.getNetModel() == Wan.NetModel.STATIC) {
							wanNetInfoDao.delete(wanInfo.getNetInfo());
						}
						wanDao.delete(wanInfo);
					}
				}
			}
		}
	}

	/**
	 * Deleting first keeps an equal WAN from being stored twice; for a factory WAN, it clears all
	 * WAN tables before the save.
	 */
	private Wan replaceWan(Wan wan) throws SQLException {
		deleteWanRecords(wan);
		return saveWan(wan);
	}

	/**
	 * Matches on service model only; a null list or WAN gives false.
	 */
	protected boolean containsServiceModel(List<Wan> wans, Wan wan) {
		if (wans == null || wan == null)
			return false;

		for (Wan info : wans) {
			if (info.getServiceModel() == wan.getServiceModel())
				return true;
		}
		return false;
	}

	/**
	 * An area code the subclass does not treat as configured is skipped and counts as success.
	 */
	private boolean restoreItms(AreaCodeInfo info) throws IOException, InterruptedException {
		if (isConfigured(info)) {
			if (!setItmsConfig(WanConfigs.createItmsConfig(info))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The WAN is built from the area code with index "1" and applied through modifyWan. An
	 * unconfigured area code leaves SUCCESS in place, and FAIL_SERVICE_MODE_ALREADY_EXISTED also
	 * counts as success.
	 */
	private boolean restoreWan(AreaCodeInfo info, ConfigScope scope) throws IOException, InterruptedException {
		Wan.ErrorNO errorNO = Wan.ErrorNO.SUCCESS;
		if (isConfigured(info)) {
			Wan wan = WanConfigs.createWan(info);
			wan.setIndex("1");
			errorNO = modifyWan(wan);
		}
		return errorNO == Wan.ErrorNO.SUCCESS ? true : errorNO == Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED;
	}

	/**
	 * Re-saves the first stored LOID row of the scope's kind through setLoidAuthInfo; a null or
	 * empty result falls back to a fixed default record. Re-saving a user row first deletes the
	 * user rows and then inserts it again.
	 */
	private boolean restoreLoid(ConfigScope scope) throws IOException, InterruptedException {
		boolean factoryRows = scope == ConfigScope.FACTORY;
		try {
			List<LoidAuthInfo> authInfoList = loidAuthDao.queryByField("IS_FACTORY", factoryRows);
			return setLoidAuthInfo(
					authInfoList == null || authInfoList.size() == 0 ? new LoidAuthInfo("10000100", "000000")
							: authInfoList.get(0));
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A null or empty value never matches, even when expected is also empty: ("", "") gives false,
	 * while ("a", "a") gives true.
	 */
	protected final boolean equalsIgnoreEmpty(String value, String expected) {
		return !TextUtils.isEmpty(value) && value.equals(expected);
	}

	/**
	 * The subclass decides whether an area code has a configuration to restore; this gates
	 * restoreItms and restoreWan.
	 */
	protected abstract boolean isConfigured(AreaCodeInfo info);
}
