/*
 * Queries PPPoE emulation status every 2 s on its own thread and passes each non-empty result to
 * onStatus, which subclasses override. Failures are only logged, and polling goes on.
 */
package com.ralvivan;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;
import java.util.Map;

/**
 * 检查pppoe仿真的工作状态
 */
public class PppoeStatusThread extends Thread {
	private final static String logTag = PppoeStatusThread.class.getSimpleName();
	private CmdBean onuBean = null;
	private OnuCmdExecutor commandExecutor = null;
	private volatile boolean stopRequested = false;
	protected OnuEventListener listener=null;

	/**
	 * Needs an executor and an onuBean whose parser() and composer() are non-null. A null listener leaves the
	 * field null.
	 */
	public PppoeStatusThread(OnuEventListener listener,OnuCmdExecutor commandExecutor, CmdBean onuBean) throws Exception {
		if (onuBean == null || onuBean.getParser() == null || onuBean.getComposer() == null) {
			throw new Exception("pppoe状态检查命令异常");
		}
		this.onuBean = onuBean;
		if (commandExecutor != null) {
			this.commandExecutor = commandExecutor;
		} else {
			throw new Exception("通信连接器异常");
		}
		if(listener!=null){
			this.listener=listener;
		}
	}

	@Override
	public void run() {
		// The flag is not reset in run, so a stopStatusCheck() call before start() still ends the
		// loop before the first query. An interrupt during the sleep also ends it.
		while (!this.stopRequested) {
			Map<String, Object> result = null;
			if (commandExecutor != null) {
				try {
					result = commandExecutor.execCmd(onuBean, null);
					if (result != null && result.size() > 0) {
						onStatus(result);
						// The map is cleared after the handler returns, so onStatus must copy
						// anything it keeps.
						result.clear();
					}
				} catch (Exception e) {
					DebugLogger.logError(logTag, "PPPOE 仿真状态查询执行失败." + e.getMessage());
				}
			} else {
				DebugLogger.logError(logTag, "传进的命令执行器为空（mCmdExec).");
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				break;
			}
		}
		// The thread was built without a Runnable, so Thread.run here does nothing.
		super.run();
	}

	public void stopStatusCheck() {
		this.stopRequested = true;
	}

	 protected void onStatus(Map<String, Object> result){
	    	
	    }
}
