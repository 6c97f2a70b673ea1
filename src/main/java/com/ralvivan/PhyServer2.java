/*
 * Drives a modem link and polls it for status, posting results to an Android Handler. getInstance
 * creates the singleton, setMode chooses 2 (poll) or 4 (stop), and startSocketThread runs run,
 * which connects through initDsl and then applies the mode. In mode 2 a clock thread reports
 * elapsed time, and a commander thread calls the config, PVC, params, route and stats tasks'
 * runOnce in turn on its own thread. Each task parses replies into a static map list, copies it
 * into its Bundle list and posts that list with a type code. The lists and activeCount are shared
 * across these threads.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.ralvivan.DslInfoFactory2.DslTableKind;
import com.ralvivan.ModemTypes.DataType2;
import com.ralvivan.ModemTypes.ReportStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhyServer2 implements Runnable {
	private final String logTag = "PhyServer";
	private static PhyServer2 instance = null;
	/**
	 * Static, so they outlive a single instance; the constructor and run clear them before each
	 * start.
	 */
	private static List<Map<String, Object>> configList = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> paramsList = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> statsList = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> routeList = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> pvcList = new ArrayList<Map<String, Object>>();

	// tools
	private Handler handler;
	private ModemChannel driver;
	// data memory
	private ArrayList<Bundle> paramsBundles = new ArrayList<Bundle>();
	private ArrayList<Bundle> statsBundles = new ArrayList<Bundle>();
	private ArrayList<Bundle> routeBundles = new ArrayList<Bundle>();
	private ArrayList<Bundle> configBundles = new ArrayList<Bundle>();
	private ArrayList<Bundle> pvcBundles = new ArrayList<Bundle>();
	// thread interactive
	private ParamsTask paramsTask = new ParamsTask();
	private RouteTask routeTask = new RouteTask();
	private ConfigTask configTask = new ConfigTask();
	private StatsTask statsTask = new StatsTask();
	private ClockTask clockTask = new ClockTask();
	private CommanderTask commanderTask = new CommanderTask();
	private PvcTask pvcTask = new PvcTask();
	/**
	 * Counts how often the link has entered showtime; copyWithActiveCount publishes it with the
	 * config rows.
	 */
	private int activeCount = 0;
	Thread socketThread = null;
	private int mode = -1;

	PhyServer2(Handler handler) {
		LogUtil.info(logTag, "PhyServer初始化");
		this.handler = handler;
		if (configList != null)
			configList.clear();
		if (paramsList != null)
			paramsList.clear();
		if (statsList != null)
			statsList.clear();
		if (routeList != null)
			routeList.clear();
		if (pvcList != null)
			pvcList.clear();
	}

	/**
	 * Returns the live list a task refills, not a copy, or null while it is empty. An empty PVC
	 * list also schedules a refetch on the commander's next PVC call.
	 */
	public ArrayList<Bundle> getBundles(DataType2 who) {
		ArrayList<Bundle> re = null;
		if (who != null)
			switch (who) {
			case Condtion:
				if (!configBundles.isEmpty())
					re = configBundles;
				break;
			case Params:
				if (!paramsBundles.isEmpty())
					re = paramsBundles;
				break;
			case ErrorStatistics:
				if (!statsBundles.isEmpty())
					re = statsBundles;
				break;
			case ChannelBits:
				if (!routeBundles.isEmpty())
					re = routeBundles;
				break;
			case Pvc:
				if (pvcBundles.isEmpty()) {
					pvcTask.requestRefresh();
				} else
					re = pvcBundles;
				break;
			}
		return re;
	}

	public boolean initDsl() {
		boolean ok = false;
		// Every message posted to the handler uses this same what code; the second and third
		// arguments tell the kinds apart.
		sendMessage(16843009L, DataType2.Report.getValue(), ReportStatus.InitJustStart.getValue(), null);
		driver = ModemChannel.forType("Conexant");
		// The driver is closed before connecting, so each attempt starts from a fresh session.
		driver.close();
		try {
			ok = driver.connect();
			if (true != ok) {
				sendMessage(16843009L, DataType2.Report.getValue(), ReportStatus.InitError.getValue(), new MultiException("Login fault", "").toBundles());
				driver.close();
				driver = null;
				return false;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			driver = null;
			LogUtil.info(logTag, "initSocket:PhyServer初始化线程检测到Interrupt，退出");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			driver.close();
			driver = null;
		}
		if (null == driver) {
			sendMessage(16843009L, DataType2.Report.getValue(), ReportStatus.InitError.getValue(), new MultiException("Xdsl init fault,reason unknown", "").toBundles());
			return false;
		}
		sendMessage(16843009L, DataType2.Report.getValue(), ReportStatus.InitSuccess.getValue(), null);
		// Polling starts only if setMode(2) was called before this thread ran.
		applyMode();

		return true;
	}

	public void destroy() {
		LogUtil.warn(logTag, "destroy");
		if (socketThread != null) {
			if (!socketThread.isInterrupted()) {
				socketThread.interrupt();
				socketThread = null;
			}
		}
		// Mode 4 interrupts the clock and commander threads without waiting for them to end.
		setMode(4);
		applyMode();
		// Shares the monitor of queryDslData, so the driver is closed only after an in-flight
		// exchange finishes.
		synchronized (this) {
			if (driver != null) {
				driver.close();
				driver = null;
			}
		}
	}

	// 解析数据
	private synchronized boolean queryDslData(String command, List<Map<String, Object>> resultInfo, int timeout) throws InterruptedException, IOException {
		boolean flag = false;
		// Timeouts below 500 ms are raised to 500.
		if (timeout < 500)
			timeout = 500;
		// With no driver this throws InterruptedException, which ends the calling task's loop
		// instead of being retried as an IOException.
		if (null == driver)
			throw new InterruptedException();
		List<String> receivedStringList = driver.interact(command, timeout);
		if (null != receivedStringList) {
			LogUtil.verbose(logTag, "handleInteractiveData:receivedStringList.size() = " + receivedStringList.size());
			// An empty or null reply leaves resultInfo untouched and returns false; callers decide
			// whether to clear it.
			if (receivedStringList.size() > 0) {
				DslInfoFactory2.getInfo(command, resultInfo).update(receivedStringList);
				flag = true;
			}
		}
		return flag;
	}

	// 运行线程
	@Override
	public void run() {
		// Resets the commander flags, the activation count and the PVC flag so a restarted thread
		// behaves like a first start.
		DslInfoFactory2.reset();
		commanderTask.firstRun = true;
		commanderTask.forceUpdate = true;
		commanderTask.wasActive = false;
		pvcTask.needsRefresh = true;
		this.activeCount = 0;
		if (configList != null)
			configList.clear();
		if (paramsList != null)
			paramsList.clear();
		if (statsList != null)
			statsList.clear();
		if (routeList != null)
			routeList.clear();
		if (pvcList != null)
			pvcList.clear();
		initDsl();
	}

	public static PhyServer2 getInstance(Handler handler) {
		if (instance == null)
			instance = new PhyServer2(handler);
		// The handler is used only when the instance is first created, but the parser state is
		// reset on every call.
		DslInfoFactory2.reset();
		return instance;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void applyMode() {
		dispatchMode(mode);
	}

	public void startSocketThread() {
		// A new thread is made only when none exists or the last one has ended, so repeated calls
		// do not run two initialisations.
		if (socketThread == null || !socketThread.isAlive()) {
			socketThread = new Thread(this, "PhyServer.initSocket");
			socketThread.start();
		}
	}

	private void dispatchMode(int mode) {
		switch (mode) {
		case 2:
			if (!clockTask.isThreadAlive())
				clockTask.startThread();
			if (!commanderTask.isThreadAlive()) {
				LogUtil.verbose(logTag, "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^\u7b49\u5f85\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
				commanderTask.startThread();
			}
			break;
		case 4:
			if (null != socketThread) {
				if (socketThread.isAlive())
					socketThread.interrupt();
			}
			if (null != clockTask)
				clockTask.stopThread();
			if (null != commanderTask)
				commanderTask.stopThread();
			break;
		default:
			break;
		}
	}

	private void sendMessage(long what, long type, long arg, Object obj) {
		if (null != handler) {
			// Handler messages carry int arguments, so values are cast and anything above the int
			// range is cut.
			Message msg = handler.obtainMessage((int) what, (int) type, (int) arg, obj);
			handler.sendMessageDelayed(msg, 500);
		}
	}

	/** 将已经准备好的数据列表更新到pushBundles */
	private void copyToBundles(List<Map<String, Object>> resultInfo, List<Bundle> pushBundles) {
		if (null != pushBundles) {
			// The list is cleared and rebuilt under its own lock, so a reader holding that lock
			// never sees a partial copy. A null resultInfo leaves it empty.
			synchronized (pushBundles) {
				pushBundles.clear();
				if (null == resultInfo)
					return;
				for (Map<String, Object> map : resultInfo) {
					Bundle bundle = new Bundle();
					for (Map.Entry<String, Object> entry : map.entrySet())
						try {
							// A non-String value fails the cast, and only that key is dropped from
							// the bundle.
							bundle.putString(entry.getKey(), (String) entry.getValue());
						} catch (Exception e) {
							e.printStackTrace();
						}
					pushBundles.add(bundle);
				}
			}
		}
	}

	private void copyWithActiveCount(List<Map<String, Object>> resultInfo, List<Bundle> pushBundles) {
		copyToBundles(resultInfo, pushBundles);
		if (null != pushBundles && !pushBundles.isEmpty())
			if (null != pushBundles.get(0)) {
				// The count goes into the first bundle only, under the name held in the ModemTypes
				// parameter table.
				pushBundles.get(0).putString(ModemTypes.DslParams.ParamTable.activedTimesNames[ModemTypes.DslParams.ParamTable.ActivedTimesParam.idActivedTimes.ordinal()], String.valueOf(activeCount));
			}
	}

	abstract class ModemTask implements Runnable {
		protected String taskName = "ModemAbstract";
		protected long intervalMs = new Long(5000);
		long lastRunMs = 0;
		public Thread thread = null;

		ArrayList<Map<String, Object>> mapRows = new ArrayList<Map<String, Object>>();
		ArrayList<Bundle> bundleRows = new ArrayList<Bundle>();

		@Override
		public void run() {
			LogUtil.warn(taskName, taskName + "is Startings now");
			// Repeats runOnce until interrupted. An IOException is logged and the loop goes on,
			// while an InterruptedException ends it; onStop runs on every exit.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					if (!Thread.currentThread().isInterrupted()) {
						LogUtil.debug(taskName, taskName + "::runOnce");
						runOnce();
					} else {
						LogUtil.debug(taskName, taskName + "::run isInterrupted，退出");
						onStop();
						return;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					LogUtil.debug(taskName, taskName + "::run 收到中止线程的信号，退出");
					onStop();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.debug(taskName, taskName + "::run 异常 " + e.getMessage());
				}
			}
			onStop();
			LogUtil.debug(taskName, taskName + "::run 执行完毕，退出");

		}

		public abstract void runOnce() throws InterruptedException, IOException;

		protected void onStop() {

		}

		/**
		 * Sleeps out whatever remains of intervalMs since this task's last call. For example, with
		 * 3000 ms and 1000 ms elapsed it sleeps 2000 ms, and an interrupt during the sleep throws.
		 */
		protected void throttle() throws InterruptedException {
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}
			long diffTime = new Date().getTime() - lastRunMs;
			if (diffTime < intervalMs) {
				Thread.sleep(intervalMs - diffTime);
			}
			this.lastRunMs = new Date().getTime();
			if (Thread.currentThread().isInterrupted()) {
				throw new InterruptedException();
			}
		}

		public Thread startThread() {
			LogUtil.debug(taskName, taskName + "::runAsThread");
			new Exception().printStackTrace();
			if (!isThreadAlive()) {
				thread = new Thread(this, taskName);
				thread.start();
			}

			return thread;
		}

		public boolean isThreadAlive() {
			return thread != null && thread.isAlive();
		}

		/**
		 * Only interrupts and returns at once; the thread may still be running when this returns
		 * true.
		 */
		public boolean stopThread() {
			LogUtil.debug(taskName, taskName + "::StopThisThread as below");
			new Exception().printStackTrace();
			if (thread != null && thread.isAlive()) {
				thread.interrupt();
			}
			return true;
		}

	}

	// 创建绑定通信－－时钟
	private class ClockTask extends ModemTask {
		public ClockTask() {
			super();
			this.intervalMs = 1000;
			this.taskName = "ThreadModemClock";
		}

		long startTime, endTime = 0;

		@Override
		public void runOnce() throws InterruptedException {
			// The start is taken at the first run, so each message reports milliseconds since the
			// thread began.
			if (startTime == 0) {
				startTime = SystemClock.elapsedRealtime();
			}
			throttle();
			endTime = SystemClock.elapsedRealtime() - startTime;
			sendMessage(16843009L, DataType2.Time.getValue(), endTime, null);
		}

		@Override
		public boolean stopThread() {
			return super.stopThread();
		}

		@Override
		public Thread startThread() {
			stopThread();
			// Clearing startTime makes the elapsed time count again from this start.
			startTime = 0;
			return super.startThread();
		}
	}

	private class RouteTask extends ModemTask {
		private RouteTask() {
			super();
		}

		@Override
		public void runOnce() throws InterruptedException, IOException {
			throttle();
			((DslRouteInfo) DslInfoFactory2.getInfo("get dsl route", routeList)).update(null);
			copyToBundles(routeList, routeBundles);
			sendMessage(16843009L, DataType2.ChannelBits.getValue(), 0, routeBundles);
		}

		@Override
		protected void onStop() {
			routeList.clear();
			routeBundles.clear();
		}
	}

	private class ConfigTask extends ModemTask
	{
		public ConfigTask() {
			super();
			this.intervalMs = 2000;
		}

		@Override
		public void runOnce() throws InterruptedException, IOException {
			throttle();
			boolean succ = queryDslData("get dsl config", configList, 700);
			// A failed query clears the list, so an empty config list is published rather than
			// stale rows.
			if (true != succ) {
				configList.clear();
			}
			copyWithActiveCount(configList, configBundles);
			publishConfig();
		}

		public void publishConfig() {
			sendMessage(16843009L, DataType2.Condtion.getValue(), 0, configBundles);
		}

		@Override
		protected void onStop() {
			configList.clear();
			configBundles.clear();
		}
	}

	private class CommanderTask extends ModemTask {
		public CommanderTask() {
			super();
			this.intervalMs = 3000;
			this.taskName = "ModemCommander";
		}

		boolean wasActive = false;
		boolean firstRun = true;
		boolean forceUpdate = true;

		@Override
		public void runOnce() throws InterruptedException {
			pollModem();
		}

		public void pollModem() throws InterruptedException {
			try {
				// The other tasks run here on this thread, each pausing for its own interval. If
				// forceUpdate repeats configTask.runOnce in the same poll, the second call waits
				// about 2000 ms.
				throttle();
				boolean showtime = false;
				initState();
				pvcTask.runOnce();
				configTask.runOnce();
				showtime = ((DslConfigInfo) DslInfoFactory2.getInfo("get dsl config", configList)).isShowtime();
				// Work is redone only when showtime changes or an update is forced. A rise from
				// not-active to showtime adds one to activeCount.
				if (showtime != wasActive || (true == forceUpdate)) {
					if ((true == forceUpdate)) {
						configTask.runOnce();
						configTask.publishConfig();
					}
					if ((true == showtime) && (!wasActive)) {
						activeCount++;
						LogUtil.debug(taskName, "激活次数加1");
						configTask.publishConfig();
					}
					paramsTask.runOnce();
					routeTask.runOnce();
					forceUpdate = false;
					wasActive = showtime;
					// Invalid params force the whole block again on the next poll.
					if (!paramsTask.isValidParams()) {
						forceUpdate = true;
					}
				}
				pvcTask.runOnce();
				statsTask.runOnce();
				pvcTask.runOnce();
			} catch (IOException e) {
				e.printStackTrace();
				pvcList.clear();
				if (!Thread.currentThread().isInterrupted()) {
					sendMessage(16843009L, DataType2.Report.getValue(), ReportStatus.RunningError.getValue(), new MultiException("Running Error detected", e).toBundles());

				}
				// Interrupting itself ends the run loop after this poll, and onStop then clears
				// every task's data.
				Thread.currentThread().interrupt();
			}
		}

		private void initState() throws InterruptedException, IOException {
			// The first poll loads every table once and counts an already active link as one
			// activation.
			if (firstRun) {
				configTask.runOnce();
				pvcTask.runOnce();
				DslConfigInfo info = (DslConfigInfo) DslInfoFactory2.getInfo("get dsl config", configList);
				boolean isAcitve = info.isShowtime();
				paramsTask.runOnce();
				statsTask.runOnce();
				routeTask.runOnce();

				wasActive = isAcitve;
				if (isAcitve) {
					activeCount++;
					LogUtil.debug(taskName, "激活次数加1");
				}
				firstRun = false;
			}
		}

		@Override
		protected void onStop() {
			configTask.onStop();
			paramsTask.onStop();
			statsTask.onStop();
			routeTask.onStop();
			pvcTask.onStop();
		}
	}

	private class StatsTask extends ModemTask {
		public StatsTask() {
			super();
			this.intervalMs = 3000;
		}

		@Override
		public void runOnce() throws InterruptedException, IOException {
			throttle();
			boolean succ = queryDslData("get dsl stats cntrs", statsList, 700);
			// A failed query keeps the previous bundles and sends nothing.
			if (true == succ) {
				copyToBundles(statsList, statsBundles);
				sendMessage(16843009L, DataType2.ErrorStatistics.getValue(), 0, statsBundles);
			}
		}

		@Override
		protected void onStop() {
			statsList.clear();
			statsBundles.clear();
		}
	}

	private class PvcTask extends ModemTask {
		boolean needsRefresh = true;

		private PvcTask() {
			super();
		}

		@Override
		public void runOnce() throws InterruptedException {
			// The flag is cleared before fetching and set again on failure, so a failed fetch is
			// retried on the next call.
			if (needsRefresh) {
				needsRefresh = false;
				throttle();
				if (!fetchPvc())
					needsRefresh = true;
			}
		}

		@Override
		protected void onStop() {
			pvcList.clear();
			pvcBundles.clear();
			needsRefresh = true;
		}

		public boolean fetchPvc() throws InterruptedException {
			boolean re = false;
			// Up to two attempts; each one publishes the PVC bundles, even when they are empty.
			for (int i = 0; i < 2; i++) {
				if (re)
					break;
				try {
					re = queryDslData("get atm vc intf", pvcList, 700);
					if (!re)
						pvcList.clear();
					copyToBundles(pvcList, pvcBundles);
					LogUtil.verbose("StBase:Xdsl:PVC", "mresultModemPvc" + String.valueOf(pvcList));
					sendMessage(16843009L, DataType2.Pvc.getValue(), 0, pvcBundles);
				} catch (IOException e) {
					e.printStackTrace();
					pvcList.clear();
					copyToBundles(pvcList, pvcBundles);
				}
			}
			return re;
		}

		public void requestRefresh() {
			needsRefresh = true;
		}
	}

	private class ParamsTask extends ModemTask {

		private ParamsTask() {
			super();
		}

		@Override
		public void runOnce() throws InterruptedException, IOException {
			throttle();
			DslConfigInfo configInfo = (DslConfigInfo) DslInfoFactory2.getInfoById(DslTableKind.idDslConfig);
			DslParamsInfo paramsInfo = (DslParamsInfo) DslInfoFactory2.getInfo("get dsl params", paramsList);
			// Params are queried only while the config reports showtime; otherwise the parser is
			// updated with null and its rows are published.
			if (null != configInfo)
				if (configInfo.isShowtime())
				{
					boolean succ = queryDslData("get dsl params", paramsList, 2000);
					if (true != succ) {
						paramsList.clear();
					}
					copyToBundles(paramsList, paramsBundles);
				}
			if (null != configInfo && configInfo.isShowtime() && null != paramsInfo) {
			} else {
				paramsInfo.update(null);
				copyToBundles(paramsList, paramsBundles);
			}
			sendMessage(16843009L, DataType2.Params.getValue(), 0, paramsBundles);
		}

		private boolean isValidParams() {
			if (paramsList != null) {
				// Five rows or fewer count as invalid. Rows 1 to 4 fail if "phy_up" is null or
				// contains "-", "null" or "NaN", while rows without that key pass.
				if (paramsList.size() <= 5) {
					return false;
				} else {
					for (int j = 1; j <= 4; j++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map = paramsList.get(j);
						if (map.containsKey("phy_up")) {
							String temp = (String) map.get("phy_up");
							if (temp == null)
								return false;
							if (temp.contains("-"))
								return false;
							if (temp.contains("null"))
								return false;
							if (temp.contains("NaN"))
								return false;
						}
					}
					return true;
				}
			}
			// A null list counts as valid.
			return true;
		}

		@Override
		protected void onStop() {
			paramsList.clear();
			paramsBundles.clear();
		}
	}
}
