package com.ralvivan;

import android.text.TextUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.ParseException;

public class CommandExecutor {

	private OnuConnection transport = null;

	private static final String logTag = CommandExecutor.class.getSimpleName();

	public CommandExecutor(OnuConnection transport) {

		this.transport = transport;
	}

	/**
	 * Synchronized, so commands on one executor never interleave on the transport. It returns null
	 * when the reply fails to parse. V is unchecked, so a wrong V fails in the caller.
	 */
	synchronized public <V> V execute(final Command cmd, Object... params) throws IOException, InterruptedException {

		if (cmd == null) {
			throw new InvalidParameterException("cmd 不能为空!");
		}

		// 查找解析器
		ValueCodec parser = cmd.parser;
		if (parser == null) {
			throw new IllegalStateException(cmd.name + ":命令解析器或组合器无效");
		}

		// An empty formatted command is rejected before anything is sent.
		String sendStr = parser.format(params);
		if (TextUtils.isEmpty(sendStr)) {
			throw new IllegalStateException(cmd.name + ":这是个神奇的情况");
		}

		V r = null;
		{// 处理并返回数据
			String response = null;
			try {
				response = this.transport.sendCommand(sendStr, cmd.timeoutMs, cmd.args);
				r = parser.parse(response);
			} catch (InterruptedException ie) {
				com.ralvivan.support.util.DebugLogger.logError(logTag, "execute: " + cmd.name + " 命令终止");
				// An interruption is logged and rethrown. An IOException from the transport
				// propagates without being logged.
				throw ie;
			} catch (ParseException e) {
				com.ralvivan.support.util.DebugLogger.logErrorThrowable(logTag, cmd.name + ":解析失败-->" + response, e);
			}
		}
		return r;
	}
}
