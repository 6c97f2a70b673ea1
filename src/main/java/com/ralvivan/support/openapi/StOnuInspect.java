package com.ralvivan.support.openapi;

import com.ralvivan.DeviceProviderFactory;
import com.ralvivan.OnuInspector;
import com.ralvivan.OnuState;
import com.ralvivan.OnuStates;
import com.ralvivan.ProductSdk;
import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.onu.bean.BeanOnuConfig;

import java.util.ArrayList;

/**
 * Thin wrapper: each ONU call is forwarded to the OnuInspector taken at construction. Its
 * exceptions propagate unchanged unless a method catches them, as saveConfig does.
 */
public class StOnuInspect {

	/**
	 * Error codes delivered to OnuStateListener.onInitFailed.
	 */
	public static enum ONU_ERROR_NUM {
		/**
		 * 无ONU系统文件(或无模块) <br>
		 */
		ERROR_NO_ONU_SYSTEM_FILE,

		/**
		 * LAN口连接错误
		 */
		ERROR_LAN_SETUP_ERROR,

		/**
		 * Telnet 已经连接过，不能重复连接
		 */
		ERROR_ALREADY_IN_USE,

		/**
		 * Telnet 断开连接失败
		 */
		ERROR_DISCONNECT_TELNET,

		/**
		 * ONU连接失败
		 */
		ERROR_POWERED_FAILED,

		/**
		 * 未知错误
		 */
		ERROR_UNKNOWN
	}

	public static enum OnuModuleType {
		/**
		 * 类型乙，原有的光猫模组
		 */
		typeA,

		/**
		 * 类型甲,新的光猫模组
		 */
		typeB
	}

	/**
	 * One shared instance per process, built on the first initializer() call.
	 */
	private static StOnuInspect mStOnuInspect = null;
	private OnuInspector mOnuInspectHelper = null;

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static StOnuInspect initializer() {
		if (mStOnuInspect == null)
			mStOnuInspect = new StOnuInspect();
		return mStOnuInspect;
	}

	/**
	 * Binds to OnuInspector.getInstance() once, and every later call reuses that helper.
	 */
	private StOnuInspect() {
		this.mOnuInspectHelper = OnuInspector.getInstance();
	}

	/**
	 * Starts ONU setup with a WAN config that carries only the PON type, with force on and zero
	 * config off.
	 */
	public void init(OnuState.PonType ponType) {
		final BeanOnuConfig onuWanCfg = new BeanOnuConfig();
		onuWanCfg.ponType = ponType;
		init(ponType, onuWanCfg, true, false);
	}

	private void init(OnuState.PonType ponType,
						   BeanOnuConfig onuWanCfg, boolean force,
						  boolean zeroConfig) {
		ProductSdk.OnuPinCount onuPinCount;
		// The pin count follows the installed module: 2-pin when the module manager reports a
		// module of type Q, otherwise 3-pin.
		if (StModuleManager.getInstance().isHaveModule(StModuleManager.IStModuleManager.STModuleType.Q)) {
			onuPinCount = ProductSdk.OnuPinCount.ONU2Pin;
		} else {
			onuPinCount = ProductSdk.OnuPinCount.ONU3Pin;
		}
		this.mOnuInspectHelper.startUpgrade(onuPinCount, onuWanCfg, force, zeroConfig);
	}

	/**
	 * Calls the helper's destroy() and reports nothing. Compare destroy() below, which calls
	 * shutdown(false) and returns its result.
	 */
	public void reset() {
		this.mOnuInspectHelper.destroy();
	}

	public boolean cancelInit() {
		return this.mOnuInspectHelper.stopService();
	}

	/**
	 * Returns isReady(). Any exception from the check becomes false, so false means either not
	 * ready or the check itself failed.
	 */
	public boolean saveConfig() {
		boolean result;
		try {
			result = this.mOnuInspectHelper.isReady();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public boolean destroy() {
		return this.mOnuInspectHelper.shutdown(false);
	}

	/**
	 * 读取ONU的光功率基质
	 * 功能 获取ONU的光功率。
	 * 
	 * @return 光功率值字符串，如“-24.00”。
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围	
	 */
	public String getRxPower() throws Exception {
		return mOnuInspectHelper.getRxPower();
	}

	/**
	 * 设置ONU的SN号
	 * @param snPrefix
	 * @param sn
	 * @param password
	 * @return
	 * @throws Exception
	 */
	public boolean setSN(String snPrefix, String sn, String password) throws Exception {
		return mOnuInspectHelper.setGponSn(snPrefix, sn, password);
	}
	

	
	/**
	 * 获取ONU的SN(十六进制编码)
	 * 
	 * @return 如"IVTN112381127"。
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围	
	 */
	public String getSnHex() throws Exception {
		return mOnuInspectHelper.getOnuSn();
	}
	
	/**
	 * 获取ONU的SN(ASCII)
	 * 
	 * @return 如"IVTN112381127"。
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围	
	 */
	public String getSn() throws Exception {
		return mOnuInspectHelper.getOnuSnAscii();
	}
	
	/**
	 * 设置ONU的LOID
	 * 
	 * @param loid
	 *            新设置的LOID值(包括LOID和LOID局据码)
	 * @param loidPassword
	 *            新设置的LOID局据码
	 * @return 设置是否成功
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围	
	 */
	public boolean setLoid(String loid, String loidPassword) throws Exception {
		return mOnuInspectHelper.setCredentials(loid, loidPassword, null);
	}

	/**
	 * 获取ONU的LOID(ASCII)
	 * @return 如果LOID可供读取，那么返回ASCII格式的LOID字符串；否则可能返回null或其他
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围	
	 */
	public String getLoid() throws Exception {
		return mOnuInspectHelper.getEponLoid();
	}

	/**
	 * 设置E8的MAC
	 * @param strMac
	 * @return
	 * @throws Exception
	 */
	public boolean setMac(String strMac) throws Exception {
		return mOnuInspectHelper.setMac(strMac);
	}

	/**
	 * 获取ONU的MAC
	 * @return
	 * @throws Exception
	 */
	public String getMac() throws Exception {
		return mOnuInspectHelper.getEponMac();
	}
	
	///**********************以下为PON口测试的接口函数*****************************///
	 /** 
	  * 检查ONU的光纤连接状态
	  * @return 光纤是否连接
	  * 
	  * @throws NullPointerException
	  *             当API内部调用返回值为null时,一般出现这个异常,
	  *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	  * @throws IOException
	  *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	  * @throws TimeoutException：当API内部超时异常
	  * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	  * @throws IllegalStateException:当调用的API超出其服务的范围
	  */
	public boolean isOpticalConnected() throws Exception {
		return mOnuInspectHelper.isOltReady();
	}

	/** 
	 * 获取ONU的注册阶段
	 * @return 注册阶段
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围 
	 */
	public OnuStates.RegPhase getGponRegState() throws Exception {
		return mOnuInspectHelper.getRegisterPhase();
	}

	/** 
	 * 获取ONU的GPON授权状态
	 * @return 授权状态,对应 OnuStates.AuthState<br><br>
	 * 
	 *		NOAUTH: 未授权<br>
	 *		AUTHSUCCESS: 授权成功<br>
	 *		AUTHFAILED: 授权失败<br>
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围
	 */
	public OnuStates.AuthState getGponAuthState() throws Exception {
		return mOnuInspectHelper.getAuthState();
	}
	
	/**
	 * 获取ONU的EPON授权状态
	 * @return EPON 授权状态,详见对应OnuRegisterResult 对象<br><br>
	 * 
	 * NA: 	<br>
	 * WORK: 工作模式 <br>
	 * INITIAL: 初始化模式 <br>
	 * NOLOID: 未配置LOID <br>
	 * NOLOS：未发现光纤信号<br>
	 * ALLEM：对象为空  <br>
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围
	 */
	public OnuStates.OnuRegisterResult getEponRegAuthState() throws Exception {
		return mOnuInspectHelper.getRegisterState();
	}

	@SuppressWarnings("unused")
	private boolean setGatewayDNS2ONU() {
		return mOnuInspectHelper.isNetworkCardConfigured();
	}

	/**
	 * 函数功能:获取当状态的WAN口。
	 * 
	 * @return 如果存在返回当前WAN口，否则返回null <br><br>
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围
	 */
	public BeanOnuWanInstance getPPPoEWan() throws Exception {
		return mOnuInspectHelper.getWanInstance();
	}

	/**
	 * 函数功能:获取当状态的WAN口拔号状态。
	 * @return 当前WAN口拔号状态，详见 <br><br>
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围
	 */
	public PPPoEState getPPPoEWanState() throws Exception {
		// Returns this class's PPPoEState. It is a different type from OnuStates.PppoeState, which
		// onPPPoEStateChanged delivers.
		return mOnuInspectHelper.getPppoeState();
	}

	/**
	 * 函数功能:在ONU上建立一个新的PPPoE WAN口，成功后会自动更新ONU上的WAN连接数据
	 * 
	 * @param BeanOnuWanInstance 
	 *            一个新的WAN唯一实例
	 * @return 是否设置成功 <br><br>
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围
	 */
	public boolean setPPPoEWan(BeanOnuWanInstance BeanOnuWanInstance) throws Exception {
		return this.mOnuInspectHelper.addWanInstance(BeanOnuWanInstance);
	}

	/**
	 * 功能: 获取ONU的LAN口的类型
	 * 
	 * @return LAN口类型，包括:L2_WAN_MODE,L3_WAN_MODE <br>
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围
	 */

	public OnuStates.WanServiceType getLanMode() throws Exception {
		return this.mOnuInspectHelper.getWanServiceType();
	}

	/**
	 * 功能:设置ONU的LAN口类型，注意目前的LAN口类型只有 二层、三层，不能设置MIX，特殊情况特殊处理
	 * 
	 * @param lanMode <br>
	 *            lanMode:LAN_L2_WAN_MODE，LAN_L3_WAN_MODE， 分别表示二层LAN口 和 三层LAN口
	 *            MIX_WAN_MODE(混合模式目前只有特殊的WAN口类型只有特殊处理才可以选用) <br>
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围
	 */

	public void setLanMode(OnuStates.WanServiceType lanMode) throws Exception {
		// No check is made here: any WanServiceType value, including the mixed mode the Javadoc
		// warns about, is forwarded as given.
		this.mOnuInspectHelper.setWanServiceType(lanMode);
	}

	/**
	 * 功能:一次性在ONU上创建一个或多个的WAN口，与设置LAN口配置中的只能设置一个WAN口不一样。
	 * 
	 * @param BeanOnuWanInstances
	 *            WAN口列表
	 * @return 是否设置成功<br><br>
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围
	 */
	public boolean createWans(ArrayList<BeanOnuWanInstance> BeanOnuWanInstances) throws Exception {
		// The provider lookup runs before the WAN list is sent, and its return value is discarded.
		DeviceProviderFactory.getProvider();
		// The whole list goes to the helper in one call. A null or empty list is passed on as is.
		return this.mOnuInspectHelper.setWanInstances(BeanOnuWanInstances);
	}

	/**
	 * 功能:ZeroConfig功能。
	 * 
	 * @param config
	 *            参数
	 * @param zeroConfigStateListener
	 *            ZeroConfig监听回调
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围
	 */
	public boolean startZeroConfig(BeanOnuConfig config, ZeroConfigStateListener zeroConfigStateListener) {
		// Unlike most methods here, this declares no checked exception. Progress arrives through
		// zeroConfigStateListener.
		return this.mOnuInspectHelper.startZeroConfig(config, zeroConfigStateListener);
	}

	/**
	 * 函数功能:设置ONU系统状态监听器，进行状态监听。
	 * 
	 * @param onuStateListener
	 *            ONU监听器
	 * @throws NullPointerException
	 *             当API内部调用返回值为null时,一般出现这个异常,
	 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
	 * @throws IOException
	 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
	 * @throws TimeoutException：当API内部超时异常
	 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
	 * @throws IllegalStateException:当调用的API超出其服务的范围
	 */
	public void setOnuStateListener(OnuStateListener onuStateListener) {
		this.mOnuInspectHelper.setStateListener(onuStateListener);
	}

	/**
	 * Return type of getPPPoEWanState, separate from OnuStates.PppoeState used by the listener
	 * callback.
	 */
	public static enum PPPoEState {
		/**
		 * 配置PPPOE连接，或者配置正确，但是光信号为发现
		 */
		NO_CONNECTION,

		/**
		 * PPPOE未连接，（包括断开已连接的，或者不能自行连接）
		 */
		DISCONNECTED,

		/**
		 * PPPOE 正在连接
		 */
		CONNECTING,

		/**
		 * PPPOE已经连接，可以上网
		 */
		CONNECTED
	}

	/**
	 * ONU 升级监听器
	 * 
	 */
	public static interface OnuStateListener {
		/**
		 * 函数功能:进行初始化时或ONU错误时的恢复
		 * @throws NullPointerException
		 *             当API内部调用返回值为null时,一般出现这个异常,
		 *             可能为相关的ONU功能还未开放或者未在此类型ONU上实现
		 * @throws IOException
		 *             当在与Onu系统交互时出现IO异常时，一般为ONU断电或者重启导致
		 * @throws TimeoutException：当API内部超时异常
		 * @throws CloneNotSupportedException：当调用的API功能在不支持的ONU类型上调用
		 * @throws IllegalStateException:当调用的API超出其服务的范围
		 */
		public void onDestroy();

		/**
		 * 返回初始化进度
		 * 
		 * @param what 当前进度
		 */
		public void onInitializing(int what);

		/**
		 * 初始化成功时的回调
		 */
		public void onInitSuccess();

		/**
		 * 初始化失败时的回调
		 * 
		 * @param whatONU 错误编号
		 */
		public void onInitFailed(ONU_ERROR_NUM whatONU);

		/**
		 * 用户取消初始化时回调
		 */
		public void onInitCanceled();

		/**
		 * 返回ONU PPPOE状态
		 * 
		 * @param pppoeOnu PPPoE拔号状态
		 */
		public void onPPPoEStateChanged(OnuStates.PppoeState pppoeOnu);
	};

	/**
	 * 返回 ZeroConfig 状态
	 */
	public static interface ZeroConfigStateListener {
		/**
		 * Receives OnuStates.RegisterStepHandler values while a zero-config run started by
		 * startZeroConfig is in progress.
		 */
		public void onStateChanged(OnuStates.RegisterStepHandler statecode);
	}

}
