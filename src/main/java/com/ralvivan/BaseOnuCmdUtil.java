/*
 * Base for ONU device helpers. Each device operation defaults to returning false, null or UNKNOWN,
 * so a subclass overrides only what its device supports. Composite operations such as applyConfig,
 * applyWanList and applyPppoeWan chain those hooks in a fixed order. Commands reach the device
 * through execRaw, which hands a parameter map to the OnuManager2 singleton fetched in the
 * constructor. execute, execRawInto and readParam build on execRaw: they read the exec flag, merge
 * the results, or pick out one key.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.BeanOnuConfig;
import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.util.DebugLogger;
import com.ralvivan.support.util.MacAddressUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseOnuCmdUtil implements ReadyCheck {

	public boolean isOpticalConnected() throws Exception {
		return false;
	};

	/**
	 * Set once in the constructor and used by execRaw for every command.
	 */
	private OnuManager2 cmdHelper = null;

	public BaseOnuCmdUtil() {
		cmdHelper = OnuManager2.getInstance();
	}

	public boolean setLoid(String loid, String password) throws Exception {
		return false;
	}

	public boolean setMac(String macStr) throws Exception {
		return false;
	}

	/**
	 * Returns only the result of the last addWan, so earlier failures are not reported, and an
	 * empty wanList returns false. getWanInstances must be overridden to return a list, because
	 * the loop below iterates its result directly.
	 */
	public boolean applyWanList(ArrayList<BeanOnuWanInstance> wanList)
			throws Exception {
		boolean bRet = false;
		ArrayList<BeanOnuWanInstance> devWanList = getWanInstances();
		// Each WAN already on the device is deleted before any new WAN is added.
		for (BeanOnuWanInstance beanOnuWanInstance : devWanList) {
			deleteWan(beanOnuWanInstance.getName());
		}
		for (BeanOnuWanInstance beanOnuWanInstance : wanList) {
			bRet = addWan(beanOnuWanInstance);
		}
		return bRet;
	}

	public boolean addWan(BeanOnuWanInstance beanWan) throws Exception {
		return false;
	};

	public boolean setGponSn(String snPrefix, String sn, String password)
			throws Exception {
		return false;
	}

	public boolean deleteWan(String wanName) throws Exception {
		return false;
	}

	public boolean setAcsInfo(String acsUrl, String acsUser, String acsPwd,
			String requestUser, String requestPwd) throws Exception {
		return false;
	}

	public boolean saveDb() throws Exception {
		return false;
	}

	public boolean factoryReset() throws Exception {
		return false;
	}

	public boolean setLanMode(OnuStates.WanServiceType lanMode) throws Exception {
		return false;
	}

	public boolean applyPonType(OnuState.PonType ponType) throws Exception {
		return false;
	}

	public boolean applyPonMode(OnuState.PonType ponType) throws Exception {
		return false;
	}

	public boolean setTr069OuiAndSn(String oui, String cpeSn) throws Exception {
		return false;
	}

	public String getAccessType() throws Exception {
		return null;
	}

	public HashMap<String, Object> getOnuInfo() throws Exception {
		return null;
	}

	public OnuStates.AuthState getAuthState() throws Exception {
		return null;
	}

	public OnuStates.RegPhase getRegPhase() throws Exception {
		return null;
	}

	public OnuStates.OnuRegisterResult getRegisterResult() throws Exception {
		return null;
	}

	public ArrayList<BeanOnuWanInstance> getWanInstances() throws Exception {
		return null;
	}

	public String getSerialNumberAscii() throws Exception {
		return null;
	}

	public String getSerialNumber() throws Exception {
		return null;
	}

	public HashMap<String, Object> getMacInfo() throws Exception {
		return null;
	}

	public BeanOnuWanInstance getWanInstance(String name) throws Exception {
		return null;
	}

	public HashMap<String, Object> getAcsRegisterProgress() throws Exception {
		return null;
	}

	public OnuStates.WanServiceType getLanMode() throws Exception {
		return OnuStates.WanServiceType.UNKNOWN;
	}

	public HashMap<String, Object> getLoidInfo() throws Exception {
		return null;
	}

	public boolean registerToAcs(String loid, String pwd) throws Exception {
		return false;
	}

	/**
	 * 执行命令并返回 key_exec_result 的值，没有该值时返回 false
	 */
	protected boolean execute(HashMap<String, Object> params) throws Exception {

		boolean bRet = false;
		HashMap<String, Object> ret = execRaw(params);
		if (ret != null && ret.containsKey("key_exec_result")) {
			DebugLogger.logDebug("BaseOnuCmdUtil",
					"返回的结果" + ret.toString());
			// The value under key_exec_result must be a Boolean. On false, the params map and the
			// key_exec_failed_detail text are logged, and that text may be null.
			bRet = (Boolean) ret.get("key_exec_result");
			if (!bRet) {
				String error = (String) ret.get("key_exec_failed_detail");
				DebugLogger.logError("BaseOnuCmdUtil",
						params.toString() + " 设置失败-->" + error);
			}
		}
		return bRet;
	}

	/**
	 * This is the single path to the device for execute, execRawInto and readParam, so overriding
	 * it redirects all three.
	 */
	protected HashMap<String, Object> execRaw(HashMap<String, Object> params)
			throws Exception {
		return cmdHelper.sendCommands(params);
	}

	/**
	 * 执行命令并把结果并入 target；设备没有返回结果时 target 不变
	 */
	protected void execRawInto(HashMap<String, Object> target, HashMap<String, Object> params)
			throws Exception {
		HashMap<String, Object> ret = execRaw(params);
		if (ret != null) {
			target.putAll(ret);
		}
	}

	/**
	 * 执行一条查询命令并返回结果中 key 的值，没有该值时返回 null
	 */
	protected Object readParam(int cmdId, String key) throws Exception {
		// Builds a singleton request holding only key_cmd_type and key_cmd_id.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("key_cmd_type", OnuStates.CmdExecType.CMD_EXEC_TYPE_SINGLETON);
		params.put("key_cmd_id", cmdId);
		HashMap<String, Object> ret = execRaw(params);
		return ret == null ? null : ret.get(key);
	}

	/**
	 * Only the final setAcsInfo result decides the return value; the earlier steps' results are
	 * ignored. config.network must be non-null.
	 */
	public boolean applyConfig(BeanOnuConfig config) throws Exception {

		boolean bRet = false;
		if (config != null) {
			// Called first; its return value is not used.
			getAccessType();
			String macStr = config.mac;
			String sn = config.pppoeAccount;
			String pwd = config.pppoeVlan;
			// A GPON SN of length 5 to 15 is split after four characters. For example, "ABCD12345"
			// becomes "ABCD" and "12345".
			if (!TextUtils.isEmpty(sn) && (sn.length() < 16)
					&& sn.length() > 4) {
				// The password must be empty or exactly 10 characters. Any other length returns
				// false at once, before the MAC, WANs, TR-069 fields, LOID or ACS are touched. For
				// example, sn "ABCD12345" with pwd "123" changes nothing.
				if (TextUtils.isEmpty(pwd) || pwd.length() == 10) {
					setGponSn(sn.substring(0, 4), sn.substring(4), pwd);
				} else {
					return bRet;
				}
			}
			// The MAC is applied only when it has at least 17 characters and passes
			// MacAddressUtils.isMacAddress. Otherwise this step is skipped without failing.
			if (!TextUtils.isEmpty(macStr) && macStr.length() >= 17
					&& MacAddressUtils.isMacAddress(macStr)) {
				setMac(macStr);
			}
			applyWanList(config.getWanList());
			setTr069OuiAndSn(config.network.dnsServer0, config.network.dnsServer1);
			setLoid(config.loid, config.loidPassword);

			bRet = setAcsInfo(config.network.ip, config.network.subnet,
					config.network.gateway, config.network.dns0,
					config.network.dns1);
		}
		return bRet;
	}

	public boolean applyPppoeWan(BeanOnuWanInstance wanInstance)
			throws Exception {
		// A null WAN, or one whose net mode is not PPPoE, is rejected before the device's WAN list
		// is read.
		if (wanInstance == null
				|| wanInstance.getNetMode() != OnuStates.NetworkMode.ONU_NET_PPPOE) {
			throw new IllegalArgumentException();
		}
		ArrayList<BeanOnuWanInstance> devWanList = getWanInstances();
		// Existing PPPoE WANs carrying the internet business are deleted before the new
		// WAN is added.
		for (BeanOnuWanInstance beanWan : devWanList) {
			// PPPoE WANs without the internet business are kept, as are all non-PPPoE WANs.
			if (beanWan.getNetMode() == OnuStates.NetworkMode.ONU_NET_PPPOE
					&& beanWan.getBusinessTypes().contains(
							OnuStates.BusinessType.ONU_BUSINESS_INTERNET)) {
				deleteWan(beanWan.getName());
			}
		}
		// The result reflects only addWan; the deleteWan results are ignored.
		return addWan(wanInstance);
	}

	/**
	 * Returns the first PPPoE WAN in the order getWanInstances lists them, whatever its business
	 * types, or null when there is none.
	 */
	public BeanOnuWanInstance findPppoeWan() throws Exception {
		Iterator<BeanOnuWanInstance> iterator = getWanInstances().iterator();
		while (iterator.hasNext()) {
			BeanOnuWanInstance beanWan = iterator.next();
			if (beanWan.getNetMode() == OnuStates.NetworkMode.ONU_NET_PPPOE) {
				return beanWan;
			}
		}
		return null;
	}
}
