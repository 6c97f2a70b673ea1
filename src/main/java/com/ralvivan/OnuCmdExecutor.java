/*
 * Runs ONU commands over a Connector, using definitions from a CmdRepository. execute reads
 * key_cmd_type and key_cmd_id from the request. A singleton request looks up one CmdBean and runs
 * it through execCmd. A batch request builds an attribute mask from the current PON type and hands
 * it to runBatch, which repeats the matching commands and pushes the merged results to the
 * OnuEventListener. A stop request, issued through execute from another thread, ends a running
 * batch by setting the volatile stopped flag. execCmd is synchronized, so commands sent through
 * one executor never overlap.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.onu.bean.CmdBean;
import com.ralvivan.support.util.DebugLogger;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

public class OnuCmdExecutor {

	private final static String TAG = OnuCmdExecutor.class.getSimpleName();
	private OnuEventListener listener = null;
	private Connector connector = null;
	private CmdRepository cmdRepo = null;
	/**
	 * Written by execute and read by runBatch on another thread. It is reset to false whenever a
	 * new batch starts.
	 */
	private volatile boolean stopped;

	public OnuCmdExecutor(OnuEventListener listener, Connector connector,
			CmdRepository cmdRepo) {
		this.listener = null;
		this.connector = null;
		this.cmdRepo = null;
		stopped = false;
		this.listener = listener;
		this.connector = connector;
		this.cmdRepo = cmdRepo;
	}

	public synchronized HashMap<String, Object> execCmd(CmdBean cmdBean,
			HashMap<String, Object> params) throws ParseException, IOException {
		HashMap<String, Object> ret;
		if (cmdBean == null)
			throw new InvalidParameterException("cmd 不能为空!");
		OnuCmdCodec parser = cmdBean.getParser();
		OnuCmdCodec composer = cmdBean.getComposer();
		if (parser == null || composer == null) {
			throw new IllegalStateException(cmdBean.getName() + ":命令解析器或组合器无效");
		}
		ret = null;
		try {
			String cmdStr = composer.buildCommand(params);
			// An empty command string sends nothing; the case is logged and null is returned.
			if (!TextUtils.isEmpty(cmdStr)) {
				String response = connector.sendAndExpect(cmdStr, cmdBean.getTimeout(),
						new String[0]);
				ret = parser.parseResponse(response);
			} else {
				DebugLogger.logError(TAG, "这是个神奇的情况-->" + cmdStr);
			}
		} catch (InterruptedException e) {
			// An interrupt during the exchange restores the thread's interrupt flag and returns
			// null instead of throwing.
			Thread.currentThread().interrupt();
			return null;
		} catch (IOException e) {
			DebugLogger.logError(TAG, "execOnuCmd:" + cmdBean.getName() + ","
					+ e.toString());
			// The IOException is rethrown with the command name in its message and the original
			// exception as its cause.
			throw new IOException("execOnuCmd:" + cmdBean.getName(), e);
		}
		return ret;
	}

	public HashMap<String, Object> execute(HashMap<String, Object> params)
			throws Exception {
		HashMap<String, Object> ret = new HashMap<String, Object>();
		Object cmdType = null;
		Object cmdId = null;
		int cmdAttr = 0;
		if (params == null) {
			throw new NullPointerException("params is null");
		}
		cmdType = params.get("key_cmd_type");
		cmdId = params.get("key_cmd_id");
		if (cmdType == null) {
			DebugLogger.logError(TAG, "没有找到key_cmd_type,请检查!");
			throw new Exception("没有找到key_cmd_type,请检查!");
		}
		if (cmdId == null) {
			DebugLogger.logError(TAG, "没有找到key_cmd_id,请检查!");
			throw new Exception("没有找到key_cmd_id,请检查!");
		}
		// The PON type picks the third-byte bit of the batch mask: 0x10000 (65536) for GPON,
		// 0x20000 for EPON, and 0 otherwise, which leaves the mask without any PON bit.
		switch (OnuState.getInstance().getPonType()) {
		case GPON:
			cmdAttr = 65536;
			break;

		case EPON:
			cmdAttr = 0x20000;
			break;
		default:
			cmdAttr = 0;
			break;
		}
		switch ((OnuStates.CmdExecType) cmdType) {
		case CMD_EXEC_TYPE_BATCH:
			if (!(cmdId instanceof OnuStates.CmdCode)) {
				DebugLogger.logError(TAG, "CMDID 错误[" + cmdId + "],没有该批量类型!");
				throw new Exception("CMDID 错误[" + cmdId + "],没有该批量类型!");
			}
			switch ((OnuStates.CmdCode) cmdId) {
			case CMD_CODE_ALL_CONFIG_GET:
				stopped = false;
				// For GPON this requests mask 0x10201 (GPON, CONFIG, GET) for one round.
				runBatch(cmdAttr | 0x200 | 1, 1);
				break;
			case CMD_CODE_ALL_STATISTIC:
				stopped = false;
				// A count of -1 keeps the statistics batch running until a CMD_CODE_ALL_STOP
				// request sets stopped.
				runBatch(cmdAttr | 0x100 | 1, -1);
				break;
			case CMD_CODE_ALL_STOP:
				stopped = true;
				break;
			}
			break;
		case CMD_EXEC_TYPE_SINGLETON:
			// cmdId must be an Integer here, unlike the batch case, where it is a CmdCode.
			CmdBean cmdBean = cmdRepo
					.getCmdById(((Integer) cmdId).intValue());
			ret = execCmd(cmdBean, params);
			break;
		}
		// Batch requests return the empty map created above, because their results go to the
		// listener instead.
		return ret;
	}

	private void runBatch(int batchAttr, int count) throws Exception {
		boolean loopInfinitly;
		if ((batchAttr & 0x200) > 0) {
			DebugLogger.logDebug(TAG, "批量命令属性:CMD_ATTR_CONFIG");
		}
		if ((batchAttr & 0x20000) > 0) {
			DebugLogger.logDebug(TAG, "批量命令属性:CMD_ATTR_EPON");
		}
		if ((batchAttr & 1) > 0) {
			DebugLogger.logDebug(TAG, "批量命令属性:CMD_ATTR_GET");
		}
		if ((batchAttr & 0x10000) > 0) {
			DebugLogger.logDebug(TAG, "批量命令属性:CMD_ATTR_GPON");
		}
		if ((batchAttr & 2) > 0) {
			DebugLogger.logDebug(TAG, "批量命令属性:CMD_ATTR_SET");
		}
		if ((batchAttr & 0x100) > 0) {
			DebugLogger.logDebug(TAG, "批量命令属性:CMD_ATTR_STATISTIC");
		}
		ArrayList<CmdBean> batch = cmdRepo.getCmdsByAttr(batchAttr);
		// Results accumulate across rounds without being cleared, so the listener receives the
		// latest value for every key seen so far.
		HashMap<String, Object> ret = new HashMap<String, Object>();
		// count 为 -1 时循环执行，直到被停止
		loopInfinitly = count == -1;
		while (true) {
			DebugLogger.logDebug(TAG, "批量命令 开始执行\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
			for (CmdBean tmp : batch) {
				// Checked before each command, so a stop takes effect once the command in progress
				// finishes. The listener still receives the partial round.
				if (stopped)
					break;
				HashMap<String, Object> batchRet = execCmd(tmp, null);
				if (batchRet != null)
					ret.putAll(batchRet);
			}
			if (listener != null)
				listener.onStateMap(ret);
			if (loopInfinitly) {
				if (stopped)
					return;
				Thread.sleep(500L);
			} else if (--count <= 0) {
				return;
			}
			DebugLogger.logDebug(TAG, "批量命令 执行完成一次\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
		}
	}
}
