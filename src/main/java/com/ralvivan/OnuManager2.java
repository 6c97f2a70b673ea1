package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.onu.bean.OnuInitParam;
import com.ralvivan.support.openapi.StOnuInspect;
import com.ralvivan.support.util.DebugLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Driver of the second command stack: powers the ONU, logs in over telnet, recognises the vendor
 * from the login banner, and then runs the vendor's commands through an OnuCmdExecutor.
 * Events go to every listener added with addListener.
 */
public class OnuManager2 implements OnuEventListener {

	private final static String TAG = OnuManager2.class.getSimpleName();

	/** The ONU's telnet address; the settings ralvivan.onu.host / ralvivan.onu.port replace it. */
	private final static String ONU_HOST = "192.168.2.1";
	private final static int ONU_PORT = 23;

	private static OnuManager2 instance = null;

	private final CopyOnWriteArrayList<OnuEventListener> listeners = new CopyOnWriteArrayList<OnuEventListener>();
	private PdaPowerControl power = null;
	private Connector connector = null;
	private OnuCmdExecutor executor = null;
	private PppoeStatusThread pppoeThread = null;
	private Thread initThread = null;

	private OnuManager2() {
	}

	public static synchronized OnuManager2 getInstance() {
		if (instance == null) {
			instance = new OnuManager2();
		}
		return instance;
	}

	public void addListener(OnuEventListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Starts the setup on its own thread; the outcome arrives as ONU_INIT_SUC or ONU_INIT_FAILED.
	 */
	public synchronized void startInit(final OnuInitParam param) {
		if ((initThread != null && initThread.isAlive()) || executor != null) {
			onEvent(OnuEvent.ONU_INIT_FAILED, StOnuInspect.ONU_ERROR_NUM.ERROR_ALREADY_IN_USE);
			return;
		}
		initThread = new Thread("OnuManager2-init") {
			@Override
			public void run() {
				init(param);
			}
		};
		initThread.start();
	}

	private void init(OnuInitParam param) {
		onEvent(OnuEvent.ONU_INITIALIZING, 0);
		power = new PdaPowerControl();
		if (!power.powerOn()) {
			DebugLogger.logError(TAG, "ONU上电失败");
			onEvent(OnuEvent.ONU_INIT_FAILED, StOnuInspect.ONU_ERROR_NUM.ERROR_NO_ONU_SYSTEM_FILE);
			return;
		}
		onEvent(OnuEvent.ONU_INITIALIZING, 30);

		long deadline = System.currentTimeMillis() + param.timeout * 1000L;
		if (!open(param, deadline)) {
			return;
		}
		// The PON type asked for: the vendor selects it, and a reset makes it take effect (as
		// ONUHelper's init does); then log in again.
		OnuState.PonType ponType = param.config == null ? null : param.config.ponType;
		if (ponType != null && ponType != OnuState.PonType.UNKNOWN && ponType != OnuState.getInstance().getPonType()) {
			boolean applied;
			try {
				BaseOnuCmdUtil provider = DeviceProviderFactory.getProvider();
				applied = provider.applyPonType(ponType) && provider.factoryReset();
			} catch (Exception e) {
				DebugLogger.logError(TAG, "设置PON类型失败:" + e.getMessage());
				applied = false;
			}
			closeLink();
			if (!applied) {
				onEvent(OnuEvent.ONU_INIT_FAILED, StOnuInspect.ONU_ERROR_NUM.ERROR_UNKNOWN);
				return;
			}
			if (!open(param, deadline)) {
				return;
			}
		}
		PppoeStatusThread thread = ManagerFactory.create(this, executor, DeviceProviderFactory.getCmdRepo().getPppoeStatusCmd());
		if (thread != null) {
			pppoeThread = thread;
			thread.start();
		}
		onEvent(OnuEvent.ONU_INIT_SUC, null);
	}

	/**
	 * Logs in (retrying until the deadline) and reads the box's versions; on failure reports
	 * ONU_INIT_FAILED and returns false.
	 */
	private boolean open(OnuInitParam param, long deadline) {
		String host = System.getProperty("ralvivan.onu.host", ONU_HOST);
		int port = Integer.getInteger("ralvivan.onu.port", ONU_PORT);
		int tries = 0;
		StOnuInspect.ONU_ERROR_NUM error = StOnuInspect.ONU_ERROR_NUM.ERROR_POWERED_FAILED;
		Connector conn = null;
		while (System.currentTimeMillis() < deadline && (param.retryCount < 0 || tries < param.retryCount)) {
			if (Thread.currentThread().isInterrupted()) {
				onEvent(OnuEvent.ONU_INIT_FAILED, StOnuInspect.ONU_ERROR_NUM.ERROR_UNKNOWN);
				return false;
			}
			tries++;
			conn = ConnectorFactory.create(ConnectorFactory.ConnectorType.TELNET, host, port, null);
			try {
				conn.connect();
				if (login(conn)) {
					break;
				}
				error = StOnuInspect.ONU_ERROR_NUM.ERROR_UNKNOWN;
				conn.disconnect();
				conn = null;
				break;
			} catch (Exception e) {
				DebugLogger.logError(TAG, "连接ONU失败:" + e.getMessage());
				try {
					conn.disconnect();
				} catch (IOException e1) {
					DebugLogger.logError(TAG, e1.getMessage());
				}
				conn = null;
				if (e instanceof InterruptedException) {
					onEvent(OnuEvent.ONU_INIT_FAILED, StOnuInspect.ONU_ERROR_NUM.ERROR_UNKNOWN);
					return false;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					onEvent(OnuEvent.ONU_INIT_FAILED, StOnuInspect.ONU_ERROR_NUM.ERROR_UNKNOWN);
					return false;
				}
			}
		}
		if (conn == null) {
			onEvent(OnuEvent.ONU_INIT_FAILED, error);
			return false;
		}
		onEvent(OnuEvent.ONU_INITIALIZING, 60);

		CmdRepository repo = DeviceProviderFactory.getCmdRepo();
		OnuCmdExecutor exec = new OnuCmdExecutor(this, conn, repo);
		VersionDetector detector = VersionDetectorFactory.create(exec, repo.getDeviceInfoCmd());
		if (detector != null) {
			detector.detect();
		}
		boolean cancelled;
		synchronized (this) {
			cancelled = Thread.currentThread().isInterrupted();
			if (!cancelled) {
				connector = conn;
				executor = exec;
			}
		}
		if (cancelled) {
			try {
				conn.disconnect();
			} catch (IOException e) {
				DebugLogger.logError(TAG, e.getMessage());
			}
			onEvent(OnuEvent.ONU_INIT_FAILED, StOnuInspect.ONU_ERROR_NUM.ERROR_UNKNOWN);
			return false;
		}
		return true;
	}

	/** Reads the login banner, picks the vendor from it, and logs in with that vendor's account. */
	private boolean login(Connector conn) throws IOException, InterruptedException {
		String banner = conn.expect("ogin:");
		String user;
		String password;
		String prompt;
		OnuState state = OnuState.getInstance();
		if (banner.contains("X460") || banner.contains("X660")) {
			state.setVendor(OnuState.Vendor.ZTE);
			state.setPonType(banner.contains("X460") ? OnuState.PonType.EPON : OnuState.PonType.GPON);
			user = "root";
			password = "Zte521";
			prompt = "/ # ";
		} else if (banner.contains(BroadcomDeviceConfig.SUPPORTED_MODELS[0])) {
			state.setVendor(OnuState.Vendor.BROADCOM);
			user = "admin";
			password = "admin";
			prompt = " > ";
		} else if (banner.contains(GponConstants.loginPrompts[0])) {
			state.setVendor(OnuState.Vendor.HISENSE);
			user = "admin";
			password = "1234";
			prompt = "# ";
		} else {
			DebugLogger.logError(TAG, "无法识别的ONU:" + banner);
			return false;
		}
		conn.sendAndExpect(user, 10000, "assword:");
		String reply = conn.sendAndExpect(password, 10000, prompt);
		return reply.contains(prompt);
	}

	/**
	 * Runs one command map (see OnuCmdExecutor.execute) on the connected ONU.
	 */
	public HashMap<String, Object> sendCommands(HashMap<String, Object> params) throws Exception {
		OnuCmdExecutor exec = executor;
		if (exec == null) {
			throw new IllegalStateException("ONU未连接");
		}
		return exec.execute(params);
	}

	/** Stops the PPPoE polling and any running batch. */
	public void stopThreads() {
		PppoeStatusThread thread = pppoeThread;
		pppoeThread = null;
		if (thread != null) {
			thread.stopStatusCheck();
			thread.interrupt();
		}
		OnuCmdExecutor exec = executor;
		if (exec != null) {
			HashMap<String, Object> stop = new HashMap<String, Object>();
			stop.put("key_cmd_type", OnuStates.CmdExecType.CMD_EXEC_TYPE_BATCH);
			stop.put("key_cmd_id", OnuStates.CmdCode.CMD_CODE_ALL_STOP);
			try {
				exec.execute(stop);
			} catch (Exception e) {
				DebugLogger.logError(TAG, e.getMessage());
			}
		}
	}

	/** Closes the telnet link; the ONU keeps its power. */
	public synchronized void disconnect() {
		if (initThread != null && initThread.isAlive()) {
			initThread.interrupt();
		}
		closeLink();
	}

	private synchronized void closeLink() {
		Connector conn = connector;
		connector = null;
		executor = null;
		if (conn != null) {
			try {
				conn.disconnect();
			} catch (IOException e) {
				DebugLogger.logError(TAG, e.getMessage());
			}
		}
	}

	/** Closes the link, powers the ONU off and reports ONU_DESTROY. */
	public void destroy() {
		stopThreads();
		disconnect();
		if (power != null) {
			power.powerOff();
			power = null;
		}
		onEvent(OnuEvent.ONU_DESTROY, null);
	}

	@Override
	public void onEvent(OnuEvent event, Object obj) {
		for (OnuEventListener listener : listeners) {
			listener.onEvent(event, obj);
		}
	}

	@Override
	public void onStateMap(HashMap<String, Object> map) {
		for (OnuEventListener listener : listeners) {
			listener.onStateMap(map);
		}
	}
}
